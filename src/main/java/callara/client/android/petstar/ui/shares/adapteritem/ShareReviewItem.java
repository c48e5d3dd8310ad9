/*
 * Shows one review row and turns its taps into the abstract callbacks. onBindViews looks up the
 * views, onSetViews attaches listeners that read the item's model and position fields at tap time,
 * and onUpdateViews fills the views from a review. It rebuilds the content text on every bind,
 * with an optional tappable "@name" in front. Every callback is handed the review, its position
 * and a user.
 */
package callara.client.android.petstar.ui.shares.adapteritem;

import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import callara.client.android.library.bean.ShareReviewBean;
import callara.client.android.library.bean.UserBean;
import callara.client.android.library.utils.PetTimeUtils;
import callara.client.android.petstar.R;
import callara.client.android.uilibrary.adapter.item.AdapterItem;
import callara.client.android.uilibrary.publicview.UserAvatarView;
import callara.client.android.uilibrary.simplifyspan.SimplifySpanBuild;
import callara.client.android.uilibrary.simplifyspan.unit.SpecialClickableUnit;
import callara.client.android.uilibrary.simplifyspan.unit.SpecialTextUnit;
import callara.client.android.uilibrary.utils.OnClickableSpanListener;
import callara.client.android.uilibrary.utils.OnNotFastClickListener;

/**
 * A review of a share: its author (a tap opens the author), the text with "@name" of the user a
 * reply is for (a tap opens that user), its time and a reply button.
 */
public abstract class ShareReviewItem extends AdapterItem<ShareReviewBean> {

    public View commentLine;
    private UserAvatarView mAvatarView;
    private TextView mNameView;
    private TextView mContentView;
    private TextView mTimeView;

    @Override
    public int getLayoutResId() {
        return R.layout.item_share_review;
    }

    @Override
    public void onBindViews(View root) {
        super.onBindViews(root);
        commentLine = root.findViewById(R.id.comment_line);
        mAvatarView = (UserAvatarView) root.findViewById(R.id.review_avatar);
        mNameView = (TextView) root.findViewById(R.id.review_name);
        mContentView = (TextView) root.findViewById(R.id.review_content);
        mTimeView = (TextView) root.findViewById(R.id.review_time);
    }

    @Override
    public void onSetViews() {
        super.onSetViews();
        // One listener serves both the avatar and the name, so the two taps always lead to the
        // same onClickUser call; a review without a user ignores them.
        OnNotFastClickListener onClickUser = new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                if (model.user != null) {
                    onClickUser(model, position, model.user);
                }
            }
        };
        mAvatarView.setOnClickListener(onClickUser);
        mNameView.setOnClickListener(onClickUser);
        // a text with a tappable name takes the touches itself: its long press is the row's
        mContentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returns whatever the row's own long press returns, so the content counts the
                // long press as consumed only when the row handles it.
                return root.performLongClick();
            }
        });
        // The reply button hands over the review's author, not the at-user, and like the user taps
        // it does nothing when the review has no user.
        root.findViewById(R.id.review_reply).setOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                if (model.user != null) {
                    onClickReview(model, position, model.user);
                }
            }
        });
    }

    @Override
    public void onUpdateViews(final ShareReviewBean model, final int position) {
        super.onUpdateViews(model, position);
        if (model.user != null) {
            mAvatarView.setImageURI(model.user.getSmallIconUri(), model.user.isAuthFlag(), model.user.isAuthFlagSpecial());
            mNameView.setText(model.user.getDisplayName());
        } else {
            mAvatarView.setImageURI(Uri.EMPTY, false, false);
            mNameView.setText("");
        }
        mTimeView.setText(PetTimeUtils.timeFormatForShare(model.createTime));
        // A new builder on each bind: the text is built from scratch, so an at-prefix from a
        // previous review never carries over.
        SimplifySpanBuild spanBuild = new SimplifySpanBuild(root.getContext(), mContentView);
        // Only a type 2 review with an atUser gets the prefix; e.g. atUser "Momo" and content
        // "nice" give "@Momo nice", with the first part colored and tappable. Its listener closes
        // over this call's model and position, unlike the row listeners, which read the fields.
        if (model.type == 2 && model.atUser != null) {
            spanBuild.appendSpecialUnit(new SpecialTextUnit("@" + model.atUser.getDisplayName() + " ")
                    .setSpecialTextColor(0xff4a90e2)
                    .setSpecialClickableUnit(new SpecialClickableUnit(new OnClickableSpanListener() {
                        @Override
                        public void onSafeClickNotFast(TextView widget, String clickText) {
                            onClickAtUser(model, position, model.atUser);
                        }
                    }).setPressBgColor(0x33000000)));
        }
        spanBuild.appendNormalText(model.content);
        mContentView.setText(spanBuild.build());
    }

    public abstract void onClickAtUser(ShareReviewBean model, int position, UserBean userBean);

    public abstract void onClickUser(ShareReviewBean model, int position, UserBean userBean);

    public abstract void onClickReview(ShareReviewBean model, int position, UserBean userBean);
}
