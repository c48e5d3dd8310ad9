/*
 * Shows recommended users in batches of five, lets the user follow every shown user in one tap,
 * and may post an invite share to Weibo on leaving. Each resume requests the batch at mNextPageNo
 * and asks ThirdShareModule to build the invite image. The next-batch button requests the
 * following page, which replaces the list. When the share checkbox is visible and checked at
 * release, the share is posted right away if the image is ready, or later from the image callback;
 * isInitInviteShareView coordinates the two. Statistics events record opening the screen,
 * finishing through follow-all, and skipping.
 */
package callara.client.android.petstar.ui.users;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import callara.client.android.exception.ClientException;
import callara.client.android.library.WebUrlConfig;
import callara.client.android.library.bean.UserBean;
import callara.client.android.library.controller.StatisticsController;
import callara.client.android.library.controller.UserController;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.library.http.bean.GetRecommendUsersBean;
import callara.client.android.library.statistics.CommonStatistics;
import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.PetstarActivity;
import callara.client.android.petstar.R;
import callara.client.android.petstar.module.ThirdShareModule;
import callara.client.android.petstar.ui.users.adapteritem.RecommentUserItem;
import callara.client.android.sharelib.ShareUtils;
import callara.client.android.uilibrary.adapter.CommonRcvAdapter;
import callara.client.android.uilibrary.adapter.item.AdapterItem;
import callara.client.android.uilibrary.decoration.DividerDecoration;
import callara.client.android.uilibrary.publicview.LoadingView;
import callara.client.android.uilibrary.titlebar.TitleBar;
import callara.client.android.uilibrary.utils.OnNotFastClickListener;
import callara.client.android.uilibrary.utils.ToastUtils;

import java.util.List;

public class RecommendUserActivity extends PetstarActivity {

    /**
     * A null activity starts nothing.
     */
    public static void launch(Activity activity) {
        if (activity != null) {
            Intent intent = new Intent(activity, RecommendUserActivity.class);
            activity.startActivity(intent);
        }
    }

    private UsersRecyclerAdapter mUsersRecyclerAdapter;

    private CheckBox mShareButton;

    private LoadingView mLoadingView;

    /**
     * Starts at 1 and grows after each successful response, including an empty one, and is never
     * reset. The first resume asks for page 1, and a next-batch tap then asks for page 2.
     */
    private int mNextPageNo = 1;

    /**
     * Only the latest batch request is kept; it is cancelled before each load and again on release
     * and on destroy.
     */
    private Controller mLastGetDataController;

    /**
     * Filled by the image callback and read by onSafeRelease when it posts the share.
     */
    private String mInviteImagePath;

    /**
     * Pet name delivered with the invite image; it goes into the share message.
     */
    private String mPetName;

    /**
     * Handshake between the invite-bitmap callback and onSafeRelease. Whichever runs first sets
     * it; whichever runs second sees it true and posts the share, the callback only once the
     * screen is finishing.
     */
    private boolean isInitInviteShareView;

    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        registerModule(ThirdShareModule.class);
        setContentView(R.layout.activity_recommend_user);

