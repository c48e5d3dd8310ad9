/*
 * Extends the plain user row with a follow button. The button's text and selected state follow the
 * user's isAttentionOrFriend, and a tap asks a subclass to follow or unfollow.
 */
package callara.client.android.petstar.ui.users.adapteritem;

import android.view.View;
import android.widget.TextView;

import callara.client.android.library.bean.UserBean;
import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.R;
import callara.client.android.uilibrary.utils.OnNotFastClickListener;

/**
 * A user to follow: avatar, name and the follow button, which follows or unfollows.
 */
public abstract class AddFriendItem extends RecommentUserItem {

    private TextView mAttentionView;

    @Override
    public int getLayoutResId() {
        return R.layout.item_add_friend;
    }

    @Override
    public void onBindViews(View root) {
        super.onBindViews(root);
        mAttentionView = (TextView) root.findViewById(R.id.attention);
    }

    @Override
    public void onSetViews() {
        mAttentionView.setOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                // The current state picks the action: a followed or friend user gets
                // onClickUnAttention, any other user gets onClickAttention.
                if (model.isAttentionOrFriend()) {
                    onClickUnAttention(model);
                } else {
                    onClickAttention(model);
                }
                // Redraws at once from the model, so the button shows the new state only if the
                // callback has changed the model by the time it returns.
                onUpdateViews(model, position);
            }
        });
    }

    @Override
    public void onUpdateViews(UserBean model, int position) {
        // super fills the avatar and name before the button is set.
        super.onUpdateViews(model, position);
        mAttentionView.setSelected(model.isAttentionOrFriend());
        mAttentionView.setText(PetStringUtil.getString(model.isAttentionOrFriend() ? R.string.share_title_following : R.string.share_title_follow));
    }

    public abstract void onClickAttention(UserBean model);

    public abstract void onClickUnAttention(UserBean model);
}
