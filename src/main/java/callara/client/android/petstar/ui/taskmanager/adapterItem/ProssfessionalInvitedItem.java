/*
 * Renders one invited entry in a list. onBindViews looks up five views, and onUpdateViews writes
 * into those fields, so it needs onBindViews to have run first. Each update fills the title, the
 * review count and the formatted creation time. The avatar and nickname are filled only when the
 * model carries a user. Taps and long presses on the item do nothing.
 */
package callara.client.android.petstar.ui.taskmanager.adapterItem;

import android.view.View;

import callara.client.android.library.bean.ProssfessionalInvitedItemBean;
import callara.client.android.library.utils.PetTimeUtils;
import callara.client.android.petstar.R;
import callara.client.android.uilibrary.adapter.item.AdapterItem;
import callara.client.android.uilibrary.publicview.UserAvatarView;
import callara.client.android.uilibrary.widget.FixedTextView;

public class ProssfessionalInvitedItem extends AdapterItem<ProssfessionalInvitedItemBean>{
    FixedTextView mTitleTv;
    FixedTextView mUserNameTv;
    FixedTextView mReviewCountTv;
    FixedTextView mCreateTimeTv;
    UserAvatarView userIcon;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_invited_item;
    }

    @Override
    public void onBindViews(View root) {
        super.onBindViews(root);
        mTitleTv = (FixedTextView) root.findViewById(R.id.titleTextView);
        mUserNameTv = (FixedTextView) root.findViewById(R.id.userName);
        mReviewCountTv = (FixedTextView) root.findViewById(R.id.reviewCount);
        mCreateTimeTv = (FixedTextView) root.findViewById(R.id.createTime);
        userIcon = (UserAvatarView) root.findViewById(R.id.user_icon);
    }

    @Override
    public void onUpdateViews(ProssfessionalInvitedItemBean model, int position) {
        super.onUpdateViews(model, position);
        mTitleTv.setText(model.title);
        // The nickname is cleared first so that a row bound earlier to a model with a user does
        // not keep that old name when model.user is null.
        mUserNameTv.setText("");
        mReviewCountTv.setText(String.valueOf(model.reviewCount));
        mCreateTimeTv.setText(PetTimeUtils.timeFormatForShare(model.createTime));
        // Avatar and nickname come only from model.user. Without a user, the name stays empty and
        // the avatar is hidden.
        if(model.user!=null){
            userIcon.setVisibility(View.VISIBLE);
            userIcon.setImageURI(model.user.getSmallIconUri(),model.user.isAuthFlag(),model.user.isAuthFlagSpecial());
            mUserNameTv.setText(model.user.nickName);
        } else {
            // INVISIBLE rather than GONE keeps the avatar's space, so rows with and without a user
            // lay out the same way.
            userIcon.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void onClickItem(ProssfessionalInvitedItemBean prossfessionalInvitedItemBean, int i) {

    }

    @Override
    public void onLongClickItem(ProssfessionalInvitedItemBean prossfessionalInvitedItemBean, int i) {

    }
}