        initTitleBar();
        initView();
    }

    @Override
    protected void onSafePostCreate() {
        super.onSafePostCreate();
        // Records that the screen was opened, once per creation.
        StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(CommonStatistics.OPEN_ADD_RECOMMEND_USER_ACTIVITY));
    }

    @Override
    protected void onSafePostResume() {
        super.onSafePostResume();
        // Runs on every resume, so returning to the screen loads the next batch and rebuilds the
        // invite image.
        loadData();
        initShareLayout();
    }

    private void initShareLayout() {
        // Requested even when the share layout is hidden; the result is only used when the
        // checkbox is visible and checked at release.
        getThirdShareModule().getInviteShareViewBitmap(new ThirdShareModule.GetInviteShareViewBitmapListener() {
            @Override
            public void getInviteShareViewBitmapComplete(String petName, String inviteImagePath) {
                // onSafeRelease already ran with sharing on, so the share is posted straight away
                // with the values just delivered. A bitmap delivered again on a later resume is
                // only kept.
                if (isInitInviteShareView && isFinishing()) {
                    // The message fills the pet_text_228 format with the pet name and with the
                    // Weibo share site URL joined by a space to ThirdShareModule.getWeiBoName().
                    // onSafeRelease builds the same text from the stored fields.
                    getThirdShareModule().shareToWeibo(String.format(PetStringUtil.getString(R.string.pet_text_228), petName,
                            WebUrlConfig.getSiteIndexUrl(WebUrlConfig.SHARE_FROM_WEIBO) + " " + ThirdShareModule.getWeiBoName()),
                            inviteImagePath, new ShareUtils.PlatformShareListener() {
                        @Override
                        public void onComplete(String platformName) {
                            ToastUtils.show(getContext(), PetStringUtil.getString(R.string.pet_text_867));
                        }

                        @Override
                        public void onError(String platformName, Throwable throwable) {
                            ToastUtils.show(getContext(), PetStringUtil.getString(R.string.pet_text_761));
                        }

                        // A cancelled share shows nothing.
                        @Override
                        public void onCancel(String platformName) {}
                    });
                } else {
                    // Storing the values and setting the flag tells a later onSafeRelease that it
                    // can share at once.
                    mPetName = petName;
                    mInviteImagePath = inviteImagePath;
                    isInitInviteShareView = true;
                }
            }

            @Override
            public void getInviteShareViewBitmapError() {
                // The flag is left unchanged here, so a release that follows still only sets it
                // and waits for a bitmap.
                ToastUtils.show(getContext(), PetStringUtil.getString(R.string.pet_text_761));
            }
        });

    }

    private void initView() {
        mLoadingView = (LoadingView) findViewById(R.id.loadingView);
        mShareButton = (CheckBox) findViewById(R.id.share);
        // Starts empty; each loadData response replaces the whole list.
        mUsersRecyclerAdapter = new UsersRecyclerAdapter(null);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.users_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new DividerDecoration(getContext(), 0xFFCCCCCC));
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(mUsersRecyclerAdapter);
        Button attentionButton = (Button) findViewById(R.id.attentionAll);
        attentionButton.setOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(CommonStatistics.CLICK_ADD_RECOMMEND_USER_ACTIVITY_DONE));
                // Sends every user currently in the adapter, with no listener, and closes the
                // screen without waiting for the result.
                registController(UserController.getInstance().attentionUsers(
                        getLoginAccount(), mUsersRecyclerAdapter.getData(), null));
                finish();
            }
        });
        Button nextBatchUserButton = (Button) findViewById(R.id.nextbatch);
        nextBatchUserButton.setOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                // Requests the page after the last one that loaded, because onNext already
                // advanced mNextPageNo.
                loadData();
            }
        });

        LinearLayout shareLayoutView = (LinearLayout) findViewById(R.id.share_layout);

        // The checkbox and its layout appear, pre-checked, only when the login type is 2;
        // otherwise both are hidden and unchecked, so onSafeRelease never shares.
        if (getLoginAccount().getLoginType() == 2) {
            mShareButton.setVisibility(View.VISIBLE);
            shareLayoutView.setVisibility(View.VISIBLE);
            mShareButton.setChecked(true);
        } else {
            mShareButton.setVisibility(View.GONE);
            shareLayoutView.setVisibility(View.GONE);
            mShareButton.setChecked(false);
        }
    }

    @Override
    protected void onSafeRelease() {
        super.onSafeRelease();
        cancelController(mLastGetDataController);
        // Sharing needs the box to be both checked and visible; hiding it in initView blocks
        // sharing even if it were checked.
        if (mShareButton.isChecked()&&mShareButton.getVisibility()==View.VISIBLE) {
            // The image is already built, so the share uses the stored pet name and path.
            if (isInitInviteShareView) {
                getThirdShareModule().shareToWeibo(String.format(PetStringUtil.getString(R.string.pet_text_228), mPetName,
                        WebUrlConfig.getSiteIndexUrl(WebUrlConfig.SHARE_FROM_WEIBO) + " " + ThirdShareModule.getWeiBoName()),
                        mInviteImagePath, new ShareUtils.PlatformShareListener() {
                            @Override
                            public void onComplete(String platformName) {
                                ToastUtils.show(getContext(), PetStringUtil.getString(R.string.pet_text_867));
                            }

                            @Override
                            public void onError(String platformName, Throwable throwable) {
                                ToastUtils.show(getContext(), PetStringUtil.getString(R.string.pet_text_761));
                            }

                            @Override
                            public void onCancel(String platformName) {
                            }
                        });
            } else {
                // The image is not ready yet; setting the flag lets the bitmap callback post the
                // share once it arrives, as long as the screen is finishing.
                isInitInviteShareView = true;
            }
        }
    }

    @Override
    protected void onSafeDestroy() {
        super.onSafeDestroy();
        cancelController(mLastGetDataController);
        // The adapter is released only after the request is cancelled, so no response writes into
        // a released adapter.
        releaseCommonAdapter(mUsersRecyclerAdapter);
    }

    private void initTitleBar() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.titleBar);
        // The left view is hidden, but it still gets the same skip handler as the right view.
        titleBar.setLeftViewIsGone();
        titleBar.setTitleView(PetStringUtil.getString(R.string.pet_text_552));
        titleBar.setLeftViewOnClickListener(new OnNotFastClickListener() {

            @Override
            public void onSafeClickNotFast(View v) {
                StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(CommonStatistics.CLICK_ADD_RECOMMEND_USER_ACTIVITY_JUMP));
                finish();
            }
        });
        // The right-hand text also skips: it records the skip event and closes the screen.
        titleBar.setRightView(PetStringUtil.getString(R.string.pet_text_24));
        titleBar.setRightViewOnClickListener(new OnNotFastClickListener() {

            @Override
            public void onSafeClickNotFast(View v) {
                StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(CommonStatistics.CLICK_ADD_RECOMMEND_USER_ACTIVITY_JUMP));
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Records the same skip event as the title bar buttons, after the back action has run.
        StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(CommonStatistics.CLICK_ADD_RECOMMEND_USER_ACTIVITY_JUMP));
    }

    private void loadData() {
        // Cancelling first keeps only the latest batch request live, so an older response cannot
        // overwrite a newer batch.
        cancelController(mLastGetDataController);
        registController(mLastGetDataController = UserController.getInstance().getRecommendUsers(getLoginAccount(), mNextPageNo, 5,
                new Listener<GetRecommendUsersBean>(){
                    @Override
                    public void onStart(Controller controller) {
                        mLoadingView.setLoading(PetStringUtil.getString(R.string.loading));
                    }

                    @Override
                    public void onNext(Controller controller, GetRecommendUsersBean result) {
                        // Replaces the list instead of appending, so each batch of five takes the
                        // place of the one before it.
                        mUsersRecyclerAdapter.setData(result.users);
                        if (!mUsersRecyclerAdapter.isDataEmpty()) {
                            mLoadingView.setLoading(false);
                        } else {
                            mLoadingView.setNoDataVisible(PetStringUtil.getString(R.string.pet_text_727));
                        }
                        // Advances even when the batch came back empty.
                        mNextPageNo++;
                    }

                    @Override
                    public void onError(Controller controller, ClientException error) {
                        // The retry on the fail view asks for the same page again, since
                        // mNextPageNo only advances in onNext. When rows are already showing, only
                        // a toast appears and the current batch stays.
                        if (mUsersRecyclerAdapter.isDataEmpty()) {
                            mLoadingView.setLoadFailVisible(error.getDetail());
                            mLoadingView.setOnLoadFailListener(new LoadingView.OnLoadingViewClickFailListener() {
                                @Override
                                public void onClickFailView() {
                                    loadData();
                                }
                            });
                        } else {
                            ToastUtils.show(getContext(), error.getDetail());
                        }
                    }
                }));
    }

    /**
     * Rows are plain RecommentUserItem views; no row taps are handled here.
     */
    private class UsersRecyclerAdapter extends CommonRcvAdapter<UserBean> {

        protected UsersRecyclerAdapter(List<UserBean> data) {
            super(data);
        }

        @Override
        public AdapterItem<UserBean> onCreateItem(int viewType) {
            return new RecommentUserItem();
        }

    }

}
