/*
 * Fills a share row's card of users to follow. onBindViews finds the change button, its icon and
 * the users row. onSetViews sends taps on the change button to onClickChange. onUpdateViews,
 * through updateView, builds one avatar-and-name cell per recommended user, and a tap on a cell
 * goes to onClickAttention. Both click hooks are empty here, so a subclass or anonymous override
 * does the work and calls startRotateView and stopRotateView around any load it starts.
 */
package callara.client.android.petstar.ui.main.share.adapteritem;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import callara.client.android.library.bean.AttentionBean;
import callara.client.android.library.bean.ShareBean;
import callara.client.android.petstar.R;
import callara.client.android.uilibrary.adapter.item.AdapterItem;
import callara.client.android.uilibrary.publicview.UserAvatarView;
import callara.client.android.uilibrary.utils.OnNotFastClickListener;

/**
 * The card of users recommended to follow, carried by a share row (ShareBean.mRecommendAttentionBean):
 * each user (a tap opens it) and the "change" button, whose icon turns while new ones load.
 */
public class ChoiceRecommendItem extends AdapterItem<ShareBean> {

    private View mChangeView;
    private View mChangeIcon;
    private LinearLayout mUsersLayout;
    /**
     * Set only while the icon turns; null means the icon is at rest.
     */
    private ObjectAnimator mRotateAnimator;

    @Override
    public int getLayoutResId() {
        return R.layout.item_choice_recommend;
    }

    @Override
    public void onBindViews(View root) {
        super.onBindViews(root);
        mChangeView = root.findViewById(R.id.recommend_change);
        mChangeIcon = root.findViewById(R.id.recommend_change_icon);
        mUsersLayout = (LinearLayout) root.findViewById(R.id.recommend_users);
    }

    @Override
    public void onSetViews() {
        super.onSetViews();
        mChangeView.setOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                onClickChange();
            }
        });
    }

    @Override
    public void onUpdateViews(ShareBean model, int position) {
        super.onUpdateViews(model, position);
        updateView(model);
    }

    /** Shows the users the share row carries. */
    public void updateView(ShareBean shareBean) {
        // Stored before the guard, so the item keeps the latest row even when there is nothing to
        // draw for it.
        model = shareBean;
        // Returns when onBindViews has not run yet, or when the row has no recommendation or no
        // user list; the cells drawn before then stay in place.
        if (mUsersLayout == null || shareBean.mRecommendAttentionBean == null || shareBean.mRecommendAttentionBean.attentions == null) {
            return;
        }
        // The row can be reused for another share, so the old cells are removed before the new
        // ones are added.
        mUsersLayout.removeAllViews();
        for (final AttentionBean attention : shareBean.mRecommendAttentionBean.attentions) {
            View cell = LayoutInflater.from(mUsersLayout.getContext()).inflate(R.layout.item_choice_recommend_user, mUsersLayout, false);
            ((UserAvatarView) cell.findViewById(R.id.recommend_user_avatar)).setImageURI(attention.user.getSmallIconUri(),
                    attention.user.isAuthFlag(), attention.user.isAuthFlagSpecial());
            ((TextView) cell.findViewById(R.id.recommend_user_name)).setText(attention.user.getDisplayName());
            cell.setOnClickListener(new OnNotFastClickListener() {
                @Override
                public void onSafeClickNotFast(View v) {
                    onClickAttention(attention);
                }
            });
            // Width 0 with weight 1 splits the row evenly, so three users each get a third of it.
            mUsersLayout.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void onClickChange() {
    }

    public void onClickAttention(AttentionBean attentionBean) {
    }

    public void startRotateView() {
        if (mChangeIcon == null) {
            return;
        }
        // Any running turn is cancelled first, so repeated calls never leave two animators on the
        // icon.
        stopRotateView();
        // One full turn every 600 ms, repeated until stopRotateView cancels it.
        mRotateAnimator = ObjectAnimator.ofFloat(mChangeIcon, "rotation", 0, 360).setDuration(600);
        mRotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mRotateAnimator.start();
    }

    public void stopRotateView() {
        if (mRotateAnimator != null) {
            mRotateAnimator.cancel();
            mRotateAnimator = null;
            // Cancelling leaves the icon at its last angle, so it is set back upright here.
            mChangeIcon.setRotation(0);
        }
    }
}
