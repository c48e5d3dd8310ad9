/*
 * Shows a horizontal list of sound effects loaded for the logged-in account, with a head item
 * meaning no sound, and reports the choice to a listener. The adapter starts empty and is filled
 * once the activity exists, but only when the loaded list is non-empty. Tapping the head sets
 * mLastChoice to -1 and reports two nulls. Tapping a sound records its position, redraws the list
 * and reports the sound's icon path and a File for its fileName. release() evicts each sound's
 * icon from Fresco's memory cache before releasing the adapter, while onSafeDestroy releases it
 * through the base helper and drops the listener.
 */
package callara.client.android.petstar.ui.media.photo.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.RoundingParams;

import callara.client.android.exception.ClientException;
import callara.client.android.library.BaseApplication;
import callara.client.android.library.controller.ResourceController;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.library.entity.Sound;
import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.PetstarFragment;
import callara.client.android.petstar.R;
import callara.client.android.uilibrary.adapter.CommonRcvAdapter;
import callara.client.android.uilibrary.adapter.item.AdapterHeadItem;
import callara.client.android.uilibrary.adapter.item.AdapterItem;
import callara.client.android.uilibrary.decoration.ListDividerDecoration;
import callara.client.android.uilibrary.utils.OnClickListener;
import callara.client.android.uilibrary.widget.FrescoImageView;
import callara.client.android.utils.java.UriUtils;

import java.io.File;
import java.util.List;

public class FunnyVoicesFragment extends PetstarFragment {

    private RecyclerView mRecyclerView;
    private FunnyVoiceRecyclerAdapter mFunnyVoiceRecyclerAdapter;
    private FunnyVoicesFragmentListener mFunnyVoicesFragmentListener;

    /**
     * Position of the highlighted sound row as passed to the item callbacks, or -1 when the head
     * (no sound) is chosen; starting at -1 highlights the head first.
     */
    private int mLastChoice = -1;

    public static FunnyVoicesFragment newInstance() {
        return new FunnyVoicesFragment();
    }

