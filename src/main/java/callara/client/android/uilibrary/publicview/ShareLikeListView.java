/*
 * Rebuilds a horizontal row on each bindData call. The row holds avatars taken from the front of
 * share.likes, each opening that user's space, and can end with a grey count text that opens the
 * full likers screen. Taps go through OnNotFastClickListener.
 */
package callara.client.android.uilibrary.publicview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import callara.client.android.library.bean.ShareBean;
import callara.client.android.library.bean.UserBean;
import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.R;
import callara.client.android.petstar.ui.person.UserSpaceActivity;
import callara.client.android.petstar.ui.shares.ShareLikesActivity;
import callara.client.android.uilibrary.utils.OnNotFastClickListener;
import callara.client.android.utils.ScreenUtils;

/**
 * The strip of a share's likers: the first avatars (a tap opens that user) and the like count
 * (a tap opens all likers).
 */
public class ShareLikeListView extends LinearLayout {

    /**
     * This caps the avatar row: likers after the sixth are counted but not drawn.
     */
    private static final int MAX_AVATARS = 6;

    public ShareLikeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /** isShowCount adds the like count after the avatars. */
    public void bindData(final Activity activity, final ShareBean share, boolean isShowCount) {
        // The row is cleared first, so rebinding a reused view drops the previous share's avatars.
        removeAllViews();
        int size = ScreenUtils.dp2px(getContext(), 30);
        // Both bounds are checked, so a list of three draws three avatars and an empty list draws
        // none.
        for (int i = 0; i < share.likes.size() && i < MAX_AVATARS; i++) {
            final UserBean user = share.likes.get(i);
            UserAvatarView avatar = new UserAvatarView(getContext());
            avatar.setImageURI(user.getSmallIconUri(), user.isAuthFlag(), user.isAuthFlagSpecial());
            avatar.setContentDescription(user.getDisplayName());
            avatar.setOnClickListener(new OnNotFastClickListener() {
                @Override
                public void onSafeClickNotFast(View v) {
                    UserSpaceActivity.launch(activity, user.uid, user);
                }
            });
            LayoutParams params = new LayoutParams(size, size);
            // A gap of one fifth of the avatar size is used, and the same value pads the count
            // text on both sides.
            params.rightMargin = size / 5;
            addView(avatar, params);
        }
        if (isShowCount) {
            TextView count = new TextView(getContext());
            // The shown number is the larger of likeNum and the list size. For example, a likeNum
            // of 3 with 5 likers loaded shows 5, so the count is never lower than the avatars
            // drawn.
            count.setText(String.format(PetStringUtil.getString(R.string.share_like_count), Math.max(share.likeNum, share.likes.size())));
            count.setTextColor(0xff999999);
            count.setPadding(size / 5, 0, size / 5, 0);
            count.setOnClickListener(new OnNotFastClickListener() {
                @Override
                public void onSafeClickNotFast(View v) {
                    ShareLikesActivity.launch(activity, share);
                }
            });
            addView(count, new LayoutParams(LayoutParams.WRAP_CONTENT, size));
        }
    }
}
