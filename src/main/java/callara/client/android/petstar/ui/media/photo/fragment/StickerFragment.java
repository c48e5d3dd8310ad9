/*
 * Shows sticker groups in a horizontal row and the chosen group's stickers in a four-column grid,
 * both requested through BusinessControllers for the logged-in account. The groups are requested
 * once, when the activity is created. Tapping a group records its id, recolours the row, empties
 * the grid and requests that group's stickers after handing the previous request to
 * cancelController. The host hears through StickerFragmentListener about the grid view, each group
 * choice and each sticker tap. Replies that arrive after the fragment has lost its activity are
 * dropped.
 */
package callara.client.android.petstar.ui.media.photo.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import callara.client.android.exception.ClientException;
import callara.client.android.library.BaseApplication;
import callara.client.android.library.bean.StickerBean;
import callara.client.android.library.bean.StickerGroupBean;
import callara.client.android.library.controller.BusinessControllers;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.petstar.PetstarFragment;
import callara.client.android.petstar.R;
import callara.client.android.uilibrary.adapter.CommonRcvAdapter;
import callara.client.android.uilibrary.adapter.item.AdapterItem;
import callara.client.android.uilibrary.utils.ToastUtils;
import callara.client.android.uilibrary.widget.FrescoImageView;

import java.util.List;

/**
 * Sticker tab of the prettify screen: a row of sticker groups from the server and, in the
 * sliding panel below it, the grid of the chosen group's stickers. Choosing a group opens the
 * panel; choosing a sticker puts it on the photo.
 */
public class StickerFragment extends PetstarFragment {

    /**
     * onCreateScrollableView is only called from onSafeViewCreated, so the listener must be set
     * before the view is created to receive it.
     */
    public interface StickerFragmentListener {
        void onChoiceSticker(StickerBean stickerBean);

        void onChoiceStickerGroup();

        /** The grid that scrolls inside the panel. */
        void onCreateScrollableView(View view);
    }

    public static StickerFragment newInstance() {
        return new StickerFragment();
    }

    /**
     * Cleared in onSafeRelease, and every call site checks it for null.
     */
    private StickerFragmentListener mStickersFragmentListener;

    private GroupAdapter mGroupAdapter;
    private StickerAdapter mStickerAdapter;
    /**
     * Id of the chosen group. Each row item compares its own id with this to pick its text colour;
     * it is -1 before any choice.
     */
    private long mSelectGroupId = -1;
    private boolean mHasSetup;
    /**
     * The latest stickers request, kept so that the next group choice can cancel it.
     */
    private Controller mLastController;

    public void setStickersFragmentListener(StickerFragmentListener listener) {
        mStickersFragmentListener = listener;
    }

    /**
     * True once the groups have arrived, so there is something to open the panel on.
     */
    public boolean hasSetup() {
        // Set from each group list that arrives: false when that list is empty.
        return mHasSetup;
    }