    @Override
    public View onSafeCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No parent is given to the inflater, so the layout_ attributes on the root are not
        // applied from one.
        return inflater.inflate(R.layout.fragment_camera_funny_voice, null);
    }

    @Override
    public void onSafeViewCreated(View view, Bundle savedInstanceState) {
        super.onSafeViewCreated(view, savedInstanceState);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.funny_voice_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.addItemDecoration(new ListDividerDecoration(view.getContext(),
                0, R.drawable.item_decoration_h_8));
        // Without an item animator, the full redraw on each tap has no change animations.
        mRecyclerView.setItemAnimator(null);
        mFunnyVoiceRecyclerAdapter = new FunnyVoiceRecyclerAdapter(null);
        mRecyclerView.setAdapter(mFunnyVoiceRecyclerAdapter);
    }

    @Override
    public void onSafeActivityCreated(Bundle savedInstanceState) {
        super.onSafeActivityCreated(savedInstanceState);
        // The callback fills the adapter built in onSafeViewCreated; the returned controller is
        // handed to registController.
        registController(ResourceController.getInstance().getAllFunnyVoices(getLoginAccount(), new Listener<List<Sound>>() {
            @Override
            public void onNext(Controller controller, List<Sound> sounds) {
                // Skips results that arrive after the fragment has left its activity.
                if (getActivity() != null){
                    // A null or empty result keeps the current list instead of clearing it.
                    if(sounds != null && !sounds.isEmpty()){
                        mFunnyVoiceRecyclerAdapter.setData(sounds);
                    }
                }
            }

            @Override
            public void onComplete(Controller controller) {
                // Completion does nothing beyond the detach check.
                if (getActivity() == null) {
                    return;
                }

            }

            @Override
            public void onError(Controller controller, ClientException error) {
                // On error the list stays as it is.
                if (getActivity() == null) {
                    return;
                }
            }
        }));
    }


    /**
     * Public and not a lifecycle override, so the host decides when to call it. Eviction builds
     * the same file Uri that onUpdateViews loaded, so the cache keys match.
     */
    public void release(){
        if(mFunnyVoiceRecyclerAdapter != null) {
            List<Sound> datas = mFunnyVoiceRecyclerAdapter.getData();
            for (Sound sound : datas) {
                Fresco.getImagePipeline().evictFromMemoryCache(
                        new Uri.Builder().scheme("file").path(sound.icon).build());
            }
            mFunnyVoiceRecyclerAdapter.release();
        }
    }

    @Override
    public void onSafeDestroy() {
        super.onSafeDestroy();
        // Releases through the base-class helper, separately from release(), which the host may or
        // may not have called.
        releaseCommonAdapter(mFunnyVoiceRecyclerAdapter);
        mFunnyVoicesFragmentListener = null;
    }

    /**
     * Row taps read the field at click time, so a listener set after the list loads still receives
     * them.
     */
    public void setFunnyVoicesFragmentListener(FunnyVoicesFragmentListener funnyVoicesFragmentListener){
        mFunnyVoicesFragmentListener = funnyVoicesFragmentListener;
    }

    /**
     * Inner, non-static class, so rows read and write the fragment's mLastChoice and listener.
     */
    private class FunnyVoiceRecyclerAdapter extends CommonRcvAdapter<Sound> {

        protected FunnyVoiceRecyclerAdapter(List<Sound> data) {
            super(data);
        }

        @Override
        public boolean hasHeadView() {
             return true;
        }

        @Override
        public AdapterHeadItem onCreateHeadItem() {
            // The head row shows a fixed sound-off icon and label and stands for no sound.
            return new AdapterHeadItem(FunnyVoicesFragment.this.getActivity(), FunnyVoicesFragment.this.mRecyclerView) {

                public FrescoImageView icon;
                public TextView name;

                @Override
                public int getLayoutResId() {
                    return R.layout.sound_item_view;
                }

                @Override
                public void onBindViews(View root) {
                    icon = (FrescoImageView) root.findViewById(R.id.icon);
                    name = (TextView) root.findViewById(R.id.name);
                }

                @Override
                public void onSetViews() {
                    root.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onSafeClick(View v) {
                            // Resetting to -1 and redrawing removes the highlight from the
                            // previous sound row; the listener receives null for both the icon and
                            // the file.
                            mLastChoice = -1;
                            FunnyVoiceRecyclerAdapter.this.notifyDataSetChanged();
                            if (mFunnyVoicesFragmentListener != null) {
                                mFunnyVoicesFragmentListener.onChoiceVoice(null, null);
                            }
                        }
                    });
                }

                @Override
                public void onUpdateViews() {
                    // The icon comes from a drawable resource rather than a file path, unlike the
                    // sound rows.
                    icon.setImageURI(UriUtils.newWithResourceId(R.drawable.icon_sound_off));
                    name.setText(PetStringUtil.getString(R.string.pet_text_1072));


                    // Both branches set the hierarchy and the colour, so the look follows
                    // mLastChoice whichever state the view was in before.
                    if (mLastChoice == -1) {
                        icon.setDraweeHierarchy(R.drawable.c66000000, RoundingParams.asCircle());
                        name.setTextColor(ContextCompat.getColor(BaseApplication.app, R.color.vi));
                    } else {
                        icon.setDraweeHierarchy(0, RoundingParams.asCircle());
                        name.setTextColor(ContextCompat.getColor(BaseApplication.app, R.color.c464646));
                    }
                }
            };
        }

        @Override
        public AdapterItem<Sound> onCreateItem(int viewType) {
            return new AdapterItem<Sound>() {

                public FrescoImageView icon;
                public TextView name;

                @Override
                public int getLayoutResId() {
                    return R.layout.sound_item_view;
                }

                @Override
                public void onBindViews(View root) {
                    super.onBindViews(root);
                    icon = (FrescoImageView) root.findViewById(R.id.icon);
                    name = (TextView) root.findViewById(R.id.name);
                }

                @Override
                public void onUpdateViews(Sound model, int position) {
                    super.onUpdateViews(model, position);
                    // model.icon is treated as a local file path; release() builds the same Uri
                    // form to evict it.
                    icon.setImageURI(new Uri.Builder().scheme("file").path(model.icon).build());
                    name.setText(model.name);

                    // For example, after a tap on position 2 only the row bound at position 2 gets
                    // the overlay and accent colour; every other row is reset.
                    if (mLastChoice == position) {
                        icon.setDraweeHierarchy(R.drawable.c66000000, RoundingParams.asCircle());
                        name.setTextColor(ContextCompat.getColor(BaseApplication.app, R.color.vi));
                    } else {
                        icon.setDraweeHierarchy(0, RoundingParams.asCircle());
                        name.setTextColor(ContextCompat.getColor(BaseApplication.app, R.color.c464646));
                    }
                }

                @Override
                public void onClickItem(Sound model, int position) {
                    // A repeat tap on the chosen sound selects it again and reports it again;
                    // there is no toggle as in the filter strip.
                    mLastChoice = position;
                    FunnyVoiceRecyclerAdapter.this.notifyDataSetChanged();
                    if (mFunnyVoicesFragmentListener != null) {
                        // The listener gets the icon path as a string and the sound as a File
                        // built from fileName.
                        mFunnyVoicesFragmentListener.onChoiceVoice(model.icon, new File(model.fileName));
                    }
                }

                @Override
                public void onLongClickItem(Sound model, int position) {

                }
            };
        }
    }

    /**
     * onChoiceVoice receives (null, null) when the head row is tapped.
     */
    public interface FunnyVoicesFragmentListener {
        void onChoiceVoice(String iconPath, File soundFile);
    }
}
