/*
 * Shows one share in a ShareDetailView set inside a screen with a title bar; each static launcher
 * packs the share id and any optional extras into the intent. onSafeCreate reads the extras and
 * closes the screen when the id is not positive. onSafePostCreate then builds the view, links its
 * callbacks to the title bar's more button and to finish, and adds it to the frame layout. After
 * the share loads, the comment user, review id and comment flag together decide whether the view
 * is made active or opens the keyboard. Stop, back, release and destroy are passed on to the view
 * when it exists.
 */
package callara.client.android.petstar.ui.shares;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import callara.client.android.library.bean.ShareBean;
import callara.client.android.library.bean.UserBean;
import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.InterceptUtils;
import callara.client.android.petstar.PetstarActivity;
import callara.client.android.petstar.R;
import callara.client.android.petstar.module.ThirdShareModule;
import callara.client.android.uilibrary.titlebar.TitleBar;
import callara.client.android.uilibrary.utils.OnNotFastClickListener;

public class ShareDetailActivity extends PetstarActivity {

    /**
     * Share id from the "shareId" extra; it is -1 when the extra is absent, and any value of zero
     * or less ends the screen in onSafeCreate.
     */
    private long mShareId;

    /**
     * Optional preloaded share from the "share" extra; it may be null and is handed to
     * ShareDetailView.setup together with the id.
     */
    private ShareBean mShareDetailBean;

    /**
     * User from the "commentUser" extra; when it is set, the view is built for replying to that
     * user and the default activation after loading is skipped.
     */
    private UserBean mCommentUserBean;

    /**
     * Review id from "reviewId", -1 when absent; it is passed with the comment user when the view
     * is built, and any positive value suppresses setActive after loading.
     */
    private long mJumpReviewId;

    /**
     * Created only in onSafePostCreate, so it is null until then; stop, back, release and destroy
     * all check for null.
     */
    private ShareDetailView mShareDetailView;

    private TitleBar mTitleBar;

