/*
 * Shows four tool tabs (filters, stickers, bubbles, tags), each a layout holding an icon and a
 * label. A click calls the matching PrettifyToolsFragmentListener method and then restyles the
 * tabs so that only the clicked one shows its pressed icon and highlight color. show and hide
 * slide the fragment's whole root view vertically with two ObjectAnimators, guarded by mIsShow.
 * The filters tab is selected when the view is created.
 */
package callara.client.android.petstar.ui.media.photo.fragment;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import callara.client.android.library.BaseApplication;
import callara.client.android.petstar.PetstarFragment;
import callara.client.android.petstar.R;
import callara.client.android.uilibrary.utils.OnClickListener;
import callara.client.android.utils.ScreenUtils;

public class PrettifyToolsFragment extends PetstarFragment {

    private ImageView mFiltersIconView;
    private ImageView mStickersIconView;
    private ImageView mBubblesIconView;
    private ImageView mTagsIconView;

    private TextView mFiltersView;
    private TextView mStickersView;
    private TextView mBubblesView;
    private TextView mTagsView;

    /**
     * Both animators are built in onSafeViewCreated, so show and hide may only be called after it
     * has run.
     */
    private ObjectAnimator mSlideInAnim;
    private ObjectAnimator mSlideOutAnim;

    public static PrettifyToolsFragment newInstance() {
        return new PrettifyToolsFragment();
    }

    private PrettifyToolsFragmentListener mPrettifyToolsFragmentListener;

