/*
 * Basic user row that fills an avatar and a name from a UserBean; AddFriendItem and the row in
 * UsersListFragment build on it.
 */
package callara.client.android.petstar.ui.users.adapteritem;

import android.view.View;
import android.widget.TextView;

import callara.client.android.library.bean.UserBean;
import callara.client.android.petstar.R;
import callara.client.android.uilibrary.adapter.item.AdapterItem;
import callara.client.android.uilibrary.publicview.UserAvatarView;

/**
 * A recommended user: avatar and name.
 */
public class RecommentUserItem extends AdapterItem<UserBean> {

    private UserAvatarView mAvatarView;
    private TextView mNameView;

    @Override
    public int getLayoutResId() {
        return R.layout.item_user;
    }

    @Override
    public void onBindViews(View root) {
        super.onBindViews(root);
        mAvatarView = (UserAvatarView) root.findViewById(R.id.user_avatar);
        mNameView = (TextView) root.findViewById(R.id.user_name);
    }

    /**
     * The model must be non-null. The avatar gets the small icon with both auth flags, so
     * subclasses that call super have the avatar and name filled before setting their own views.
     */
    @Override
    public void onUpdateViews(UserBean model, int position) {
        super.onUpdateViews(model, position);
        mAvatarView.setImageURI(model.getSmallIconUri(), model.isAuthFlag(), model.isAuthFlagSpecial());
        mNameView.setText(model.getDisplayName());
    }
}
