/*
 * Abstract header item for a share detail list: it inflates share_detail_head, binds its views,
 * wires click handlers, and on each update fills the views from the share that getShareBean()
 * returns. onBindViews must run before onSetViews and onUpdateViews, because those two use the
 * fields and the ShareView created there. Click handlers read the current share when tapped, check
 * for null and for visitor or avatar interception, then forward to the abstract callbacks that
 * subclasses implement. Like and unlike taps also play heart animations, and mHideLikeAnimatorSet
 * holds the current unlike burst so a newer animation can cancel it.
 */
package callara.client.android.petstar.ui.shares.adapteritem;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import callara.client.android.library.BaseApplication;
import callara.client.android.library.account.AccountManager;
import callara.client.android.library.bean.PartyBean;
import callara.client.android.library.bean.ShareBean;
import callara.client.android.library.statistics.CommonStatistics;
import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.library.utils.PetTimeUtils;
import callara.client.android.petstar.InterceptUtils;
import callara.client.android.petstar.PetstarActivity;
import callara.client.android.petstar.R;
import callara.client.android.petstar.ui.adapteritem.WithLoadingViewHeadItem;
import callara.client.android.petstar.ui.gift.GiftSendActivity;
import callara.client.android.petstar.ui.skin.SkinManager;
import callara.client.android.uilibrary.publicview.ShareLikeListView;
import callara.client.android.uilibrary.publicview.ShareTitleView;
import callara.client.android.uilibrary.publicview.ShareView;
import callara.client.android.uilibrary.simplifyspan.SimplifySpanBuild;
import callara.client.android.uilibrary.simplifyspan.unit.SpecialClickableUnit;
import callara.client.android.uilibrary.simplifyspan.unit.SpecialTextUnit;
import callara.client.android.uilibrary.utils.OnClickListener;
import callara.client.android.uilibrary.utils.OnClickableSpanListener;
import callara.client.android.uilibrary.utils.OnNotFastClickListener;
import callara.client.android.uilibrary.utils.ViewUtils;
import callara.client.android.uilibrary.widget.ShareLikeAnimView;
import callara.client.android.utils.StringUtils;
import callara.client.android.utils.executor.MainThreadExecutor;

/**
 * Subclasses supply the data through getShareBean() and getActivity(), and the actions through the
 * abstract onClick and show/hide callbacks; this class only decides when to call them.
 */
public abstract class ShareDetailItem extends WithLoadingViewHeadItem {

    private ShareTitleView mShareTitleView;
    private TextView mTimeView;
    private TextView mShareContentView;
    private TextView mCommentCountView;

    private TextView mThirdShareView;
    private TextView mCommentView;
    private TextView mLikeView;
    private ShareLikeListView mLikesUserListLayout;
    /**
     * Null until the first unlike tap; afterwards it holds the most recent unlike burst so the
     * next like or unlike can cancel it first.
     */
    private AnimatorSet mHideLikeAnimatorSet;
    private ShareLikeAnimView mHeart;
    private TextView mGiftView;

    /**
     * Left half of the broken heart that flies apart on unlike; shown only while its animation
     * runs.
     */
    private View mHeartLeft;

    /**
     * Right half of the broken heart; mirrors the left half's motion.
     */
    private View mHeartRight;

    private View mToolLayout;

    private View mTextLine;

    /**
     * Created in code rather than inflated, then added to content_layout in onSetViews.
     */
    public ShareView mShareView;

    public ShareDetailItem(Activity activity, RecyclerView recyclerView) {
        super(activity, recyclerView);
    }

    @Override
    public int getContentLayoutResId() {
        return R.layout.share_detail_head;
    }

    @Override
    public void onBindViews(View root) {
        // The parent binds its own views first; the fields below are all looked up under the same
        // root.
        super.onBindViews(root);
        mShareTitleView = (ShareTitleView) root.findViewById(R.id.user_info_layout);
        mTimeView = (TextView) root.findViewById(R.id.time);
        mShareContentView = (TextView)root.findViewById(R.id.share_content);
        mCommentCountView = (TextView)root.findViewById(R.id.text_line_text_view);
        mLikesUserListLayout = (ShareLikeListView) root.findViewById(R.id.horizontal_user_list);
        mLikeView = (TextView) root.findViewById(R.id.like_text);
        mGiftView= (TextView) root.findViewById(R.id.gift_text);
        mCommentView = (TextView) root.findViewById(R.id.comment_text);
        mThirdShareView = (TextView) root.findViewById(R.id.share_text);
        mHeart = (ShareLikeAnimView) root.findViewById(R.id.share_like_heart);
        mHeartLeft = root.findViewById(R.id.share_like_heart_left);
        mHeartRight = root.findViewById(R.id.share_like_heart_right);
        mToolLayout = root.findViewById(R.id.tools_layout);
        mTextLine = root.findViewById(R.id.text_line);
        // Uses the subclass's getActivity(), so that must already return an activity when views
        // are bound.
        mShareView = new ShareView(getActivity());
    }

