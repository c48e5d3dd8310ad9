/*
 * Shows one share with its reviews in a pull-to-refresh list: the share is drawn by a head item
 * that reads mShareDetailBean lazily, and reviews are paged in below it by a page loader feeding
 * the adapter. Attaching to a window registers on the common event bus and loads the detail, so
 * setup should run before attachment to set the id every request uses. Two listeners turn detail
 * and review responses into view state, and bus events for reviews, likes, follows and notes patch
 * the same bean and list in place before redrawing the head item. A comment input bar with a
 * dimming mask sends new reviews or replies. Detaching cancels the last requests and detaches all
 * tracked controller listeners.
 */
package callara.client.android.petstar.ui.shares;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import callara.client.android.exception.ClientException;
import callara.client.android.library.WebUrlConfig;
import callara.client.android.library.account.Account;
import callara.client.android.library.account.AccountManager;
import callara.client.android.library.bean.IdBean;
import callara.client.android.library.bean.PartyBean;
import callara.client.android.library.bean.ShareBean;
import callara.client.android.library.bean.ShareReviewBean;
import callara.client.android.library.bean.UserBean;
import callara.client.android.library.controller.PictureController;
import callara.client.android.library.controller.ShareController;
import callara.client.android.library.controller.StatisticsController;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.ControllerUtils;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.library.events.AttentionUnSpecialEvent;
import callara.client.android.library.events.SpecialAttentionEvent;
import callara.client.android.library.events.UnAttentionEvent;
import callara.client.android.library.events.UserAttentionEvent;
import callara.client.android.library.events.person.UserNoteEvent;
import callara.client.android.library.events.share.ShareDelReviewEvent;
import callara.client.android.library.events.share.ShareLikeEvent;
import callara.client.android.library.events.share.ShareReviewEvent;
import callara.client.android.library.events.share.ShareUnLikeEvent;
import callara.client.android.library.exception.HttpException;
import callara.client.android.library.http.bean.GetShareReviewsBean;
import callara.client.android.library.statistics.CommonStatistics;
import callara.client.android.library.statistics.ShowStatisticEvent;
import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.InterceptUtils;
import callara.client.android.petstar.PetstarActivity;
import callara.client.android.petstar.R;
import callara.client.android.petstar.ThirdSharePannel;
import callara.client.android.petstar.commandhandler.YourPetCommandHandlers;
import callara.client.android.petstar.loader.PageDataLoader;
import callara.client.android.petstar.ui.adapteritem.LoadMoreFootItem;
import callara.client.android.petstar.ui.input.CommentInputBar;
import callara.client.android.petstar.ui.main.MainUtils;
import callara.client.android.petstar.ui.media.photo.ShowImagesActivity;
import callara.client.android.petstar.ui.party.SharePartyDetailAcivity;
import callara.client.android.petstar.ui.person.UserSpaceActivity;
import callara.client.android.petstar.ui.person.other.ReportActivity;
import callara.client.android.petstar.ui.pet.PetSpaceActivity;
import callara.client.android.petstar.ui.shares.adapteritem.ShareDetailItem;
import callara.client.android.petstar.ui.shares.adapteritem.ShareReviewItem;
import callara.client.android.petstar.ui.webview.PublicWebViewActivity;
import callara.client.android.support.EventBusUtil;
import callara.client.android.support.ImageDisplayer;
import callara.client.android.uilibrary.actionsheet.ActionSheet;
import callara.client.android.uilibrary.adapter.CommonRcvAdapter;
import callara.client.android.uilibrary.adapter.item.AdapterFootItem;
import callara.client.android.uilibrary.adapter.item.AdapterHeadItem;
import callara.client.android.uilibrary.adapter.item.AdapterItem;
import callara.client.android.uilibrary.dialog.DialogUtils;
import callara.client.android.uilibrary.dialog.YourPetDialogBuilder;
import callara.client.android.uilibrary.publicview.LoadingView;
import callara.client.android.uilibrary.pulltorefresh.PullToRefreshView;
import callara.client.android.uilibrary.utils.ToastUtils;
import callara.client.android.utils.Helper;
import callara.client.android.utils.IntentUtils;
import callara.client.android.utils.NetworkUtils;
import callara.client.android.utils.StringUtils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShareDetailView extends FrameLayout {

    /**
     * The pull gesture reloads the share detail; the review page loader is also handed this view
     * below, so both sides drive its refresh state.
     */
    private PullToRefreshView mPullToRefreshView;
    private RecyclerView mShareReviewsListView;
    private LoadingView mLoadingView;

    /**
     * Pages reviews for mShareId; every page request it starts is stored in
     * mLastReviewsController, and the previous one is cancelled first.
     */
    private PageDataLoader<GetShareReviewsBean> mReviewsPageDataLoader;
    /**
     * Head row of the list; it renders the share and reports clicks back through the overrides
     * defined in initView.
     */
    private ShareDetailItem mShareDetailItem;

    /**
     * Every controller started by this view is registered here so release can detach all their
     * listeners in one call.
     */
    private ControllerUtils mControllerUtils = new ControllerUtils();
    /**
     * Last review-page request; replaced on each page load and cancelled by release.
     */
    private Controller mLastReviewsController;
    /**
     * Last detail request; loadShareData cancels it before starting a new one.
     */
    private Controller mLastDetailController;

    /**
     * Id sent with every detail, review and report request; set by setup and reset to -1 by a full
     * release.
     */
    private long mShareId;
    /**
     * Current share; null until setup passes one or the detail arrives. Bus event handlers change
     * it in place and then call onUpdateViews so the head item redraws from it.
     */
    private ShareBean mShareDetailBean;

    private ShareCommentsListAdapter mShareCommentsListAdapter;
    private CommentInputBar mCommentInputBar;
    private View mInputMaskView;
    /**
     * Review to scroll to when the automatic reply bar opens for mCommentUser; matched by id
     * against the loaded reviews.
     */
    private long mJumpReviewId;
    /**
     * Reply target given at construction; consumed once after the first review load finishes and
     * then set to null.
     */
    private UserBean mCommentUser;

    /**
     * Created on first share and reused; each share call overwrites all its platform parameters
     * before building a fresh panel.
     */
    private ThirdSharePannel.Builder mThirdShareBuilder;
    /**
     * Panel from the latest share call; kept so the back key and hideAll can dismiss its sheet.
     */
    private ThirdSharePannel mThirdSharePannel;

    private ShareDetailViewListener mShareDetailViewListener;
    /**
     * Shared by the automatic reply in the review listener and the public showInputKeyBoard, so
     * the keyboard is opened by whichever runs first and never again by either.
     */
    private boolean isShowedInputBar;// 是否已经显示输入栏
    /**
     * Mirrors the bar's last reported state from onInputShowStatusChange; read by callers through
     * isShowingInputBar.
     */
    private boolean isShowingInputBar;

    public static ShareDetailView newInstance(PetstarActivity activity) {
        return new ShareDetailView(activity);
    }

    /**
     * Variant whose first completed review load opens a reply addressed to commentUser and scrolls
     * to reviewId when that review is in the loaded list.
     */
    public static ShareDetailView newInstance(PetstarActivity activity, UserBean commentUser, long reviewId) {
        return new ShareDetailView(activity, commentUser, reviewId);
    }

    public ShareDetailView(PetstarActivity activity) {
        super(activity);
        initView();
    }

    /**
     * The reply target and review id are only read later, in the review listener's onComplete, not
     * during initView.
     */
    public ShareDetailView(PetstarActivity activity, UserBean commentUser, long reviewId) {
        super(activity);
        mCommentUser = commentUser;
        mJumpReviewId = reviewId;
        initView();
    }

    /**
     * The cast holds because both constructors take a PetstarActivity as the context.
     */
    private PetstarActivity getActivity() {
        return (PetstarActivity) getContext();
    }

    /**
     * Read from AccountManager on each call rather than cached, so each request and uid comparison
     * uses the account logged in at that moment.
     */
    private Account getLoginAccount() {
        return AccountManager.getInstance().getLoginAccount();
    }

    /**
     * Inflates the layout and wires input views, then builds the list: head item, review page
     * loader, adapter. The adapter comes last because its head and footer callbacks read
     * mShareDetailItem and mReviewsPageDataLoader.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.fragment_share_detail, this);

        initInputViews();

        mLoadingView = (LoadingView) findViewById(R.id.loadingView);

        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_to_refresh);
        mPullToRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Refresh asks for the detail without cache; the review list is not reloaded from
                // this callback.
                loadShareData(false);
            }
        });

        mShareReviewsListView = (RecyclerView) findViewById(R.id.list_view);
        mShareReviewsListView.setLayoutManager(new LinearLayoutManager(getContext()));
        // With no item animator, changes made through notifyItemChanged, updateItem or removeData
        // show at once instead of animating.
        mShareReviewsListView.setItemAnimator(null);
        // The head item asks for the share through getShareBean each time, so replacing
        // mShareDetailBean and calling onUpdateViews is enough to redraw it.
        mShareDetailItem = new ShareDetailItem((Activity)getContext(), mShareReviewsListView) {
            @Override
            public PetstarActivity getActivity() {
                return ShareDetailView.this.getActivity();
            }

            @Override
            public ShareBean getShareBean() {
                return mShareDetailBean;
            }

            @Override
            public void onShowMoreBar() {
                // The host listener is optional; with none set the more-bar change is simply
                // dropped.
                if (mShareDetailViewListener != null) {
                    mShareDetailViewListener.onShowMoreBar(ShareDetailView.this);
                }
            }

            @Override
            public void onHideMoreBar() {
                if (mShareDetailViewListener != null) {
                    mShareDetailViewListener.onHideMoreBar(ShareDetailView.this);
                }
            }

            @Override
            public void onClickShareTitleBar(ShareBean shareBean) {
                if (shareBean != null && shareBean.user != null) {
                    UserSpaceActivity.launch(getActivity(), shareBean.user.uid, shareBean.user);
                }
            }

            @Override
            public void onClickShareTitleBarPet(ShareBean shareBean) {
                if (getActivity() != null && shareBean != null && shareBean.user != null && shareBean.pet != null) {
                    PetSpaceActivity.launch(getActivity(), shareBean.pet.id, shareBean.user.uid, shareBean.user);
                }
            }

            @Override
            public void onClickShareTitleBarAttention(ShareBean shareBean) {
                if (getActivity() != null && shareBean != null && shareBean.user != null) {
                    // Statistic type 1 marks a follow request and 2 a cancel. Example: an author
                    // already followed or specially followed gives type 2 and a cancel request;
                    // otherwise the avatar interception may return before any request or statistic
                    // is sent.
                    int type = 1;
                    if (shareBean.isSpecialAttention() || shareBean.isAttention()) {
                        type = 2;
                        MainUtils.getInstance().cancelFriendRelationRequest(getActivity(), getLoginAccount(), shareBean.user, getActivity().getApplicationContext());
                    } else {
                        if(InterceptUtils.interceptAvatar()) {
                            return;
                        }
                        MainUtils.getInstance().addAttentionRequest(getActivity(), getLoginAccount(), shareBean.user, getActivity().getApplicationContext());
                    }
                    Map<String, Object> params = new ArrayMap<String, Object>();
                    params.put("type", type);
                    StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(12087, params));
                }
            }

            @Override
            public void onClickShareTitleBarSpecialAttention(ShareBean shareBean) {
                if (getActivity() != null && shareBean != null) {
                    // On first use the explanation dialog is shown and the flag saved, so the next
                    // tap sends the special-follow request directly.
                    if (MainUtils.getInstance().isFirstSpecialAttention(ShareDetailView.this.getContext())) {
                        MainUtils.getInstance().showSpecialAttentionDialog(getActivity(), shareBean.user, getLoginAccount(), ShareDetailView.this.getContext());
                        MainUtils.getInstance().saveSpecialAttentionStatus(ShareDetailView.this.getContext());
                    } else {
                        MainUtils.getInstance().specialAttentionRequest(getActivity(), getLoginAccount(), shareBean.user, ShareDetailView.this.getContext());
                    }
                }
            }

            @Override
            public void onClickContent(ShareBean shareBean) {
                // Routes the redirect by openType: app command, in-app web page, or external
                // ACTION_VIEW when some activity accepts it. Each successful route returns; an
                // unknown openType or an external link with no handler falls through to the image
                // viewer for image shares.
                if (shareBean != null && !StringUtils.isEmptyOrBlank(shareBean.redirectUrl)) {
                    if (shareBean.openType == ShareBean.OPEN_TYPE_APP) {
                        new YourPetCommandHandlers(getActivity()).executeCommand(shareBean.redirectUrl);
                        return;
                    } else if (shareBean.openType == ShareBean.OPEN_TYPE_WEB) {
                        PublicWebViewActivity.launch(getActivity(), shareBean.redirectUrl, "");
                        return;
                    } else if (shareBean.openType == ShareBean.OPEN_TYPE_WEB_OUTSIDE) {
                        Uri uri = Uri.parse(shareBean.redirectUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        if (IntentUtils.isIntentAvailable(ShareDetailView.this.getContext(), intent)) {
                            getActivity().startActivity(intent);
                            return;
                        }
                    }
                }
                if (shareBean != null && shareBean.isImage()) {
                    // Opens the image viewer with the WebP form of the share's image URL.
                    ShowImagesActivity.launch(getActivity(), ImageDisplayer.getWebPPicUrl(shareBean.getImageUrl()), true);
                }
            }

            @Override
            public void onClickPlay(ShareBean shareBean) {
                // Only video shares react; setActive resumes a paused video or starts it, and does
                // nothing while it is playing.
                if (shareBean != null && shareBean.isVideo()) {
                    setActive();
                }
            }

            @Override
            public void onClickComment(ShareBean shareBean) {
                // Resets the bar to a plain review of the share, with no target user and position
                // -1, before opening the keyboard.
                mCommentInputBar.init(new CustomCommentInputBarChangeListener(null, -1), PetStringUtil.getString(R.string.pet_text_805));
                mCommentInputBar.showInputKeyBoard();
                ShowStatisticEvent.sendStatisticEvent(12094, "type", 3);
            }

            @Override
            public void onClickThirdShare(ShareBean shareBean) {
                share();
            }

            @Override
            public void onClickShareParty(ShareBean shareBean, PartyBean partyBean) {
                // Visitors are stopped first. Otherwise the party page opens unless the current
                // activity is already the party page whose id matches this share's party.
                if (!InterceptUtils.interceptVistor()) {
                    if (shareBean == null || getActivity() == null || !(getActivity() instanceof SharePartyDetailAcivity)
                            || ((SharePartyDetailAcivity) getActivity()).getPartyId() != shareBean.activity.id) {
                        if (partyBean != null) {
                            SharePartyDetailAcivity.launch(getActivity(), partyBean.id, partyBean);
                        }
                    }
                }
            }

            @Override
            public void onClickLike(ShareBean shareBean) {
                if (getActivity() != null && shareBean != null) {
                    // Like and unlike pass no listener; this view changes only when a
                    // ShareLikeEvent or ShareUnLikeEvent for this share reaches the bus handlers
                    // below.
                    mControllerUtils.registController(ShareController.getInstance()
                            .likeShare(getLoginAccount(), shareBean, null));
                }
            }

            @Override
            public void onClickUnLike(ShareBean shareBean) {
                if (getActivity() != null && shareBean != null) {
                    mControllerUtils.registController(ShareController.getInstance()
                            .unlikeShare(getLoginAccount(), shareBean, null));
                }
            }

            @Override
            public void onClickLoadFailView() {
                // Retry from the head item's fail view; checkLoadReviewData starts the first page
                // with cache only if the list is empty and no load is running.
                checkLoadReviewData(true);
            }

            @Override
            public int getLoadingViewHeight() {
                return 300;
            }
        };

        // The first request asks for 30 reviews; the last constructor argument is 5 on Wi-Fi and 2
        // otherwise.
        int loadFristPageSize = 30;
        mReviewsPageDataLoader = new PageDataLoader<GetShareReviewsBean>(mShareReviewsListView, new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Any scroll clears the special-care prompt; hideSpecialAttention redraws only
                // when the prompt was showing.
                hideSpecialAttention();
            }
        }, false, loadFristPageSize, (NetworkUtils.isWifiConnected(getContext()) ? 5 : 2)) {
            @Override
            protected void onLoadFirstPageData(Listener<GetShareReviewsBean> dataListener,
                                               boolean needCache, long id, int pageNum, int pageSize) {
                // The earlier review request is cancelled and dropped before the new one is
                // stored, so mLastReviewsController tracks one request at a time.
                if(mLastReviewsController != null){
                    mLastReviewsController.cancelController();
                    mLastReviewsController = null;
                }
                mControllerUtils.registController(mLastReviewsController = ShareController.getInstance()
                        .getShareReviews(getLoginAccount(), needCache,
                                mShareId, pageNum, pageSize, dataListener));
            }

            @Override
            protected void onLoadNextPageData(Listener<GetShareReviewsBean> dataListener,
                                              long id, int pageNum, int pageSize) {
                if(mLastReviewsController != null){
                    mLastReviewsController.cancelController();
                    mLastReviewsController = null;
                }
                // Later pages are requested with needCache false, unlike the first page, which
                // passes the loader's choice through.
                mControllerUtils.registController(mLastReviewsController = ShareController.getInstance()
                        .getShareReviews(getLoginAccount(), false,
                                mShareId, pageNum, pageSize, dataListener));
            }
        };
        mReviewsPageDataLoader.setDepositPullToRefreshView(mPullToRefreshView);
        // mShareReviewsListener is given to the loader as delegate; its callbacks ask
        // isLoadFirstData to tell a first page from a later one.
        mReviewsPageDataLoader.setDelegateLoadListener(mShareReviewsListener);

        // Starts with no data; reviews arrive through replaceDatas or addDatas in the review
        // listener.
        mShareCommentsListAdapter = new ShareCommentsListAdapter(null);
        mShareReviewsListView.setAdapter(mShareCommentsListAdapter);
    }

    /**
     * The share sits in a head row above the reviews, so review at data index i is list row i + 1.
     * That offset is why reply targets pass position + 1 and why -1 or 0 means no scroll.
     */
    private class ShareCommentsListAdapter extends CommonRcvAdapter<ShareReviewBean> {

        protected ShareCommentsListAdapter(List<ShareReviewBean> data) {
            super(data);
        }

        @Override
        public boolean hasHeadView() {
            return true;
        }

        @Override
        public AdapterHeadItem onCreateHeadItem() {
            return mShareDetailItem;
        }

        @Override
        public AdapterItem<ShareReviewBean> onCreateItem(int viewType) {
            return new ShareReviewItem() {
                @Override
                public void onUpdateViews(ShareReviewBean model, int position) {
                    super.onUpdateViews(model, position);
                    // Only the last review hides its divider; with 4 reviews, position 3 gets
                    // INVISIBLE, which keeps its space in the layout.
                    if (position == ShareCommentsListAdapter.this.getDataCount() - 1) {
                        commentLine.setVisibility(View.INVISIBLE);
                    } else {
                        commentLine.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onClickAtUser(ShareReviewBean model, int position, UserBean userBean) {
                    if (ShareDetailView.this.getActivity() != null) {
                        // At-mentions and author taps both open the tapped user's space.
                        UserSpaceActivity.launch(ShareDetailView.this.getActivity(), userBean.uid, userBean);
                    }
                }

                @Override
                public void onClickUser(ShareReviewBean model, int position, UserBean userBean) {
                    if (ShareDetailView.this.getActivity() != null) {
                        UserSpaceActivity.launch(ShareDetailView.this.getActivity(), userBean.uid, userBean);
                    }
                }

                @Override
                public void onClickReview(ShareReviewBean model, int position, UserBean userBean) {
                    if (!InterceptUtils.interceptVistor()) {
                        // Replies to the review's author and scrolls to its row, one past the data
                        // position because of the head row.
                        mCommentInputBar.init(new CustomCommentInputBarChangeListener(userBean, position + 1),
                                String.format(PetStringUtil.getString(R.string.receive_format), userBean.nickName));
                        mCommentInputBar.showInputKeyBoard();
                        ShowStatisticEvent.sendStatisticEvent(12094, "type", 3);
                    }
                }

                @Override
                public void onClickItem(final ShareReviewBean shareReviewBean, int position) {
                    if (ShareDetailView.this.getActivity() != null && !InterceptUtils.interceptVistor()) {
                        if(InterceptUtils.interceptAvatar()) {
                            return;
                        }
                        // A tap opens a reply only for reviews that have an author other than the
                        // logged-in user; own reviews get no reply bar.
                        if (shareReviewBean.user != null && shareReviewBean.user.uid != getLoginAccount().getUid()) {
                            mCommentInputBar.init(new CustomCommentInputBarChangeListener(shareReviewBean.user, position + 1),
                                    String.format(PetStringUtil.getString(R.string.receive_format), shareReviewBean.user.nickName));
                            mCommentInputBar.showInputKeyBoard();
                            ShowStatisticEvent.sendStatisticEvent(12094, "type", 3);
                        }
                    }
                }

                @Override
                public void onLongClickItem(final ShareReviewBean shareReviewBean, int position) {
                    if (ShareDetailView.this.getActivity() != null) {
                        // The share's owner or the review's author gets copy and delete; anyone
                        // else gets copy only. Index 0 copies the review text in both menus, index
                        // 1 deletes.
                        if ((mShareDetailBean != null && mShareDetailBean.user != null && mShareDetailBean.user.uid == getLoginAccount().getUid())
                                || (shareReviewBean.user != null && shareReviewBean.user.uid == getLoginAccount().getUid())) {
                            new YourPetDialogBuilder(ShareDetailView.this.getActivity()).items(new String[]{
                                    PetStringUtil.getString(R.string.pet_text_475),
                                    PetStringUtil.getString(R.string.pet_text_48)
                            }).itemsCallback(new MaterialDialog.ListCallback() {
                                @Override
                                public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                    if (which == 0) {
                                        Helper.setPrimaryClip(ShareDetailView.this.getContext(), shareReviewBean.content);
                                    } else if (which == 1) {
                                        // Deletion passes no listener; the row leaves the list
                                        // when a ShareDelReviewEvent for this share arrives.
                                        mControllerUtils.registController(ShareController.getInstance()
                                                .deleteShareReview(getLoginAccount(), mShareDetailBean, shareReviewBean, null));
                                        StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(12097));
                                    }
                                }
                            }).show();
                        } else {
                            new YourPetDialogBuilder(ShareDetailView.this.getActivity()).items(new String[]{
                                    PetStringUtil.getString(R.string.pet_text_475),
                            }).itemsCallback(new MaterialDialog.ListCallback() {
                                @Override
                                public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                    if (which == 0) {
                                        Helper.setPrimaryClip(ShareDetailView.this.getContext(), shareReviewBean.content);
                                    }
                                }
                            }).show();
                        }
                    }
                }
            };
        }

        @Override
        public boolean hasFootView() {
            // The footer shows only while load-more is on, at least one review is shown and a load
            // is running. Example: 30 reviews shown while page two is fetched gives a footer; the
            // same list when idle gives none.
            return mReviewsPageDataLoader.isLoadMoreEnabled() && getDataCount() > 0 && mReviewsPageDataLoader.isLoadingData();
        }

        @Override
        public AdapterFootItem onCreateFootItem() {
            return new LoadMoreFootItem((Activity) ShareDetailView.this.getContext(), mShareReviewsListView);
        }
    }

    private void initInputViews() {
        mInputMaskView = findViewById(R.id.input_mask);
        // Touching the mask closes the bar and returns true, so the touch is consumed and the list
        // beneath gets none of it.
        mInputMaskView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mCommentInputBar.hideAll();
                return true;
            }
        });
        mCommentInputBar = (CommentInputBar) findViewById(R.id.input_bar);
        // Reviews are limited to 140 characters.
        mCommentInputBar.setMaxLength(140);
        mCommentInputBar.requestInputFocus();
        mCommentInputBar.listenKeyBoard();
        // Default target is the share itself, with no user and position -1; reply paths replace
        // this and sending a message restores it.
        mCommentInputBar.init(new CustomCommentInputBarChangeListener(null, -1), PetStringUtil.getString(R.string.pet_text_805));
        // The bar stays hidden until the detail listener has a share to show it for.
        hideCommentInputBar();
    }

    private void showCommentInputBar() {
        if (mCommentInputBar != null) {
            mCommentInputBar.setVisibility(View.VISIBLE);
            mCommentInputBar.requestInputFocus();
        }
    }

    private void hideCommentInputBar() {
        if (mCommentInputBar != null) {
            mCommentInputBar.hideAll();
            mCommentInputBar.setVisibility(View.GONE);
        }
    }

    /**
     * Takes the cached detail first and then the network one; each result replaces
     * mShareDetailBean and redraws the head item.
     */
    private Listener<ShareBean> mShareDetailListener = new Listener<ShareBean>() {
        @Override
        public void onCacheComplete(Controller controller, ShareBean result) {
            mShareDetailBean = result;
            mShareDetailItem.onUpdateViews();
            // A cached share is enough to allow reviewing, so the bar appears before the network
            // answer.
            showCommentInputBar();
        }

        @Override
        public void onCacheFail(Controller controller) {
            // The full-page spinner appears only when there is nothing to show at all.
            if (mShareDetailBean == null && mLoadingView != null) {
                mLoadingView.setLoading(true);
            }
        }

        @Override
        public void onNext(Controller controller, ShareBean result) {
            mShareDetailBean = result;
            mShareDetailItem.onUpdateViews();
        }

        @Override
        public void onComplete(Controller controller) {
            // Completion with no share loaded does nothing, leaving the loading or error state in
            // place.
            if (mShareDetailBean != null) {
                if (mLoadingView != null) {
                    mLoadingView.setLoading(false);
                }
                if (mShareDetailViewListener != null) {
                    mShareDetailViewListener.onShareLoadComplete();
                }
                mPullToRefreshView.setRefreshComplete();
                showCommentInputBar();
            }
        }

        @Override
        public void onError(Controller controller, ClientException error) {
            mPullToRefreshView.setRefreshFail();
            // An HttpException with code 6103 switches to a no-data message and hides the input
            // and more bars. Other errors: with no share yet, a fail view that reloads without
            // cache; with a share but no reviews, the bar reappears; otherwise a toast.
            if (error instanceof HttpException && error.getCode() == 6103) {
                if (mLoadingView != null) {
                    mLoadingView.setNoDataVisible(PetStringUtil.getString(R.string.pet_text_662));
                }
                hideCommentInputBar();
                if (mShareDetailViewListener != null) {
                    mShareDetailViewListener.onHideMoreBar(ShareDetailView.this);
                }
            } else if (mShareDetailBean == null) {
                if (mLoadingView != null) {
                    mLoadingView.setLoadFailVisible(error.getDetail());
                    mLoadingView.setOnLoadFailListener(new LoadingView.OnLoadingViewClickFailListener() {
                        @Override
                        public void onClickFailView() {
                            loadShareData(false);
                        }
                    });
                }
            } else if (mShareCommentsListAdapter.isDataEmpty()) {
                showCommentInputBar();
            } else {
                ToastUtils.show(getContext(), error.getDetail());
            }
        }
    };

    /**
     * Each callback checks getContext before touching views.
     */
    private Listener<GetShareReviewsBean> mShareReviewsListener = new Listener<GetShareReviewsBean>() {
        @Override
        public void onCacheComplete(Controller controller, GetShareReviewsBean result) {
            if (getContext() != null) {
                mShareDetailItem.setLoading(false);
                // A cached page replaces the list only when it has reviews, so an empty cache does
                // not wipe reviews already shown.
                if (result.reviews != null && !result.reviews.isEmpty()) {
                    mShareCommentsListAdapter.replaceDatas(result.reviews);
                }
            }
        }

        @Override
        public void onCacheFail(Controller controller) {
            // The head item shows its review spinner only for a first-page load with the list
            // still empty.
            if (getContext() != null && mReviewsPageDataLoader.isLoadFirstData() &&
                    mShareCommentsListAdapter.isDataEmpty()) {
                mShareDetailItem.setLoading(true);
            }
        }

        @Override
        public void onNext(Controller controller, GetShareReviewsBean result) {
            if (getContext() != null) {
                mShareDetailItem.setLoading(false);
                if (result.reviews != null && !result.reviews.isEmpty()) {
                    // A first page replaces the whole list; later pages append.
                    if (mReviewsPageDataLoader.isLoadFirstData()) {
                        mShareCommentsListAdapter.replaceDatas(result.reviews);
                    } else {
                        // Reviews marked isLocal, which ShareReviewEvent inserts, are removed
                        // before the new page is appended.
                        List<ShareReviewBean> shareReviewBeanList = mShareCommentsListAdapter.getData();
                        Iterator<ShareReviewBean> shareReviewBeanListIterator = shareReviewBeanList.iterator();
                        while (shareReviewBeanListIterator.hasNext()) {
                            ShareReviewBean shareReviewBean = shareReviewBeanListIterator.next();
                            if (shareReviewBean.isLocal) {
                                shareReviewBeanListIterator.remove();
                            }
                        }
                        mShareCommentsListAdapter.setData(shareReviewBeanList);
                        mShareCommentsListAdapter.addDatas(result.reviews);
                    }
                }

                // More pages remain while this page had reviews and fewer are shown than the
                // server count. Example: count 45 with 30 shown turns load-more on; a first page
                // of 20 against a page size of 30 and count 45 also requests the next page at
                // once.
                if (result.reviews != null && !result.reviews.isEmpty() && (mShareCommentsListAdapter.getDataCount() < result.count)) {
                    if (!mReviewsPageDataLoader.isLoadMoreEnabled()) {
                        mReviewsPageDataLoader.setLoadMoreEnabled(true);
                        mShareCommentsListAdapter.updateFooter();
                    }
                    if (mReviewsPageDataLoader.isLoadFirstData() &&
                            mShareCommentsListAdapter.getDataCount() < mReviewsPageDataLoader.getPageSize()) {
                        mReviewsPageDataLoader.loadNextPageData();
                    }
                } else {
                    // An empty page or a full list turns load-more off and refreshes the footer.
                    if (mReviewsPageDataLoader.isLoadMoreEnabled()) {
                        mReviewsPageDataLoader.setLoadMoreEnabled(false);
                        mShareCommentsListAdapter.updateFooter();
                    }
                }
            }
        }

        @Override
        public void onComplete(Controller controller) {
            if (getContext() != null) {
                // Runs at most once: only when a reply target was given and it is not the
                // logged-in user. The flag is set before the avatar interception, so an
                // intercepted attempt is not retried.
                if (!isShowedInputBar && mCommentUser != null && mCommentUser.uid != getLoginAccount().getUid()) {
                    isShowedInputBar = true;
                    if(InterceptUtils.interceptAvatar()) {
                        return;
                    }
                    // Finds mJumpReviewId in the loaded list and adds 1 for the head row; if
                    // absent, -1 is passed and no scroll happens.
                    int position = -1;
                    List<ShareReviewBean> users = mShareCommentsListAdapter.getData();
                    for (int i = 0; i < users.size(); i++) {
                        ShareReviewBean shareReviewBean = users.get(i);
                        if (shareReviewBean.id == mJumpReviewId) {
                            position = i;
                            break;
                        }
                    }
                    mCommentInputBar.init(new CustomCommentInputBarChangeListener(mCommentUser, position >= 0 ? position + 1 : -1),
                            String.format(PetStringUtil.getString(R.string.receive_format), mCommentUser.nickName));
                    mCommentInputBar.showInputKeyBoard();
                    mCommentUser = null;
                }

                // After any completed load an empty list shows the no-reviews tip in the head
                // item.
                if (mShareCommentsListAdapter.isDataEmpty()) {
                    mShareDetailItem.setNoDataView(PetStringUtil.getString(R.string.moments_review_no_data_tip));
                }
            }
        }

        @Override
        public void onError(Controller controller, ClientException error) {
            if (getContext() != null) {
                // With nothing shown, the head item shows the failure; with reviews already shown,
                // only a toast.
                if (mShareCommentsListAdapter.isDataEmpty()) {
                    mShareDetailItem.setLoadedFailed(error.getDetail());
                } else {
                    ToastUtils.show(getContext(), error.getDetail());
                }
            }
        }
    };

    public void hideSpecialAttention() {
        // Clears the one-shot special-care prompt that UserAttentionEvent raises; the redraw is
        // skipped when it is already off, as this runs on every scroll callback.
        if (mShareDetailBean != null && mShareDetailBean.isNeedShowSpecialCare) {
            mShareDetailBean.isNeedShowSpecialCare = false;
            mShareDetailItem.onUpdateViews();
        }
    }

    public void showInputKeyBoard() {
        // Does nothing under avatar interception or once the bar has been opened, whether here or
        // by the automatic reply.
        if (!InterceptUtils.interceptAvatar() && !isShowedInputBar) {
            isShowedInputBar = true;
            if (mCommentInputBar != null) {
                mCommentInputBar.showInputKeyBoard();
            }
        }
    }

    /**
     * A null mAtUserBean means a plain review of the share, otherwise a reply; mSelectPosition is
     * the list row to scroll to, or -1.
     */
    private class CustomCommentInputBarChangeListener implements CommentInputBar.CommentInputBarChangeListener {
        private UserBean mAtUserBean;
        private int mSelectPosition;

        public CustomCommentInputBarChangeListener(UserBean userBean, int position) {
            mAtUserBean = userBean;
            mSelectPosition = position;
        }

        @Override
        public void onInputShowStatusChange(boolean isShow) {
            // Showing scrolls to a positive target row and fades the mask from 0.15 to 1, made
            // visible at animation start; hiding fades it to 0 and sets GONE only at the end so it
            // stops catching touches.
            isShowingInputBar = isShow;
            if (isShow) {
                // Row 0 is the head item, so only rows above zero are scrolled to.
                if (mSelectPosition > 0) {
                    mShareReviewsListView.getLayoutManager().scrollToPosition(mSelectPosition);
                }
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mInputMaskView, "alpha", 0.15f, 1f);
                objectAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        mInputMaskView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                objectAnimator.start();
                ShowStatisticEvent.sendStatisticEvent(12094, "type", 2);
            } else {
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mInputMaskView, "alpha", 1f, 0f);
                objectAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mInputMaskView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                objectAnimator.start();
            }
        }

        @Override
        public String getSaveKey() {
            // Key handed to the input bar per share and target: share id plus target uid, or 0
            // without a target. Example: share 88 replying to user 5 gives "88_5", a plain review
            // "88_0"; null while no share is loaded.
            return mShareDetailBean != null ? (mShareDetailBean.id + "_" + (mAtUserBean != null ? mAtUserBean.uid : 0L)) : null;
        }

        @Override
        public void onInputMessage(CharSequence msg) {
            // Blank input or no loaded share is ignored. The bar is reset to a plain review before
            // sending, so the next message does not keep this reply target.
            if (!TextUtils.isEmpty(msg.toString().trim()) && mShareDetailBean != null && getActivity() != null) {
                String content = StringUtils.filterSpace(msg.toString());
                mCommentInputBar.init(new CustomCommentInputBarChangeListener(null, -1), PetStringUtil.getString(R.string.pet_text_805));
                // Type 1 sends a plain review with no user; type 2 sends a reply to mAtUserBean.
                if (mAtUserBean == null) {
                    mControllerUtils.registController(ShareController.getInstance()
                            .reviewShare(getLoginAccount(), mShareDetailBean, 1, null, content,
                                    new Listener<IdBean>() {
                                        @Override
                                        public void onNext(Controller controller, IdBean result) {
                                            // Success only stops the head item's spinner and shows
                                            // a toast; the new review reaches the list through
                                            // ShareReviewEvent when one arrives.
                                            mShareDetailItem.setLoading(false);
                                            ToastUtils.show(getContext(), PetStringUtil.getString(R.string.pet_text_2275));
                                        }

                                        @Override
                                        public void onError(Controller controller, ClientException error) {
                                            ToastUtils.show(getContext(), error.getDetail());
                                        }
                                    }));
                } else {
                    mControllerUtils.registController(ShareController.getInstance()
                            .reviewShare(getLoginAccount(), mShareDetailBean, 2, mAtUserBean, content,
                                    new Listener<IdBean>() {
                                        @Override
                                        public void onNext(Controller controller, IdBean result) {
                                            mShareDetailItem.setLoading(false);
                                            ToastUtils.show(getContext(), PetStringUtil.getString(R.string.pet_text_2275));
                                        }

                                        @Override
                                        public void onError(Controller controller, ClientException error) {
                                            ToastUtils.show(getContext(), error.getDetail());
                                        }
                                    }));
                }
            }
        }
    }

    public boolean isShowingInputBar() {
        return isShowingInputBar;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration comes before loading so bus events arriving during the load are not missed.
        EventBusUtil.getInstance().getCommonEventBus().register(this);
        loadShareData(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBusUtil.getInstance().getCommonEventBus().unregister(this);
        // Resets the view and cancels requests but keeps id and share, so reattaching reloads the
        // same share.
        release(true, false);
    }

    public void setup(long shareId, ShareBean share) {
        // Replaces id and share only when the id changes and the given share is not the one
        // already held. Example: setup twice with the same id keeps the loaded share; a new id
        // with a null share clears it.
        if (mShareId != shareId && (share == null || mShareDetailBean == null || share.id != mShareDetailBean.id)) {
            mShareId = shareId;
            mShareDetailBean = share;
        }
    }

    public void checkLoadReviewData(boolean isNeedCache) {
        // Starts the first review page only when the list is empty and the loader is idle;
        // otherwise the call does nothing.
        if (mShareCommentsListAdapter != null && mShareCommentsListAdapter.isDataEmpty() &&
                mReviewsPageDataLoader != null && !mReviewsPageDataLoader.isLoadingData()) {
            mReviewsPageDataLoader.loadFirstPageData(isNeedCache);
        }
    }

    /**
     * resetView releases the adapter and closes the bar; fullRelease also frees the share panel
     * and loader and forgets id, share and host listener. Both modes cancel the last detail and
     * review requests and detach every tracked controller listener.
     */
    public void release(boolean resetView, boolean fullRelease) {
        if (resetView) {
            if (mShareCommentsListAdapter != null) {
                mShareCommentsListAdapter.release();
            }
            if(mCommentInputBar != null) {
                mCommentInputBar.hideAll();
            }
        }
        if (fullRelease) {
            if (mThirdSharePannel != null) {
                mThirdSharePannel.release();
            }
            if (mReviewsPageDataLoader != null) {
                mReviewsPageDataLoader.release();
            }
            mShareId = -1;
            mShareDetailBean = null;
            mShareDetailViewListener = null;
        }
        if (mLastReviewsController != null) {
            mLastReviewsController.cancelController();
            mLastReviewsController = null;
        }
        if (mLastDetailController != null) {
            mLastDetailController.cancelController();
            mLastDetailController = null;
        }

        if (mControllerUtils != null) {
            mControllerUtils.clearAllControllerListener();
        }
    }

    public void setShareDetailViewListener(ShareDetailViewListener listener) {
        mShareDetailViewListener = listener;
    }

    /**
     * Host callbacks for more-bar visibility, a confirmed delete and a finished detail load.
     */
    public interface ShareDetailViewListener {
        void onHideMoreBar(ShareDetailView detailView);

        void onShowMoreBar(ShareDetailView detailView);

        void onDeleteShare(ShareDetailView detailView, long shareId);

        void onShareLoadComplete();
    }

    /**
     * Resumes a paused video or starts a stopped one; a playing video, or a head item without a
     * share view, is left alone.
     */
    public void setActive() {
        if (mShareDetailItem != null && mShareDetailItem.mShareView != null) {
            if (!mShareDetailItem.mShareView.isVideoPlaying()) {
                if (mShareDetailItem.mShareView.isVideoPausing()) {
                    mShareDetailItem.mShareView.resumeVideo();
                } else {
                    mShareDetailItem.mShareView.playVideo();
                }
            }
        }
    }

    public void stopPlayVideo() {
        if (mShareDetailItem != null && mShareDetailItem.mShareView != null) {
            mShareDetailItem.mShareView.stopPlayVideo();
        }
    }

    /**
     * The earlier detail request is cancelled before the new one is stored and tracked.
     */
    private void loadShareData(boolean isNeedCache) {
        if(mLastDetailController != null){
            mLastDetailController.cancelController();
            mLastDetailController = null;
        }
        mControllerUtils.registController(mLastDetailController = ShareController.getInstance()
                .getShareDetail(getLoginAccount(), isNeedCache, mShareId, mShareDetailListener));
    }

    /**
     * Needs a loaded share with an author. Title uses the video or photo format with the author's
     * name; content is the party title in #...# plus the text, the text alone, or a default line.
     * Example: party "Cats" with text "hi" gives "#Cats#hi".
     */
    private void share() {
        if (mShareDetailBean != null && mShareDetailBean.user != null && getActivity() != null) {
            String title;
            if (mShareDetailBean.isVideo()) {
                title = String.format(PetStringUtil.getString(R.string.third_share_share_user_video), mShareDetailBean.user.nickName);
            } else {
                title = String.format(PetStringUtil.getString(R.string.third_share_share_user_photo), mShareDetailBean.user.nickName);
            }

            // The share's image URL is passed as the image argument to each platform.
            String tags = mShareDetailBean.getImageUrl();

            String content;
            if(mShareDetailBean.activity != null && !TextUtils.isEmpty(mShareDetailBean.activity.title)){
                if (!TextUtils.isEmpty(mShareDetailBean.content)) {
                    content = "#" + mShareDetailBean.activity.title + "#" + mShareDetailBean.content;
                } else {
                    content = "#" + mShareDetailBean.activity.title +"#";
                }
            }else if(!TextUtils.isEmpty(mShareDetailBean.content)) {
                content = mShareDetailBean.content;
            } else {
                content = PetStringUtil.getString(R.string.third_share_love_pet_most_interesting_community);
            }

            String weiboContent;
            // When content is only the default line, the Weibo and Facebook text becomes a photo
            // or video phrase; non-image shares get the video phrase.
            if(!TextUtils.isEmpty(content) && !content.equals(PetStringUtil.getString(R.string.third_share_love_pet_most_interesting_community))) {
                weiboContent = content;
            } else {
                if (mShareDetailBean.isImage()) {
                    weiboContent = PetStringUtil.getString(R.string.third_share_share_photo);
                } else {
                    weiboContent = PetStringUtil.getString(R.string.third_share_share_video);
                }
            }

            if(mThirdShareBuilder == null) {
                mThirdShareBuilder = new ThirdSharePannel.Builder(getActivity());
            }
            // Each platform gets its own share link built from the share id, author uid and a
            // per-platform source constant.
            mThirdShareBuilder.setWeiboParams(weiboContent, WebUrlConfig.getShareWebUrl(mShareDetailBean.id, mShareDetailBean.user.uid, WebUrlConfig.SHARE_FROM_WEIBO), tags);
            mThirdShareBuilder.setQQParams(title, content, tags,
                    WebUrlConfig.getShareWebUrl(mShareDetailBean.id, mShareDetailBean.user.uid, WebUrlConfig.SHARE_FROM_QQ));
            mThirdShareBuilder.setQzoneParams(" ", title, tags,
                    WebUrlConfig.getShareWebUrl(mShareDetailBean.id, mShareDetailBean.user.uid, WebUrlConfig.SHARE_FROM_QZONE));
            mThirdShareBuilder.setWechatParams(title, content, tags,
                    WebUrlConfig.getShareWebUrl(mShareDetailBean.id, mShareDetailBean.user.uid, WebUrlConfig.SHARE_FROM_WECHAT), 4);
            mThirdShareBuilder.setWechatMomentsParams(title, " ", tags,
                    WebUrlConfig.getShareWebUrl(mShareDetailBean.id, mShareDetailBean.user.uid, WebUrlConfig.SHARE_FROM_WECHAT_MONENTS), 4);
            mThirdShareBuilder.setFacebookParams(weiboContent,
                    WebUrlConfig.getShareWebUrl(mShareDetailBean.id, mShareDetailBean.user.uid, WebUrlConfig.SHARE_FROM_FACEBOOK), tags);
            // Completion and error record the same statistic, so failed attempts are counted too.
            mThirdShareBuilder.setThirdShareCallBack(new ThirdSharePannel.ThirdShareListener() {
                @Override
                public void onShareComplete(int platform) {
                    addShareStatisticsEvent(platform);
                }

                @Override
                public void onShareError(int platform) {
                    addShareStatisticsEvent(platform);
                }
            });
            // A new panel is built per call and kept so the back key can dismiss it.
            mThirdSharePannel = mThirdShareBuilder.build();
            mThirdSharePannel.show();
        }
    }

    private void addShareStatisticsEvent(int platform) {
        // Maps panel platform codes to statistic types: 0 to 3, 1 to 1, 2 to 2, 3 to 4, 4 to 5;
        // any other code sends nothing.
        if (platform == 0) {
            ShowStatisticEvent.sendStatisticEvent(12095, "type", 3);
        } else if (platform == 1) {
            ShowStatisticEvent.sendStatisticEvent(12095, "type", 1);
        } else if (platform == 2) {
            ShowStatisticEvent.sendStatisticEvent(12095, "type", 2);
        } else if (platform == 3) {
            ShowStatisticEvent.sendStatisticEvent(12095, "type", 4);
        } else if (platform == 4) {
            ShowStatisticEvent.sendStatisticEvent(12095, "type", 5);
        }
    }

    public boolean onBackKeyDown() {
        // An open share sheet is dismissed first, else the input bar gets the key; false tells the
        // caller nothing here handled it.
        boolean isHandle = false;
        if (mThirdSharePannel != null && mThirdSharePannel.getActionShareView() != null && mThirdSharePannel.getActionShareView().isShowing()) {
            mThirdSharePannel.getActionShareView().dismiss();
            isHandle = true;
        } else if (mCommentInputBar != null && mCommentInputBar.onBackKeyDown()) {
            isHandle = true;
        }
        return isHandle;
    }

    public void hideAll() {
        if (mThirdSharePannel != null && mThirdSharePannel.getActionShareView() != null && mThirdSharePannel.getActionShareView().isShowing()) {
            mThirdSharePannel.getActionShareView().dismiss();
        }
        if (mCommentInputBar != null) {
            mCommentInputBar.hideAll();
        }
    }

    private void showDelShareDialog() {
        // Confirming sends the delete with no listener and tells the host at once, without waiting
        // for the result; the statistic is sent only when a host listener is set.
        if (getActivity() != null) {
            showTwoButtonDialog(PetStringUtil.getString(R.string.pet_text_1448), PetStringUtil.getString(R.string.pet_text_1225),
                    PetStringUtil.getString(R.string.pet_text_48), PetStringUtil.getString(R.string.pet_text_802),
                    true,
                    new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            mControllerUtils.registController(ShareController.getInstance()
                                    .deleteShare(getLoginAccount(), mShareDetailBean, null));
                            if (mShareDetailViewListener != null) {
                                mShareDetailViewListener.onDeleteShare(ShareDetailView.this, mShareId);
                                StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(12096));
                            }
                        }
                    }, new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        }
                    });
        }
    }

    private void showTwoButtonDialog(String title,
                                     String content,
                                     String positiveText,
                                     String negativeText,
                                     boolean isCancelable,
                                     MaterialDialog.SingleButtonCallback positiveButtonCallback,
                                     MaterialDialog.SingleButtonCallback negativeButtonCallback) {
        if (getActivity() != null) {
            // DialogUtils is created on first use and reused for later dialogs.
            if (mDialogUtils == null) {
                mDialogUtils = new DialogUtils();
            }
            mDialogUtils.showTwoButtonDialog(getActivity(), title, content, positiveText, negativeText, isCancelable, positiveButtonCallback, negativeButtonCallback);
        }
    }

    private DialogUtils mDialogUtils;

    public void showActionMenu() {
        // Four menus by owner or not and image or video. Owner image: save, delete; owner video:
        // delete; others' image: save, report; others' video: report. A share that is neither
        // image nor video gets no menu.
        if (mShareDetailBean != null && mShareDetailBean.user != null && getActivity() != null) {
            if (mShareDetailBean.user.uid == getLoginAccount().getUid()) {
                if (mShareDetailBean.isImage()) {
                    ActionSheet.createBuilder(getContext(), getActivity().getSupportFragmentManager())
                            .setCancelButtonTitle(PetStringUtil.getString(R.string.pet_text_802))
                            .setOtherButtonTitles(PetStringUtil.getString(R.string.pet_text_1303),
                                    PetStringUtil.getString(R.string.pet_text_48))
                            .setCancelableOnTouchOutside(true)
                            .setListener(new ActionSheet.ActionSheetListener() {
                                @Override
                                public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                                }

                                @Override
                                public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                                    if (index == 0) {
                                        mControllerUtils.registController(PictureController.getInstance()
                                                .savePicToSystem(getLoginAccount(), mShareDetailBean.getImageUrl(), new Listener<Uri>() {

                                                    @Override
                                                    public void onNext(Controller controller, Uri result) {
                                                        // The toast shows the saved file's path from the
                                                        // returned Uri.
                                                        ToastUtils.show(getContext(), String.format(PetStringUtil.getString(R.string.pet_text_1383), result.getPath()));
                                                    }

                                                    @Override
                                                    public void onError(Controller controller, ClientException error) {
                                                        ToastUtils.show(getContext(), PetStringUtil.getString(R.string.pet_text_678));
                                                    }
                                                }));
                                    } else if (index == 1) {
                                        showDelShareDialog();
                                    }
                                }
                            })
                            .show();
                } else if (mShareDetailBean.isVideo()) {
                    ActionSheet.createBuilder(getContext(), getActivity().getSupportFragmentManager())
                            .setCancelButtonTitle(PetStringUtil.getString(R.string.pet_text_802))
                            .setOtherButtonTitles(PetStringUtil.getString(R.string.pet_text_48))
                            .setCancelableOnTouchOutside(true)
                            .setListener(new ActionSheet.ActionSheetListener() {
                                @Override
                                public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                                }

                                @Override
                                public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                                    if (index == 0) {
                                        showDelShareDialog();
                                    }
                                }
                            })
                            .show();
                }
            } else {
                if (mShareDetailBean.isImage()) {
                    ActionSheet.createBuilder(getContext(), getActivity().getSupportFragmentManager())
                            .setCancelButtonTitle(PetStringUtil.getString(R.string.pet_text_802))
                            .setOtherButtonTitles(PetStringUtil.getString(R.string.pet_text_1303),
                                    PetStringUtil.getString(R.string.pet_text_742))
                            .setCancelableOnTouchOutside(true)
                            .setListener(new ActionSheet.ActionSheetListener() {
                                @Override
                                public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                                }

                                @Override
                                public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                                    if (index == 0) {
                                        mControllerUtils.registController(PictureController.getInstance()
                                                .savePicToSystem(getLoginAccount(), mShareDetailBean.getImageUrl(), new Listener<Uri>() {

                                                    @Override
                                                    public void onNext(Controller controller, Uri result) {
                                                        ToastUtils.show(getContext(), String.format(PetStringUtil.getString(R.string.pet_text_1383), result.getPath()));
                                                    }

                                                    @Override
                                                    public void onError(Controller controller, ClientException error) {
                                                        ToastUtils.show(getContext(), PetStringUtil.getString(R.string.pet_text_678));
                                                    }
                                                }));
                                    } else if (index == 1) {
                                        // Reports the share by mShareId with type 1.
                                        ReportActivity.launch(getActivity(), mShareId, 1);
                                    }
                                }
                            })
                            .show();
                } else if (mShareDetailBean.isVideo()) {
                    ActionSheet.createBuilder(getContext(), getActivity().getSupportFragmentManager())
                            .setCancelButtonTitle(PetStringUtil.getString(R.string.pet_text_802))
                            .setOtherButtonTitles(PetStringUtil.getString(R.string.pet_text_742))
                            .setCancelableOnTouchOutside(true)
                            .setListener(new ActionSheet.ActionSheetListener() {
                                @Override
                                public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                                }

                                @Override
                                public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                                    if (index == 0) {
                                        ReportActivity.launch(getActivity(), mShareId, 1);
                                    }
                                }
                            })
                            .show();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final ShareReviewEvent event) {
        // Applies only to the share shown here, and only once a share is loaded.
        if (getContext() != null && mShareDetailBean != null && mShareId == event.share.id) {
            ShareReviewBean review = event.review;
            if (review != null) {
                // Inserted locally only while load-more is off; then it is marked isLocal so a
                // later page append removes it, and the review count grows by one.
                if(!mReviewsPageDataLoader.isLoadMoreEnabled()) {
                    review.isLocal = true;
                    mShareCommentsListAdapter.addData(review);
                    mShareCommentsListAdapter.notifyItemChanged(mShareCommentsListAdapter.getDataCount() - 1);
                    mShareDetailBean.reviewNum++;
                    mShareDetailItem.onUpdateViews();
                    // Waits 100 ms before scrolling. Row getDataCount() is the newest review
                    // because of the head row: with 5 reviews, row 5 is the fifth.
                    mShareReviewsListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mShareReviewsListView.getAdapter() != null) {
                                mShareReviewsListView.getLayoutManager().scrollToPosition(mShareCommentsListAdapter.getDataCount());
                            }
                        }
                    }, 100);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final ShareDelReviewEvent event) {
        if (getContext() != null && mShareDetailBean != null && event.share.id == mShareId) {
            List<ShareReviewBean> users = mShareCommentsListAdapter.getData();
            for (int i = 0; i < users.size(); i++) {
                ShareReviewBean sb = users.get(i);
                // Removes the first review with the event's id; the count is clamped so it never
                // drops below zero.
                if (sb.id == event.review.id) {
                    mShareCommentsListAdapter.removeData(i);
                    mShareDetailBean.reviewNum = Math.max(0, mShareDetailBean.reviewNum - 1);
                    mShareDetailItem.onUpdateViews();
                    return;
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final ShareLikeEvent event) {
        if (getContext() != null && getActivity() != null && mShareDetailBean != null
                && event.share.id == mShareId) {
            // Marks liked and adds one to the count each time; the logged-in user is put first in
            // likes only when not already there, and only then is the head item redrawn.
            mShareDetailBean.isLike = 1;
            mShareDetailBean.likeNum++;
            if (mShareDetailBean.likes == null) {
                mShareDetailBean.likes = new LinkedList<UserBean>();
            }
            boolean isLike = false;
            for (UserBean userBean : mShareDetailBean.likes) {
                if (userBean.uid == getLoginAccount().getUid()) {
                    isLike = true;
                    break;
                }
            }
            if (!isLike) {
                mShareDetailBean.likes.addFirst(getLoginAccount().makeUserBean());
                mShareDetailItem.onUpdateViews();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final ShareUnLikeEvent event) {
        if (getContext() != null && getActivity() != null && mShareDetailBean != null && mShareDetailBean.likes != null &&
                event.share.id == mShareId) {
            mShareDetailBean.isLike = 0;
            // Count clamped at zero; every like entry with the logged-in uid is removed, and a
            // redraw happens only if one was found.
            mShareDetailBean.likeNum = Math.max(0, mShareDetailBean.likeNum - 1);
            boolean isRefresh = false;
            if (mShareDetailBean.likes != null) {
                Iterator<UserBean> likes = mShareDetailBean.likes.iterator();
                while(likes.hasNext()) {
                    UserBean like = likes.next();
                    if (like.uid == getLoginAccount().getUid()) {
                        likes.remove();
                        isRefresh = true;
                    }
                }
            }
            if (isRefresh) {
                mShareDetailItem.onUpdateViews();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserAttentionEvent event) {
        if (getContext() != null && mShareDetailBean != null && mShareDetailBean.user != null &&
                event.user.uid == mShareDetailBean.user.uid) {
            // A new follow also raises the special-care prompt, which the next scroll clears
            // through hideSpecialAttention.
            mShareDetailBean.setAttention(true);
            mShareDetailBean.isNeedShowSpecialCare = true;
            mShareDetailItem.onUpdateViews();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SpecialAttentionEvent event) {
        if (getContext() != null && mShareDetailBean != null && mShareDetailBean.user != null &&
                mShareDetailBean.user.uid == event.user.uid) {
            // Special-follow changes for the share's author only toggle that flag and redraw.
            mShareDetailBean.setSpecialAttention(true);
            mShareDetailItem.onUpdateViews();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AttentionUnSpecialEvent event) {
        if (getContext() != null && mShareDetailBean != null && mShareDetailBean.user != null &&
                mShareDetailBean.user.uid == event.user.uid) {
            mShareDetailBean.setSpecialAttention(false);
            mShareDetailItem.onUpdateViews();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UnAttentionEvent event) {
        if (getContext() != null && mShareDetailBean != null && mShareDetailBean.user != null &&
                event.user.uid == mShareDetailBean.user.uid) {
            mShareDetailBean.setAttention(false);
            mShareDetailItem.onUpdateViews();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserNoteEvent event) {
        if (getContext() != null && mShareDetailBean != null) {
            // Updates the author's note and nickname on the share, then the first review by that
            // user; the loop returns after that first match.
            if (mShareDetailBean.user != null && mShareDetailBean.user.uid == event.user.uid) {
                mShareDetailBean.user.note = event.user.note;
                mShareDetailBean.user.nickName = event.user.nickName;
                mShareDetailItem.onUpdateViews();
            }
            List<ShareReviewBean> users = mShareCommentsListAdapter.getData();
            for (int i = 0; i < users.size(); i++) {
                ShareReviewBean sb = users.get(i);
                if (sb.user.uid == event.user.uid) {
                    sb.user.nickName = event.user.nickName;
                    sb.user.note = event.user.note;
                    mShareCommentsListAdapter.updateItem(i);
                    return;
                }
            }
        }
    }
}
