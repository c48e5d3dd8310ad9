/*
 * Fills one recommend section with its title, a "more" button and a row of up to four icons. The
 * icons come from the section's shares when it has any, and otherwise from its star pets or users.
 * onSetViews wires "more" once, and onUpdateViews rebuilds the icon row on every bind, giving each
 * icon a listener that reports its own index. The subclass supplies both click handlers.
 */
package callara.client.android.petstar.ui.shares.adapteritem;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import callara.client.android.library.bean.ShareBean;
import callara.client.android.library.bean.UserBean;
import callara.client.android.library.http.bean.MomentsRecomdBean;
import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.R;
import callara.client.android.uilibrary.adapter.item.AdapterItem;
import callara.client.android.uilibrary.utils.OnNotFastClickListener;
import callara.client.android.uilibrary.widget.FrescoImageView;
import callara.client.android.utils.java.UriUtils;

import java.util.List;

/**
 * A section of the recommend page: its name, "more" and a row of its first icons (the shares'
 * images with their pets' names, or the users' avatars with their names); a tap on an icon hands
 * its position on.
 */
public abstract class RecommandCommonItem extends AdapterItem<MomentsRecomdBean> {

    /**
     * The row always has this many slots, whether or not they are all filled.
     */
    private static final int MAX_ICONS = 4;

    private TextView mTitleView;
    private TextView mMoreView;
    private LinearLayout mIconsLayout;

    @Override
    public int getLayoutResId() {
        return R.layout.item_recommend_section;
    }

    @Override
    public void onBindViews(View root) {
        super.onBindViews(root);
        mTitleView = (TextView) root.findViewById(R.id.section_title);
        mMoreView = (TextView) root.findViewById(R.id.section_more);
        mIconsLayout = (LinearLayout) root.findViewById(R.id.section_icons);
    }

    @Override
    public void onSetViews() {
        super.onSetViews();
        // The listener reads the inherited model when tapped rather than a copy taken here.
        mMoreView.setOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                onClickMore(model);
            }
        });
    }

    @Override
    public void onUpdateViews(final MomentsRecomdBean model, int position) {
        super.onUpdateViews(model, position);
        mTitleView.setText(model.tagName);
        // The content description adds the tag name, so accessibility services can say which
        // section "more" belongs to.
        mMoreView.setContentDescription(PetStringUtil.getString(R.string.recommend_more) + ": " + model.tagName);
        // Clears the cells from the previous bind, because this method inflates a new set each
        // time.
        mIconsLayout.removeAllViews();
        // starPets is used over userBeans when both are set; neither is read when shares is
        // non-null.
        List<? extends UserBean> users = model.starPets != null ? model.starPets : model.userBeans;
        // Shares decide the count when present. For example, 6 shares give 4 icons, 2 users with
        // no shares give 2, and no lists at all give 0.
        int count = Math.min(MAX_ICONS, model.shares != null ? model.shares.size() : users == null ? 0 : users.size());
        // Four cells are always added with width 0 and weight 1, so visible icons keep the same
        // width and place whatever the count. Cells past count are INVISIBLE, which keeps their
        // space.
        for (int i = 0; i < MAX_ICONS; i++) {
            View cell = LayoutInflater.from(root.getContext()).inflate(R.layout.item_recommend_icon, mIconsLayout, false);
            mIconsLayout.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            if (i >= count) {
                cell.setVisibility(View.INVISIBLE);
                continue;
            }
            FrescoImageView icon = (FrescoImageView) cell.findViewById(R.id.recommend_icon);
            TextView name = (TextView) cell.findViewById(R.id.recommend_icon_name);
            icon.setAspectRatio(1f);
            if (model.shares != null) {
                ShareBean share = model.shares.get(i);
                icon.setImageURI(UriUtils.parseUri(share.getSmallImageUrl()));
                // A share with no pet shows its user's display name.
                name.setText(share.pet != null ? share.pet.name : share.user.getDisplayName());
            } else {
                UserBean user = users.get(i);
                icon.setImageURI(user.getSmallIconUri());
                name.setText(user.getDisplayName());
            }
            // The loop index is copied into a final local, so each cell reports its own icon
            // position rather than the section's adapter position.
            final int index = i;
            cell.setOnClickListener(new OnNotFastClickListener() {
                @Override
                public void onSafeClickNotFast(View v) {
                    onClickIcon(model, index);
                }
            });
        }
    }

    public abstract void onClickMore(MomentsRecomdBean model);

    public abstract void onClickIcon(MomentsRecomdBean model, int position);
}