    /**
     * Opens the screen with only a share id; a null activity does nothing, and the slide-in
     * animation is applied to the calling activity after starting.
     */
    public static void launch(Activity activity, long shareId) {
        if (activity != null) {
            Intent intent = new Intent(activity, ShareDetailActivity.class);
            intent.putExtra("shareId", shareId);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.slide_activityin, R.anim.none_activity);
        }
    }

    /**
     * Same as the two-argument launch, but the intent's flags are replaced by the given value.
     */
    public static void launch(Activity activity, long shareId, int flags) {
        if (activity != null) {
            Intent intent = new Intent(activity, ShareDetailActivity.class).putExtra("shareId", shareId);
            intent.setFlags(flags);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.slide_activityin, R.anim.none_activity);
        }
    }

    /**
     * Opens the screen to reply to a review, with the comment flag forced to true. Because a
     * comment user is present, onShareLoadComplete neither activates the view nor shows the
     * keyboard.
     */
    public static void launchToCommentUser(Activity activity, long shareId, UserBean userBean, long reviewId) {
        if (activity != null) {
            Intent intent = new Intent(activity, ShareDetailActivity.class)
                    .putExtra("shareId", shareId)
                    .putExtra("commentUser", userBean)
                    .putExtra("reviewId", reviewId)
                    .putExtra("comment", true);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.slide_activityin, R.anim.none_activity);
        }
    }

    public static void launch(Activity activity, long shareId, ShareBean shareDetail) {
        if (activity != null) {
            Intent intent = new Intent(activity, ShareDetailActivity.class);
            intent.putExtra("shareId", shareId);
            intent.putExtra("share", shareDetail);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.slide_activityin, R.anim.none_activity);
        }
    }

    /**
     * With comment true and no comment user, the keyboard is shown once the share has loaded; with
     * comment false this behaves like the launch that passes a bean.
     */
    public static void launchToComment(Activity activity, long shareId, ShareBean shareDetail, boolean comment) {
        if (activity != null) {
            Intent intent = new Intent(activity, ShareDetailActivity.class)
                    .putExtra("shareId", shareId)
                    .putExtra("share", shareDetail)
                    .putExtra("comment", comment);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.slide_activityin, R.anim.none_activity);
        }
    }

    @Override
    public void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        mShareDetailBean = (ShareBean) getIntent().getSerializableExtra("share");
        mShareId = getIntent().getLongExtra("shareId", -1);
        mJumpReviewId = getIntent().getLongExtra("reviewId", -1);
        // Returns before the module is registered and the layout is set, so mShareDetailView stays
        // null, which the later null checks allow for.
        if (mShareId <= 0) {
            finish();
            return;
        }
        registerModule(ThirdShareModule.class);
        mCommentUserBean = (UserBean) getIntent().getSerializableExtra("commentUser");

        setContentView(R.layout.activity_share_detail);

        initTitleBar();
    }

    @Override
    protected void onSafePostCreate() {
        super.onSafePostCreate();
        // A comment user selects the reply variant, which also receives the review id; otherwise
        // the plain view is built.
        if (mCommentUserBean != null) {
            mShareDetailView = ShareDetailView.newInstance(this, mCommentUserBean, mJumpReviewId);
        } else {
            mShareDetailView = ShareDetailView.newInstance(this);
        }
        mShareDetailView.setShareDetailViewListener(new ShareDetailView.ShareDetailViewListener() {

            @Override
            public void onShowMoreBar(ShareDetailView shareDetailView) {
                showTitleBarRight();
            }

            @Override
            public void onHideMoreBar(ShareDetailView shareDetailView) {
                hideTitleBarRight();
            }

            @Override
            public void onDeleteShare(ShareDetailView shareDetailView, long shareId) {
                finish();
            }

            @Override
            public void onShareLoadComplete() {
                // Example: launch(activity, 5) leaves no user, reviewId -1 and comment false, so
                // the view is made active; launchToCommentUser sets a user, so neither branch
                // runs.
                if (mCommentUserBean == null && mJumpReviewId <= 0 && !getIntent().getBooleanExtra("comment", false)) {
                    mShareDetailView.setActive();
                }
                if (getIntent().getBooleanExtra("comment", false) && mCommentUserBean == null) {
                    mShareDetailView.showInputKeyBoard();
                }
            }
        });
        // Setup runs before the view is attached; with a null bean the view has only the id to
        // work from.
        mShareDetailView.setup(mShareId, mShareDetailBean);
        ViewGroup framelayout = (ViewGroup) findViewById(R.id.share_framelayout);
        framelayout.addView(mShareDetailView);
    }

    @Override
    protected void onSafeCheckData() {
        super.onSafeCheckData();
        mShareDetailView.checkLoadReviewData(true);
    }

    @Override
    protected void onSafeStop() {
        super.onSafeStop();
        if (mShareDetailView != null) {
            mShareDetailView.stopPlayVideo();
        }
    }

    @Override
    public void onBackPressed() {
        // The view gets the back key first, and the screen stays open whenever the view reports it
        // handled the key.
        if (mShareDetailView != null && mShareDetailView.onBackKeyDown()) {
            return;
        }
        super.onBackPressed();
    }

    private void initTitleBar() {
        mTitleBar = (TitleBar) findViewById(R.id.titleBar);
        mTitleBar.setLeftViewIsBack();
        mTitleBar.setTitleView(PetStringUtil.getString(R.string.pet_text_245));
        mTitleBar.setLeftViewOnClickListener(new OnNotFastClickListener() {

            @Override
            public void onSafeClickNotFast(View v) {
                finish();
            }

        });
        // The right button starts with no click listener until the view calls onShowMoreBar.
        hideTitleBarRight();
    }

    private void showTitleBarRight() {
        mTitleBar.setRightView(R.drawable.selector_ic_more);
        mTitleBar.setRightViewOnClickListener(new OnNotFastClickListener() {

            @Override
            public void onSafeClickNotFast(View v) {
                // When the visitor check returns true, the action menu is not opened.
                if (InterceptUtils.interceptVistor()) {
                    return;
                }
                if (mShareDetailView != null) {
                    mShareDetailView.showActionMenu();
                }
            }

        });
    }

    /**
     * Sets the same icon but clears the listener, so taps on the right button do nothing.
     */
    private void hideTitleBarRight() {
        mTitleBar.setRightView(R.drawable.selector_ic_more);
        mTitleBar.setRightViewOnClickListener(null);
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish so the slide-out replaces the default exit transition,
        // mirroring the launchers' slide-in.
        getActivity().overridePendingTransition(R.anim.none_activity, R.anim.slide_activityout);
    }

    @Override
    protected void onSafeRelease() {
        super.onSafeRelease();
        if (mShareDetailView != null) {
            // Release passes false as its first argument here and true in onSafeDestroy.
            mShareDetailView.release(false, true);
        }
    }

    @Override
    protected void onSafeDestroy() {
        super.onSafeDestroy();
        if (mShareDetailView != null) {
            mShareDetailView.release(true, true);
        }
    }
}