    @Override
    public void onSetViews() {
        super.onSetViews();
        // Starts hidden; onUpdateViews shows it once a share is present.
        mTextLine.setVisibility(View.GONE);
        mShareView.setVolumn(1.0f);
        ViewGroup contentViewLayout = (ViewGroup) root.findViewById(R.id.content_layout);
        // The media view fills the container's width and takes the height its content needs.
        contentViewLayout.addView(mShareView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Each callback re-reads getShareBean() at tap time, so it acts on the share currently
        // shown; the two follow actions also stop when InterceptUtils.interceptVistor()
        // intercepts.
        mShareTitleView.setShareTitleClickListener(new ShareTitleView.OnShareTitleViewListener() {
            @Override
            public void onClickShareTitle(View view) {
                if (getShareBean() != null) {
                    ShareDetailItem.this.onClickShareTitleBar(getShareBean());
                }
            }

            @Override
            public void onClickPet(View view) {
                if (getShareBean() != null) {
                    ShareDetailItem.this.onClickShareTitleBarPet(getShareBean());
                }
            }

            @Override
            public void onClickSpecialAttention(View view) {
                if (getShareBean() != null && !InterceptUtils.interceptVistor()) {
                    ShareDetailItem.this.onClickShareTitleBarSpecialAttention(getShareBean());
                }
            }

            @Override
            public void onClickAttention(View view) {
                if (getShareBean() != null && !InterceptUtils.interceptVistor()) {
                    ShareDetailItem.this.onClickShareTitleBarAttention(getShareBean());
                }
            }
        });
        // A comment needs a loaded share and must pass the visitor check before the subclass is
        // told.
        mCommentView.setOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View view) {
                if (getShareBean() != null && !InterceptUtils.interceptVistor()) {
                    ShareDetailItem.this.onClickComment(getShareBean());
                }
            }
        });
        mGiftView.setOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View view) {
                if(!InterceptUtils.interceptVistor()) {
                    // The gift screen needs the share owner's uid, so a share without a user does
                    // nothing.
                    if(getShareBean() != null && getShareBean().user != null && getActivity() != null) {
                        // getActivity() is cast to PetstarActivity here, so any other Activity
                        // type would throw ClassCastException on this tap.
                        GiftSendActivity.launch((PetstarActivity) getActivity(), getShareBean().user.uid);
                    }
                }
            }
        });
        mThirdShareView.setOnClickListener(onClickThirdShare);
    }

    /**
     * Reads the share when tapped, not when created, so one listener instance serves every share
     * shown.
     */
    private OnNotFastClickListener onClickThirdShare = new OnNotFastClickListener() {
        @Override
        public void onSafeClickNotFast(View view) {
            ShareBean shareBean = getShareBean();
            if (shareBean != null) {
                ShareDetailItem.this.onClickThirdShare(shareBean);
            }
        }
    };

    /**
     * Two branches: with no share, every detail view is hidden and the media view is detached;
     * with a share, each view is filled and made visible.
     */
    @Override
    public void onUpdateViews() {
        super.onUpdateViews();
        ShareBean shareDetailBean = getShareBean();
        if (shareDetailBean == null) {
            // Drops the listener and calls release() on the media view, so no callbacks come from
            // a share that is no longer shown.
            onHideMoreBar();
            mShareView.setupShareBean(null, true);
            mShareView.setOnShareViewListener(null);
            mShareView.release();
            mCommentCountView.setVisibility(View.GONE);
            mTimeView.setVisibility(View.GONE);
            mShareContentView.setVisibility(View.GONE);
            mThirdShareView.setVisibility(View.GONE);
            mCommentView.setVisibility(View.GONE);
            mLikeView.setVisibility(View.GONE);
            mShareTitleView.setVisibility(View.GONE);
            mLikesUserListLayout.setVisibility(View.GONE);
        } else {
            mToolLayout.setVisibility(View.VISIBLE);
            mTextLine.setVisibility(View.VISIBLE);
            onShowMoreBar();
            // The content size is set from the bean before the bean itself is handed to the media
            // view.
            mShareView.setContentSize(shareDetailBean);
            mShareView.setupShareBean(shareDetailBean, true);
            mShareView.setOnShareViewListener(mOnShareViewListener);
            // A positive review count is shown as the number followed by the string pet_text_320,
            // e.g. 12 becomes "12" plus that string; zero or a negative count hides the view.
            if (shareDetailBean.reviewNum > 0) {
                mCommentCountView.setVisibility(View.VISIBLE);
                mCommentCountView.setText(shareDetailBean.reviewNum + PetStringUtil.getString(R.string.pet_text_320));
            } else {
                mCommentCountView.setVisibility(View.GONE);
            }
            mTimeView.setText(PetTimeUtils.timeFormatForShare(shareDetailBean.createTime));
            mTimeView.setVisibility(View.VISIBLE);

            // When the share belongs to an activity, the text starts with a clickable tag, e.g.
            // title "Walk" gives "#Walk# " followed by the content after filterNewline; the tag
            // color comes from the current skin.
            if (shareDetailBean.activity != null) {
                String content = shareDetailBean.content;
                if (!TextUtils.isEmpty(content)) {
                    content = StringUtils.filterNewline(content);
                }
                SimplifySpanBuild spanBuild = new SimplifySpanBuild(BaseApplication.app, mShareContentView);
                // mSpecialClickableUnit is one shared instance; its press color is set again on
                // every update before it is attached to the new span.
                spanBuild.appendSpecialUnit(new SpecialTextUnit("#" + shareDetailBean.activity.title + "# ")
                        .setSpecialClickableUnit(mSpecialClickableUnit.setPressBgColor(ContextCompat.getColor(BaseApplication.app, R.color.clickoverlay)))
                        .setSpecialTextColor(SkinManager.getInstance().getColor("skin_share_content_tag_txt", R.color.skin_share_content_tag_txt)));
                spanBuild.appendNormalText(content);
                mShareContentView.setText(spanBuild.build());
                mShareContentView.setVisibility(View.VISIBLE);
            }else if (!TextUtils.isEmpty(shareDetailBean.content)) {
                mShareContentView.setText(shareDetailBean.content);
                mShareContentView.setVisibility(View.VISIBLE);
            } else {
                mShareContentView.setVisibility(View.GONE);
            }
            // If the share has no user, the title view keeps whatever visibility it had before.
            if (shareDetailBean.user != null) {
                mShareTitleView.setVisibility(View.VISIBLE);
                // Passes the logged-in account's uid; getLoginAccount() is dereferenced directly,
                // so it must not be null here.
                mShareTitleView.setUp(shareDetailBean, AccountManager.getInstance().getLoginAccount().getUid(), false);
                mShareTitleView.rootView.setOnClickListener(mShareTitleBarOnClickListener);
            }

            mThirdShareView.setVisibility(View.VISIBLE);
            mCommentView.setVisibility(View.VISIBLE);
            mLikeView.setVisibility(View.VISIBLE);
            // Like state and likers list are rebuilt on every update because the like listener
            // captures this bean.
            refreshShareLikeData(shareDetailBean);
        }
    }

    /**
     * Picks the icon and the tap action from isLike(): a liked share gets a light icon and an
     * unlike action, otherwise a grey icon and a like action. The item never flips the state
     * itself; until an update passes a changed bean, repeated taps repeat the same action.
     */
    private void refreshShareLikeData(final ShareBean shareDetailBean) {
        if (shareDetailBean.isLike()) {
            ViewUtils.setLeftDrawable(mLikeView, R.drawable.share_praise_light);
            mLikeView.setOnClickListener(new OnClickListener() {
                @Override
                public void onSafeClick(View view) {
                    // Both the visitor and avatar checks must pass; the animation plays before the
                    // subclass is told, so it starts at once on tap.
                    if(!InterceptUtils.interceptVistor() && !InterceptUtils.interceptAvatar()) {
                        showUnLikeAnim(null);
                        onClickUnLike(shareDetailBean);
                    }
                }
            });
        } else {
            ViewUtils.setLeftDrawable(mLikeView, R.drawable.share_praise_grey);
            mLikeView.setOnClickListener(new OnClickListener() {
                @Override
                public void onSafeClick(View view) {
                    if(!InterceptUtils.interceptVistor() && !InterceptUtils.interceptAvatar()) {
                        showLikeAnim(null);
                        onClickLike(shareDetailBean);
                    }
                }
            });
        }

        // The likers row is hidden for a null or empty list and only bound when it has entries.
        if (shareDetailBean.likes == null || shareDetailBean.likes.isEmpty()) {
            mLikesUserListLayout.setVisibility(View.GONE);
        } else {
            mLikesUserListLayout.setVisibility(View.VISIBLE);
            mLikesUserListLayout.bindData(getActivity(), shareDetailBean, true);
        }
    }

    /**
     * Handles taps coming from inside the media view, such as a double tap on the picture.
     */
    private ShareView.OnShareViewListener mOnShareViewListener = new ShareView.OnShareViewListener() {
        @Override
        public void onClickContent(View v, ShareBean shareDetailBean) {
            ShareDetailItem.this.onClickContent(shareDetailBean);
        }

        @Override
        public void onClickLike(View v, ShareBean shareDetailBean) {
            // Counted before any check, so blocked or repeated double taps are still recorded.
            CommonStatistics.addStatisticEvent(CommonStatistics.SHARE_DETAIL_DOUBLE_CLICK_PICTURE);
            if(!InterceptUtils.interceptAvatar()) {
                if (shareDetailBean == null) {
                    return;
                }
                // A visitor, or a share already liked, gets only the animation; onClickLike is
                // forwarded only for a logged-in user on an unliked share.
                if (!AccountManager.getInstance().getLoginAccount().isVistor()) {
                    if (!shareDetailBean.isLike()) {
                        ShareDetailItem.this.onClickLike(shareDetailBean);
                    }
                }

                mShareView.showLikeAnim();
            }
        }
    };

    /**
     * Click target of the activity tag span; it re-checks that the current share still has an
     * activity before forwarding.
     */
    private SpecialClickableUnit mSpecialClickableUnit = new SpecialClickableUnit(new OnClickableSpanListener() {
        @Override
        public void onSafeClickNotFast(TextView widget, String clickText) {
            ShareBean shareBean = getShareBean();
            if (shareBean != null && shareBean.activity != null) {
                onClickShareParty(shareBean, shareBean.activity);
            }
        }
    });

    /**
     * Attached to the title view's root in onUpdateViews; it forwards to the same callback as
     * onClickShareTitle.
     */
    private OnNotFastClickListener mShareTitleBarOnClickListener = new OnNotFastClickListener() {
        @Override
        public void onSafeClickNotFast(View v) {
            ShareBean shareBean = getShareBean();
            if (shareBean != null) {
                ShareDetailItem.this.onClickShareTitleBar(shareBean);
            }
        }
    };

    public abstract void onClickContent(ShareBean shareBean);

    public abstract void onClickLike(ShareBean shareBean);

    public abstract void onClickUnLike(ShareBean shareBean);

    public abstract void onClickComment(ShareBean shareBean);

    public abstract void onClickPlay(ShareBean shareBean);

    public abstract void onClickThirdShare(ShareBean shareBean);

    public abstract void onClickShareTitleBar(ShareBean shareBean);

    public abstract void onClickShareTitleBarPet(ShareBean shareBean);

    public abstract void onClickShareTitleBarSpecialAttention(ShareBean shareBean);

    public abstract void onClickShareTitleBarAttention(ShareBean shareBean);

    public abstract void onClickShareParty(ShareBean shareBean, PartyBean partyBean);

    public abstract void onShowMoreBar();

    public abstract void onHideMoreBar();

    /**
     * Used to build the media view, launch the gift screen and bind the likers list.
     */
    public abstract Activity getActivity();

    /**
     * Read on every update and every tap; null means no share is loaded and every handler then
     * does nothing.
     */
    public abstract ShareBean getShareBean();

    /**
     * Cancels any running unlike burst so the two heart animations never overlap, then starts the
     * heart view's own like animation.
     */
    private void showLikeAnim(final Animator.AnimatorListener listener) {

        if (mHideLikeAnimatorSet != null) {
            mHideLikeAnimatorSet.cancel();
        }
        mHeart.starLikeAnim();
    }

    /**
     * Breaks the heart in two: over 1000 ms the left half turns 0 to -90 degrees, fades 0.8 to 0,
     * moves x -10 to -80 and y 0 to 80; the right half mirrors it with 0 to 90 degrees and x 10 to
     * 90.
     */
    private void showUnLikeAnim(final Animator.AnimatorListener listener) {

        if (mHideLikeAnimatorSet != null) {
            mHideLikeAnimatorSet.cancel();
        }

        ObjectAnimator rotationXAnimLeft = ObjectAnimator.ofFloat(mHeartLeft, "rotation", new float[]{0, -90}).setDuration(1000);
        ObjectAnimator alphaAnimLeft = ObjectAnimator.ofFloat(mHeartLeft, "alpha", new float[]{0.8f, 0}).setDuration(1000);
        ObjectAnimator translationXAnimLeft = ObjectAnimator.ofFloat(mHeartLeft, "translationX", new float[]{-10, -80}).setDuration(1000);
        ObjectAnimator translationYAnimLeft = ObjectAnimator.ofFloat(mHeartLeft, "translationY", new float[]{0, 80}).setDuration(1000);
        translationYAnimLeft.setDuration(1000);
        // Only the translationY animator of each half gets a listener, so each half's visibility
        // changes once per burst rather than once per property.
        translationYAnimLeft.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(final Animator animator) {
                // Each listener step is posted through MainThreadExecutor because it changes view
                // visibility, and any exception it throws is ignored.
                MainThreadExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (mHeartLeft != null) {
                                mHeartLeft.setVisibility(View.VISIBLE);
                            }
                            if (listener != null) {
                                listener.onAnimationStart(animator);
                            }
                        } catch (Exception e) {
                        }
                    }
                });
            }

            @Override
            public void onAnimationEnd(final Animator animator) {
                // At the end the half turns INVISIBLE, which keeps its layout space, and the
                // caller's listener, if any, is told.
                MainThreadExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (mHeartLeft != null) {
                                mHeartLeft.setVisibility(View.INVISIBLE);
                            }
                            if (listener != null) {
                                listener.onAnimationEnd(animator);
                            }
                        } catch (Exception e) {
                        }
                    }
                });
            }

            @Override
            public void onAnimationCancel(final Animator animator) {
                // A cancel, which comes when a newer like or unlike cancels this set, also hides
                // the half, so it is not left frozen halfway.
                MainThreadExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (mHeartLeft != null) {
                                mHeartLeft.setVisibility(View.INVISIBLE);
                            }
                            if (listener != null) {
                                listener.onAnimationCancel(animator);
                            }
                        } catch (Exception e) {
                        }
                    }
                });
            }

            @Override
            public void onAnimationRepeat(final Animator animator) {
                MainThreadExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (mHeartLeft != null) {
                                mHeartLeft.setVisibility(View.INVISIBLE);
                            }
                            if (listener != null) {
                                listener.onAnimationRepeat(animator);
                            }
                        } catch (Exception e) {
                        }

                    }
                });
            }
        });


        ObjectAnimator alphaAnimRight = ObjectAnimator.ofFloat(mHeartRight, "alpha", new float[]{0.8f, 0}).setDuration(1000);
        ObjectAnimator translationXAnimRight = ObjectAnimator.ofFloat(mHeartRight, "translationX", new float[]{10, 90}).setDuration(1000);
        ObjectAnimator rotationXAnimRight = ObjectAnimator.ofFloat(mHeartRight, "rotation", new float[]{0, 90}).setDuration(1000);
        ObjectAnimator translationYAnimRight = ObjectAnimator.ofFloat(mHeartRight, "translationY", new float[]{0, 80}).setDuration(1000);
        translationYAnimRight.setDuration(1000);
        // The right half's listener does not forward to the caller's listener; its end handler
        // re-enables the like button instead.
        translationYAnimRight.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                MainThreadExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (mHeartRight != null) {
                                mHeartRight.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                        }

                    }
                });
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                MainThreadExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (mHeartRight != null) {
                                mHeartRight.setVisibility(View.INVISIBLE);
                            }
                            if (mLikeView != null) {
                                mLikeView.setEnabled(true);
                            }
                        } catch (Exception e) {
                        }

                    }
                });
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                MainThreadExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (mHeartRight != null) {
                                mHeartRight.setVisibility(View.INVISIBLE);
                            }
                        } catch (Exception e) {
                        }
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
                MainThreadExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (mHeartRight != null) {
                                mHeartRight.setVisibility(View.INVISIBLE);
                            }
                        } catch (Exception e) {
                        }
                    }
                });
            }
        });

        // A new set is built on every call and replaces the field; the previous one was cancelled
        // above, so its cancel handlers hide the old halves.
        mHideLikeAnimatorSet = new AnimatorSet();
        // All eight animators run together, and each half follows the listener attached to its
        // translationY animator.
        mHideLikeAnimatorSet.playTogether(rotationXAnimLeft, alphaAnimLeft, translationXAnimLeft, translationYAnimLeft,
                rotationXAnimRight, alphaAnimRight, translationXAnimRight, translationYAnimRight);
        mHideLikeAnimatorSet.start();
    }
}
