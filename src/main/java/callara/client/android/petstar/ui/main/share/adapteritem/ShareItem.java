/*
 * Binds one share to its list row and turns its taps into calls on abstract hooks that a subclass
 * implements. onBindViews finds the text, time, button, likers and review views, and creates the
 * ShareView in code. onSetViews places the ShareView and wires every listener. onUpdateViews fills
 * all the views for the row's share. The listeners read the item's model field when tapped, so a
 * reused row acts on the share it shows now. updateLikeData and updateReviewData can also be
 * called on their own to redraw after a like or a review changes.
 */
package callara.client.android.petstar.ui.main.share.adapteritem;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import callara.client.android.library.BaseApplication;
import callara.client.android.library.bean.PartyBean;
import callara.client.android.library.bean.ShareBean;
import callara.client.android.library.bean.ShareReviewBean;
import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.library.utils.PetTimeUtils;
import callara.client.android.petstar.InterceptUtils;
import callara.client.android.petstar.R;
import callara.client.android.petstar.ui.skin.SkinManager;
import callara.client.android.uilibrary.adapter.item.AdapterItem;
import callara.client.android.uilibrary.publicview.ShareLikeListView;
import callara.client.android.uilibrary.publicview.ShareView;
import callara.client.android.uilibrary.simplifyspan.SimplifySpanBuild;
import callara.client.android.uilibrary.simplifyspan.unit.SpecialClickableUnit;
import callara.client.android.uilibrary.simplifyspan.unit.SpecialTextUnit;
import callara.client.android.uilibrary.utils.OnClickableSpanListener;
import callara.client.android.uilibrary.utils.OnNotFastClickListener;
import callara.client.android.uilibrary.utils.ViewUtils;

/**
 * A share in a list (its title is the list's sticky header): the content (a tap opens it, a
 * double tap likes it), the text with its party tag, the like, comment and share buttons, the
 * likers and the first reviews with a link to all of them. A visitor's like is sent to sign in.
 */
public abstract class ShareItem extends AdapterItem<ShareBean> {

    /**
     * At most this many reviews are drawn under a share; the rest are reached through the
     * more-comment link.
     */
    private static final int MAX_REVIEWS = 3;

    /**
     * Created in onBindViews rather than found in the layout; it is public, so code outside the
     * item can reach it.
     */
    public ShareView content;
    private TextView mContentView;
    private TextView mTimeView;
    private TextView mLikeView;
    private TextView mCommentView;
    private TextView mThirdShareView;
    private ShareLikeListView mLikesView;
    private LinearLayout mReviewsLayout;
    private TextView mMoreCommentView;

    @Override
    public int getLayoutResId() {
        return R.layout.item_share;
    }

    @Override
    public void onBindViews(View root) {
        super.onBindViews(root);
        mContentView = (TextView) root.findViewById(R.id.share_content);
        mTimeView = (TextView) root.findViewById(R.id.time);
        mLikeView = (TextView) root.findViewById(R.id.like_text);
        mCommentView = (TextView) root.findViewById(R.id.comment_text);
        mThirdShareView = (TextView) root.findViewById(R.id.share_text);
        mLikesView = (ShareLikeListView) root.findViewById(R.id.horizontal_user_list);
        mReviewsLayout = (LinearLayout) root.findViewById(R.id.reviews_layout);
        mMoreCommentView = (TextView) root.findViewById(R.id.more_comment);
        content = new ShareView(root.getContext());
    }