    @Override
    public View onSafeCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_prettify_high_tools, container, false);
    }

    @Override
    public void onSafeViewCreated(View view, Bundle savedInstanceState) {
        super.onSafeViewCreated(view, savedInstanceState);
        View mFiltersLayout = view.findViewById(R.id.filters_layout);
        View mStickersLayout = view.findViewById(R.id.stickers_layout);
        View mBubblesLayout = view.findViewById(R.id.bubbles_layout);
        View mTagsLayout = view.findViewById(R.id.tags_layout);

        mFiltersIconView = (ImageView) view.findViewById(R.id.filters_icon);
        mStickersIconView = (ImageView) view.findViewById(R.id.stickers_icon);
        mBubblesIconView = (ImageView) view.findViewById(R.id.bubbles_icon);
        mTagsIconView = (ImageView) view.findViewById(R.id.tags_icon);

        mFiltersView = (TextView) view.findViewById(R.id.filters);
        mStickersView = (TextView) view.findViewById(R.id.stickers);
        mBubblesView = (TextView) view.findViewById(R.id.bubbles);
        mTagsView = (TextView) view.findViewById(R.id.tags);

        mFiltersLayout.setOnClickListener(mOnClickListener);
        mStickersLayout.setOnClickListener(mOnClickListener);
        mBubblesLayout.setOnClickListener(mOnClickListener);
        mTagsLayout.setOnClickListener(mOnClickListener);

        // Marks the filters tab as selected from the start.
        refreshButtons(R.id.filters_layout);

        // Slide-out moves the root view down by 200 dp, converted to pixels, from its resting
        // place; slide-in runs the same distance back to 0.
        mSlideOutAnim = ObjectAnimator.ofFloat(view, "translationY", 0.0f, ScreenUtils.dp2px(getContext(), 200.0f));
        mSlideOutAnim.setInterpolator(new AccelerateDecelerateInterpolator());

        mSlideInAnim = ObjectAnimator.ofFloat(view, "translationY", ScreenUtils.dp2px(getContext(), 200.0f), 0.0f);
        mSlideInAnim.setInterpolator(new AccelerateDecelerateInterpolator());
    }

    /**
     * Sets all four icons and labels in one pass, pressed and highlighted for the tab whose layout
     * id matches and normal grey for the rest; any other id leaves them unchanged.
     */
    private void refreshButtons(int id) {
        if (id == R.id.filters_layout) {
            mFiltersIconView.setImageResource(R.drawable.icon_filters_pressed);
            mFiltersView.setTextColor(ContextCompat.getColor(BaseApplication.app, R.color.vi));

            mStickersIconView.setImageResource(R.drawable.icon_stickers_normal);
            mStickersView.setTextColor(ContextCompat.getColor(BaseApplication.app, R.color.c999999));

            mBubblesIconView.setImageResource(R.drawable.icon_bubbles_normal);
            mBubblesView.setTextColor(ContextCompat.getColor(BaseApplication.app, R.color.c999999));

            mTagsIconView.setImageResource(R.drawable.icon_tags_normal);
            mTagsView.setTextColor(ContextCompat.getColor(BaseApplication.app, R.color.c999999));
        } else if (id == R.id.stickers_layout) {
            mFiltersIconView.setImageResource(R.drawable.icon_filters_normal);
            mFiltersView.setTextColor(ContextCompat.getColor(BaseApplication.app, R.color.c999999));

            mStickersIconView.setImageResource(R.drawable.icon_stickers_pressed);
            mStickersView.setTextColor(ContextCompat.getColor(BaseApplication.app, R.color.vi));

            mBubblesIconView.setImageResource(R.drawable.icon_bubbles_normal);
            mBubblesView.setTextColor(ContextCompat.getColor(BaseApplication.app, R.color.c999999));

            mTagsIconView.setImageResource(R.drawable.icon_tags_normal);
            mTagsView.setTextColor(ContextCompat.getColor(BaseApplication.app, R.color.c999999));
        } else if (id == R.id.bubbles_layout) {
            mFiltersIconView.setImageResource(R.drawable.icon_filters_normal);
            mFiltersView.setTextColor(ContextCompat.getColor(BaseApplication.app, R.color.c999999));

            mStickersIconView.setImageResource(R.drawable.icon_stickers_normal);
            mStickersView.setTextColor(ContextCompat.getColor(BaseApplication.app, R.color.c999999));

            mBubblesIconView.setImageResource(R.drawable.icon_bubbles_pressed);
            mBubblesView.setTextColor(ContextCompat.getColor(BaseApplication.app, R.color.vi));

            mTagsIconView.setImageResource(R.drawable.icon_tags_normal);
            mTagsView.setTextColor(ContextCompat.getColor(BaseApplication.app, R.color.c999999));
        } else if (id == R.id.tags_layout) {
            mFiltersIconView.setImageResource(R.drawable.icon_filters_normal);
            mFiltersView.setTextColor(ContextCompat.getColor(BaseApplication.app, R.color.c999999));

            mStickersIconView.setImageResource(R.drawable.icon_stickers_normal);
            mStickersView.setTextColor(ContextCompat.getColor(BaseApplication.app, R.color.c999999));

            mBubblesIconView.setImageResource(R.drawable.icon_bubbles_normal);
            mBubblesView.setTextColor(ContextCompat.getColor(BaseApplication.app, R.color.c999999));

            mTagsIconView.setImageResource(R.drawable.icon_tags_pressed);
            mTagsView.setTextColor(ContextCompat.getColor(BaseApplication.app, R.color.vi));
        }
    }

    public void setPrettifyToolsFragmentListener(PrettifyToolsFragmentListener listener) {
        mPrettifyToolsFragmentListener = listener;
    }

    /**
     * Shared by all four tab layouts; it dispatches on the clicked view's id.
     */
    private OnClickListener mOnClickListener = new OnClickListener() {

        @Override
        public void onSafeClick(View v) {
            if (v.getId() == R.id.filters_layout) {
                if (mPrettifyToolsFragmentListener != null) {
                    mPrettifyToolsFragmentListener.onClickFilters();
                }
            } else if (v.getId() == R.id.stickers_layout) {
                if (mPrettifyToolsFragmentListener != null) {
                    mPrettifyToolsFragmentListener.onClickStickers();
                }
            } else if (v.getId() == R.id.bubbles_layout) {
                if (mPrettifyToolsFragmentListener != null) {
                    mPrettifyToolsFragmentListener.onClickBubbles();
                }
            } else if (v.getId() == R.id.tags_layout) {
                if (mPrettifyToolsFragmentListener != null) {
                    mPrettifyToolsFragmentListener.onClickTags();
                }
            }
            // Restyles the tabs even with no listener set, so the highlight always follows the
            // last click.
            refreshButtons(v.getId());
        }
    };

    /**
     * Starts true because the view begins at translationY 0, which is the shown position.
     */
    private boolean mIsShow = true;

    /**
     * Cancels a running slide-out first so the two animators don't drive translationY together;
     * slide-in always starts from the full 200 dp, so reversing mid-slide snaps to that offset.
     */
    public void show() {
        if (!mIsShow) {
            mIsShow = true;
            mSlideOutAnim.cancel();
            mSlideInAnim.start();
        }
    }

    /**
     * Mirrors show: stops a running slide-in and slides down from 0, and a repeated call while
     * already hidden does nothing.
     */
    public void hide() {
        if (mIsShow) {
            mIsShow = false;
            mSlideInAnim.cancel();
            mSlideOutAnim.start();
        }
    }

    /**
     * Implemented by the host to switch the active tool when a tab is clicked.
     */
    public interface PrettifyToolsFragmentListener {
        void onClickFilters();
        void onClickStickers();
        void onClickBubbles();
        void onClickTags();
    }
}
