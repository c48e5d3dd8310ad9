/*
 * Binds one ExpertHelpBean to the views of expert_help_list_item. onBindViews must run before
 * onUpdateViews, because it fills the view fields that onUpdateViews writes to. Subclasses supply
 * only the category map.
 */
package callara.client.android.petstar.ui.services.help.adapteritem;

import android.view.View;
import android.widget.TextView;

import callara.client.android.library.bean.ExpertHelpBean;
import callara.client.android.petstar.R;
import callara.client.android.uilibrary.adapter.item.AdapterItem;
import callara.client.android.uilibrary.widget.FrescoImageView;
import callara.client.android.utils.java.UriUtils;

import java.util.Map;

/**
 * A help post: its category's icon (from the caller's map of category type to icon), title,
 * text, author and answer count.
 */
public abstract class ExpertHelpItem extends AdapterItem<ExpertHelpBean> {
    private FrescoImageView mIconView;
    private TextView mTitleView;
    private TextView mContentView;
    private TextView mNameView;
    private TextView mReviewCountView;

    /**
     * Keys are post types as in ExpertHelpBean.type, and values are icon URI strings; a type with
     * no entry passes null to UriUtils.parseUri.
     */
    public abstract Map<Integer, String> getCategoryMap();

    @Override
    public int getLayoutResId() {
        return R.layout.expert_help_list_item;
    }

    @Override
    public void onBindViews(View root) {
        super.onBindViews(root);
        mIconView = (FrescoImageView) root.findViewById(R.id.icon);
        mTitleView = (TextView) root.findViewById(R.id.title);
        mContentView = (TextView) root.findViewById(R.id.content);
        mNameView = (TextView) root.findViewById(R.id.name);
        mReviewCountView = (TextView) root.findViewById(R.id.review_count);
    }

    @Override
    public void onUpdateViews(ExpertHelpBean model, int position) {
        super.onUpdateViews(model, position);
        // The map is fetched again on each update, so its contents may change between rows.
        mIconView.setImageURI(UriUtils.parseUri(getCategoryMap().get(model.type)));
        mTitleView.setText(model.title);
        mContentView.setText(model.content);
        // A post with no user shows an empty name instead of throwing.
        mNameView.setText(model.user != null ? model.user.getDisplayName() : null);
        // reviewCount fills the help_answers format, so a count of 3 puts 3 into that string.
        mReviewCountView.setText(root.getContext().getString(R.string.help_answers, model.reviewCount));
    }
}