    @Override
    public void onSetViews() {
        // The ShareView built in onBindViews is added to the content layout here, filling its
        // width.
        super.onSetViews();
        ((ViewGroup) root.findViewById(R.id.content_layout)).addView(content,
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        content.setOnShareViewListener(new ShareView.OnShareViewListener() {
            @Override
            public void onClickContent(View view, ShareBean shareBean) {
                // Passes the model field, not the listener's shareBean argument.
                ShareItem.this.onClickContent(model);
            }

            @Override
            public void onClickLike(View view, ShareBean shareBean) {
                // The like and its animation happen only when neither interception check returns
                // true.
                if (!InterceptUtils.interceptVistor() && !InterceptUtils.interceptAvatar()) {
                    // A double tap on a share that is already liked only replays the animation; no
                    // second like is sent.
                    if (!model.isLike()) {
                        ShareItem.this.onClickLike(model);
                    }
                    content.showLikeAnim();
                }
            }
        });
        mLikeView.setOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                // Unliking skips the interception checks that a new like must pass.
                if (model.isLike()) {
                    onClickUnLike(model);
                } else if (!InterceptUtils.interceptVistor() && !InterceptUtils.interceptAvatar()) {
                    onClickLike(model);
                }
            }
        });
        mCommentView.setOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                onClickComment(model);
            }
        });
        mThirdShareView.setOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                onShowShareView(model);
            }
        });
        mMoreCommentView.setOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                onClickMoreComment(model);
            }
        });
    }

    @Override
    public void onUpdateViews(ShareBean model, int position) {
        super.onUpdateViews(model, position);
        content.setContentSize(model);
        // isLoadFull() is passed on, so a row bound during a scroll keeps the small image until
        // loadFullShareBean is called.
        content.setupShareBean(model, isLoadFull());
        // a party's share starts its text with the party's tag, which opens the party
        if (model.activity != null) {
            SimplifySpanBuild spanBuild = new SimplifySpanBuild(BaseApplication.app, mContentView);
            // The shared clickable unit gets its pressed colour again on each bind; the tag takes
            // the skin's colour, with the app colour as the fallback.
            spanBuild.appendSpecialUnit(new SpecialTextUnit("#" + model.activity.title + "# ")
                    .setSpecialClickableUnit(mPartyClickableUnit.setPressBgColor(ContextCompat.getColor(BaseApplication.app, R.color.clickoverlay)))
                    .setSpecialTextColor(SkinManager.getInstance().getColor("skin_share_content_tag_txt", R.color.skin_share_content_tag_txt)));
            // A party share with no text still shows its tag, and the text view stays visible.
            spanBuild.appendNormalText(model.content == null ? "" : model.content);
            mContentView.setText(spanBuild.build());
            mContentView.setVisibility(View.VISIBLE);
        } else {
            mContentView.setText(model.content);
            // Without a party, the text view is hidden when the content is null or empty.
            mContentView.setVisibility(TextUtils.isEmpty(model.content) ? View.GONE : View.VISIBLE);
        }
        mTimeView.setText(PetTimeUtils.timeFormatForShare(model.createTime));
        // The time is always filled in, but shown only where the subclass's isShowTime returns
        // true.
        mTimeView.setVisibility(isShowTime() ? View.VISIBLE : View.GONE);
        // Both read the item's model field, not this method's parameter.
        updateLikeData();
        updateReviewData();
    }

    /** The content's full image, once the list rests. */
    public void loadFullShareBean() {
        if (model != null) {
            content.setupShareBean(model, true);
        }
    }

    public void updateLikeData() {
        if (model == null) {
            return;
        }
        // The icon and the selected state follow isLike, so a like or unlike shows once this is
        // called again.
        ViewUtils.setLeftDrawable(mLikeView, model.isLike() ? R.drawable.share_praise_light : R.drawable.share_praise_grey);
        mLikeView.setSelected(model.isLike());
        // The likers strip is hidden when the like list is null or empty.
        if (model.likes == null || model.likes.isEmpty()) {
            mLikesView.setVisibility(View.GONE);
        } else {
            mLikesView.setVisibility(View.VISIBLE);
            mLikesView.bindData(getActivity(), model, true);
        }
    }

    public void updateReviewData() {
        if (model == null) {
            return;
        }
        // Reviews of an earlier share are removed first, because the row is reused.
        mReviewsLayout.removeAllViews();
        int count = 0;
        if (model.reviews != null) {
            for (ShareReviewBean review : model.reviews) {
                // Stops once MAX_REVIEWS have been drawn; a review with no user is skipped and
                // does not count toward that limit.
                if (count == MAX_REVIEWS) {
                    break;
                }
                if (review.user == null) {
                    continue;
                }
                TextView reviewView = (TextView) View.inflate(root.getContext(), R.layout.item_share_list_review, null);
                // A review of type 2 with a target user shows both names joined by the
                // pet_text_186 string; any other review shows its author alone, followed by " : "
                // and its text.
                String name = review.type == 2 && review.atUser != null
                        ? review.user.getDisplayName() + PetStringUtil.getString(R.string.pet_text_186) + review.atUser.getDisplayName()
                        : review.user.getDisplayName();
                reviewView.setText(name + " : " + review.content);
                mReviewsLayout.addView(reviewView);
                count++;
            }
        }
        mReviewsLayout.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        // The link shows when the share has more reviews than were drawn: reviewNum 5 with 3 drawn
        // shows it, while reviewNum 2 with 2 drawn hides it.
        mMoreCommentView.setVisibility(model.reviewNum > count ? View.VISIBLE : View.GONE);
        // The total goes into the string's format, and the text is set even while the link is
        // hidden.
        mMoreCommentView.setText(String.format(PetStringUtil.getString(R.string.share_more_comment), model.reviewNum));
    }

    /** The party tag's tap, for the share shown at that time. */
    private final SpecialClickableUnit mPartyClickableUnit = new SpecialClickableUnit(new OnClickableSpanListener() {
        @Override
        public void onSafeClickNotFast(TextView widget, String clickText) {
            // The unit is created when the item is constructed, before any bind, and reads the
            // model field when tapped; it does nothing before a share is bound or when the share
            // has no party.
            if (model != null && model.activity != null) {
                onClickParty(model, model.activity);
            }
        }
    });

    /** False while the list scrolls: the content shows its small image. */
    public abstract boolean isLoadFull();

    /**
     * Decides whether the time view is shown.
     */
    public abstract boolean isShowTime();

    public abstract void onClickContent(ShareBean model);

    /**
     * Called from the like button or a double tap, only after both interception checks pass and
     * only while the share is not yet liked.
     */
    public abstract void onClickLike(ShareBean model);

    /**
     * Called from the like button whenever the share is already liked, with no checks.
     */
    public abstract void onClickUnLike(ShareBean model);

    public abstract void onClickComment(ShareBean model);

    public abstract void onClickMoreComment(ShareBean model);

    public abstract void onShowShareView(ShareBean model);

    public abstract void onClickParty(ShareBean model, PartyBean party);

    /**
     * The activity handed to the likers strip when it binds.
     */
    public abstract Activity getActivity();
}