    @Override
    public View onSafeCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_stickers, container, false);
    }

    @Override
    public void onSafeViewCreated(View view, Bundle savedInstanceState) {
        super.onSafeViewCreated(view, savedInstanceState);
        RecyclerView groupsView = (RecyclerView) view.findViewById(R.id.sticker_groups_recycler_view);
        groupsView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Items are not animated when the row is refreshed on each group choice.
        groupsView.setItemAnimator(null);
        // Starts with no data; the groups reply fills it.
        mGroupAdapter = new GroupAdapter(null);
        groupsView.setAdapter(mGroupAdapter);

        RecyclerView stickersView = (RecyclerView) view.findViewById(R.id.stickers_recycler_view);
        stickersView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        mStickerAdapter = new StickerAdapter(null);
        stickersView.setAdapter(mStickerAdapter);
        // The host gets the grid view only here, once per view creation.
        if (mStickersFragmentListener != null) {
            mStickersFragmentListener.onCreateScrollableView(stickersView);
        }
    }

    @Override
    public void onSafeActivityCreated(Bundle savedInstanceState) {
        super.onSafeActivityCreated(savedInstanceState);
        // One request per activity creation; its reply comes to onNext or onError.
        registController(BusinessControllers.getInstance().getStickerGroups(getLoginAccount(), new Listener<List<StickerGroupBean>>() {
            @Override
            public void onNext(Controller controller, List<StickerGroupBean> groups) {
                // A reply that comes after the fragment is detached is ignored.
                if (getActivity() != null) {
                    mGroupAdapter.setData(groups);
                    mHasSetup = !mGroupAdapter.isDataEmpty();
                }
            }

            @Override
            public void onError(Controller controller, ClientException error) {
                if (getActivity() != null) {
                    ToastUtils.show(getContext(), error.getDetail());
                }
            }
        }));
    }

    /**
     * The grid is emptied at once so the old group's stickers don't show while the new ones load.
     * The row is redrawn so only the new group's name takes the highlight colour.
     */
    private void choiceGroup(StickerGroupBean group) {
        mSelectGroupId = group.id;
        mGroupAdapter.notifyDataSetChanged();
        mStickerAdapter.clearDatas();
        // Only the newest choice may fill the grid.
        cancelController(mLastController);
        // The request is stored in mLastController within the same expression, so the next choice
        // can cancel it.
        registController(mLastController = BusinessControllers.getInstance().getStickers(getLoginAccount(), group.id, new Listener<List<StickerBean>>() {
            @Override
            public void onNext(Controller controller, List<StickerBean> stickers) {
                if (getActivity() != null) {
                    mStickerAdapter.setData(stickers);
                }
            }

            @Override
            public void onError(Controller controller, ClientException error) {
                if (getActivity() != null) {
                    ToastUtils.show(getContext(), error.getDetail());
                }
            }
        }));
        // The host is told after the request has been sent.
        if (mStickersFragmentListener != null) {
            mStickersFragmentListener.onChoiceStickerGroup();
        }
    }

    @Override
    protected void onSafeRelease() {
        super.onSafeRelease();
        // Both adapters are released and the listener is dropped, so no callback reaches the host
        // after release.
        releaseCommonAdapter(mGroupAdapter);
        releaseCommonAdapter(mStickerAdapter);
        mStickersFragmentListener = null;
    }

    private class GroupAdapter extends CommonRcvAdapter<StickerGroupBean> {

        GroupAdapter(List<StickerGroupBean> data) {
            super(data);
        }

        @Override
        public AdapterItem<StickerGroupBean> onCreateItem(int type) {
            return new AdapterItem<StickerGroupBean>() {

                private FrescoImageView icon;
                private TextView name;
                private View newFlag;

                @Override
                public int getLayoutResId() {
                    return R.layout.sticker_group_item_view;
                }

                @Override
                public void onBindViews(View root) {
                    super.onBindViews(root);
                    icon = (FrescoImageView) root.findViewById(R.id.icon);
                    name = (TextView) root.findViewById(R.id.name);
                    newFlag = root.findViewById(R.id.new_flag);
                }

                @Override
                public void onUpdateViews(StickerGroupBean model, int position) {
                    super.onUpdateViews(model, position);
                    // The group icon is loaded from model.icon parsed as a URI.
                    icon.setImageURI(Uri.parse(model.icon));
                    name.setText(model.name);
                    newFlag.setVisibility(model.isNew() ? View.VISIBLE : View.GONE);
                    // The chosen group's name uses the vi colour and the others use c464646. The
                    // colour is looked up through the application context, so it does not need the
                    // fragment's own context.
                    name.setTextColor(ContextCompat.getColor(BaseApplication.app, model.id == mSelectGroupId ? R.color.vi : R.color.c464646));
                }

                @Override
                public void onClickItem(StickerGroupBean model, int position) {
                    // Tapping the group that is already chosen runs the whole choice again,
                    // including a fresh request.
                    choiceGroup(model);
                }
            };
        }
    }

    /**
     * Grid of the chosen group's stickers. A tap hands the sticker to the host and leaves the grid
     * as it is.
     */
    private class StickerAdapter extends CommonRcvAdapter<StickerBean> {

        StickerAdapter(List<StickerBean> data) {
            super(data);
        }

        @Override
        public AdapterItem<StickerBean> onCreateItem(int type) {
            return new AdapterItem<StickerBean>() {

                private FrescoImageView icon;

                @Override
                public int getLayoutResId() {
                    return R.layout.sticker_item_view;
                }

                @Override
                public void onBindViews(View root) {
                    super.onBindViews(root);
                    icon = (FrescoImageView) root.findViewById(R.id.icon);
                }

                @Override
                public void onUpdateViews(StickerBean model, int position) {
                    super.onUpdateViews(model, position);
                    icon.setImageURI(Uri.parse(model.image));
                }

                @Override
                public void onClickItem(StickerBean model, int position) {
                    if (mStickersFragmentListener != null) {
                        mStickersFragmentListener.onChoiceSticker(model);
                    }
                }
            };
        }
    }
}
