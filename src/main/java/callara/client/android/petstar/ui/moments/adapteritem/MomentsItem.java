/*
 * A list row for one recommended circle. onBindViews finds the views, and onSetViews wires the
 * join button to the abstract onClickJoin. onUpdateViews fills the icon, name, description and
 * post count from model.circle, so that field must be non-null. It also sets the join button's
 * text and selected state from isJoin.
 */
package callara.client.android.petstar.ui.moments.adapteritem;

import android.view.View;
import android.widget.TextView;

import callara.client.android.library.bean.MomentsRecommendBean;
import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.R;
import callara.client.android.uilibrary.adapter.item.AdapterItem;
import callara.client.android.uilibrary.utils.OnNotFastClickListener;
import callara.client.android.uilibrary.widget.FrescoImageView;
import callara.client.android.utils.java.UriUtils;

/**
 * A recommended circle: its icon, name, text and post count, and the join button (marked once
 * joined).
 */
public abstract class MomentsItem extends AdapterItem<MomentsRecommendBean> {

    private FrescoImageView mIconView;
    private TextView mTitleView;
    private TextView mContentView;
    private TextView mPostCountView;
    private TextView mJoinView;

    @Override
    public int getLayoutResId() {
        return R.layout.item_moments_recommend;
    }

    @Override
    public void onBindViews(View root) {
        super.onBindViews(root);
        mIconView = (FrescoImageView) root.findViewById(R.id.icon);
        mTitleView = (TextView) root.findViewById(R.id.title);
        mContentView = (TextView) root.findViewById(R.id.content);
        mPostCountView = (TextView) root.findViewById(R.id.post_count);
        mJoinView = (TextView) root.findViewById(R.id.join);
    }

    @Override
    public void onSetViews() {
        super.onSetViews();
        // Only the join button reacts to taps. The listener reads model when clicked, so it acts
        // on the bean bound most recently.
        mJoinView.setOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                onClickJoin(model);
            }
        });
    }

    @Override
    public void onUpdateViews(MomentsRecommendBean model, int position) {
        super.onUpdateViews(model, position);
        mIconView.setImageURI(UriUtils.parseUri(model.circle.icon));
        mTitleView.setText(model.circle.circleName);
        mContentView.setText(model.circle.content);
        mPostCountView.setText(String.format(PetStringUtil.getString(R.string.moment_post_count), model.postCount));
        // Both the text and the selected state follow isJoin, so a joined circle reads "joined"
        // and can be styled through its selected state.
        mJoinView.setText(model.isJoin() ? R.string.moments_joined : R.string.moments_join);
        mJoinView.setSelected(model.isJoin());
        // The spoken label pairs the join word with the circle's name, so buttons in different
        // rows can be told apart.
        mJoinView.setContentDescription(PetStringUtil.getString(R.string.moments_join) + ": " + model.circle.circleName);
    }

    public abstract void onClickJoin(MomentsRecommendBean model);
}
