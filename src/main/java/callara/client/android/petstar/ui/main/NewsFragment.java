/*
 * Runs a news screen: a tab strip of news categories (NewsHorizonTagView) drives a ViewPager whose
 * pages are NewsListFragment instances built by the inner adapter, and one shared video player
 * overlays the list at the position of the item being played. Category lists arrive from the tag
 * view's load callbacks, from a NewsCatesUpdateEvent on the common event bus, or from the category
 * picker's activity result. Each of these feeds the adapter and reselects a page. The overlay
 * follows list scrolls and page swipes, switches between inline and fullscreen layouts, and holds
 * a screen wake lock. A token counter lets a delayed release skip a wake lock taken by a newer
 * playback.
 */
package callara.client.android.petstar.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import callara.client.android.library.bean.NewsCatesBean;
import callara.client.android.library.bean.NewsVideoBean;
import callara.client.android.library.controller.NewsController;
import callara.client.android.library.controller.StatisticsController;
import callara.client.android.library.http.bean.NewsCatesListBean;
import callara.client.android.library.statistics.CommonStatistics;
import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.PetstarActivity;
import callara.client.android.petstar.PetstarFragment;
import callara.client.android.petstar.R;
import callara.client.android.petstar.ui.event.NewsCatesUpdateEvent;
import callara.client.android.petstar.ui.news.NewsCategoryActivity;
import callara.client.android.petstar.ui.news.NewsListFragment;
import callara.client.android.petstar.ui.news.NewsVideoDetailActivity;
import callara.client.android.petstar.ui.video.UniversalMediaController;
import callara.client.android.petstar.ui.video.UniversalPannel;
import callara.client.android.petstar.ui.video.UniversalVideoView;
import callara.client.android.support.EventBusUtil;
import callara.client.android.uilibrary.publicview.LoadingView;
import callara.client.android.uilibrary.publicview.NewsHorizonTagView;
import callara.client.android.uilibrary.pulltorefresh.PullToRefreshView;
import callara.client.android.uilibrary.titlebar.TitleBar;
import callara.client.android.uilibrary.utils.OnClickListener;
import callara.client.android.utils.ClientUtils;
import callara.client.android.utils.Helper;
import callara.client.android.utils.LogUtils;
import callara.client.android.utils.ScreenUtils;
import callara.client.android.utils.UIUtils;
import callara.client.android.utils.java.UriUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class NewsFragment extends PetstarFragment {
    /**
     * Public static flag that other code can read or set. Nothing in this class reads it.
     */
    public static boolean isPlayVideoInMobileNet = false;

    /**
     * Request code passed to NewsCategoryActivity.launch and checked again in
     * onSafeActivityResult.
     */
    private static final int REQUEST_CATE = 1;
    public static final String IS_LAUNCH_FROM_RECOMMEND = "isLaunchFromRecommend";

    private UniversalVideoView mVideoView;
    private View mVideoLayout;
    private UniversalMediaController mMediaController;
    private int mScreenWidth, mScreenHeight;
    private ViewPager mViewPager;
    /**
     * Category id of the selected column. onSkinChange and onSafeActivityResult set it, and
     * onSkinChange uses it to find the page to reselect.
     */
    private long mCurrSelColumnId = 0;// 当前选中下方tab列的id
    private NewsColumnFragmentAdapter mFragmentAdapter;
    private NewsHorizonTagView mNewsHorizonTagView;
    private LoadingView mLoadingView;
    /**
     * Page the adapter last reported as primary in setPrimaryItem. Scroll-to-top requests are
     * forwarded to it.
     */
    private NewsListFragment mCurrentFragment;
    /**
     * Created lazily on the first playback start and reused after that. It is released by
     * stopPlayVideo, by onCompletion or onSafePause.
     */
    private PowerManager.WakeLock mScreenWakeLock;
    /**
     * Inline size and top margin of the video overlay, saved by playVideo and setFullscreen.
     * setNoFullScreen puts these values back, and the scroll listener uses the height to tell when
     * the video has left the screen.
     */
    private int mLastVideoWidth;
    private int mLastVideoHeight;
    private int mLastTopMargin;
    /**
     * Last page for which onPageSelected stopped the video. It starts at 0, so selecting page 0
     * first does not stop anything.
     */
    private int mLastViewPagerPosition;
    /**
     * Incremented each time playback starts. A delayed release captures the value and only
     * releases if it is unchanged, so a release scheduled for an old video cannot drop the lock of
     * a newer one.
     */
    private int mWakeLockToken;


    /**
     * Builds the fragment and stores the back-button flag in its arguments under "hasBackButton".
     */
    public static NewsFragment newInstance(boolean hasBackButton) {
        NewsFragment newsFragment = new NewsFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("hasBackButton",hasBackButton);
        newsFragment.setArguments(bundle);
        return newsFragment;
    }

    @Nullable
    @Override
    public View onSafeCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Marks the skin module to record views while the layout is inflated. onSafeViewCreated
        // clears the mark after createSkinView has processed the inflated tree.
        if(((PetstarActivity) getActivity()).getSkinModule()!=null){
            ((PetstarActivity) getActivity()).getSkinModule().isNeedRecordChangeView = true;
        }
        return inflater.inflate(R.layout.fragment_news,container,false);
    }

    @Override
    public void onSafeViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onSafeViewCreated(view, savedInstanceState);
        if(((PetstarActivity) getActivity()).getSkinModule()!=null){
            ((PetstarActivity) getActivity()).getSkinModule().createSkinView(view);
            ((PetstarActivity) getActivity()).getSkinModule().isNeedRecordChangeView = false;
        }
        initView(view);
    }

    @Override
    protected void onSafePostCreate() {
        super.onSafePostCreate();
        // Registers for NewsCatesUpdateEvent. onSafeRelease unregisters, so the two must stay
        // paired.
        EventBusUtil.getInstance().getCommonEventBus().register(this);
    }


    @Override
    protected void onSafePostResume() {
        super.onSafePostResume();
        // On each resume the local read-news list is loaded again, and a fresh adapter is built
        // from the tag view's current categories. The pager is rebuilt with it, using
        // getFragmentManager here.
        initLocalReadNewsList();
        mFragmentAdapter = new NewsColumnFragmentAdapter(getFragmentManager());
        mFragmentAdapter.setData(mNewsHorizonTagView.getNewsCatesBean());
        mViewPager.setAdapter(mFragmentAdapter);
    }

    @Override
    protected void onSafeVisibilityChanged(boolean visibleToUser, boolean fromSetUserVisibleHint) {
        super.onSafeVisibilityChanged(visibleToUser, fromSetUserVisibleHint);
        // Reloads only when visibility comes from setUserVisibleHint and the fragment became
        // visible. Other visibility changes are ignored.
        if (visibleToUser && fromSetUserVisibleHint) {
            checkData();
        }
    }

    @Override
    protected void onSafeCheckData() {
        super.onSafeCheckData();
        // The tag view exists only after initView. The visibility check keeps hidden instances
        // from refreshing their tags.
        if (isVisibleToUser() && mNewsHorizonTagView != null) {
            mNewsHorizonTagView.onCheckData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NewsCatesUpdateEvent event) {
        // Ignores events with no default list or an empty one, so the current tabs stay as they
        // are. resetData returns the position to select. The pager then gets a new adapter on the
        // child fragment manager before the tab strip is refreshed and the page is jumped to
        // without animation.
        if (event != null && event.newsCatesListBean != null && event.newsCatesListBean.defaultList != null && !event.newsCatesListBean.defaultList.isEmpty()) {
            NewsCatesListBean mCatesListBean = event.newsCatesListBean;
            int mCurrSelPosition = mNewsHorizonTagView.resetData(mCatesListBean.defaultList);
            mFragmentAdapter = new NewsColumnFragmentAdapter(getChildFragmentManager());
            mFragmentAdapter.setData(mCatesListBean.defaultList);
            mViewPager.setAdapter(mFragmentAdapter);
            mNewsHorizonTagView.notifyDataSetChanged();
            mViewPager.setCurrentItem(mCurrSelPosition, false);
        }
    }

    /**
     * 当换肤时,调用此方法重新初始化一次界面
     */
    public void onSkinChange() {
        // Does nothing until the view, pager and adapter all exist. The adapter is reattached
        // after the tag view resets so the pages are rebuilt. The loop reselects the page whose
        // categoryId matches the saved column id. If none matches, the pager keeps the page it had
        // after setAdapter.
        if (mNewsHorizonTagView != null && mViewPager != null && mFragmentAdapter != null) {
            mNewsHorizonTagView.resetView();
            mCurrSelColumnId = mNewsHorizonTagView.getCurrSelColumnId();
            mViewPager.setAdapter(mFragmentAdapter);
            for (int i = 0; i < mNewsHorizonTagView.getNewsCatesBean().size(); i++) {
                if (mNewsHorizonTagView.getNewsCatesBean().get(i).categoryId == mCurrSelColumnId) {
                    mViewPager.setCurrentItem(i, false);
                    break;
                }
            }
        }
    }


    private void setNewsHorizonTagVisibility(int visibility) {
        mNewsHorizonTagView.setVisibility(visibility);
    }

    /**
     * Finds the views and wires the tag view callbacks. initVideoView must run here before the
     * scroll listeners or video methods are used, since they touch its fields without null checks.
     */
    private void initView(View view) {
        initTitleBar();
        initVideoView();
        mLoadingView = (LoadingView) view.findViewById(R.id.loadingView);
        mViewPager = (ViewPager) view.findViewById(R.id.view_pager);
        // Keeps two pages on each side of the current one alive, and leaves a 20 px margin between
        // pages.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setPageMargin(20);
        mNewsHorizonTagView = (NewsHorizonTagView) view.findViewById(R.id.horizontal_tag_view);
        mNewsHorizonTagView.setOnClickItem(new NewsHorizonTagView.OnTagViewChange() {
            @Override
            public void onClickItem(int oldPosition, int position) {
                // Tapping the tab that is already selected scrolls the current list back to the
                // top. Tapping a different tab does nothing here.
                if (oldPosition == position) {
                    if (mCurrentFragment != null) {
                        mCurrentFragment.setScrollViewTop();
                    }
                }
            }

            @Override
            public void onLoadTagError() {
                // Shows the failure view. Tapping it asks the tag view to load the tags again.
                mLoadingView.setLoadFailVisible(true);
                mLoadingView.setOnLoadFailListener(new LoadingView.OnLoadingViewClickFailListener() {
                    @Override
                    public void onClickFailView() {
                        mNewsHorizonTagView.loadTagData();
                    }
                });
            }

            @Override
            public void onCacheComplete(List<NewsCatesBean> info) {
                // Cached categories fill the adapter and bind the strip to the pager. A null or
                // empty cache leaves everything unchanged.
                if (info != null && !info.isEmpty()) {
                    setNewsHorizonTagVisibility(View.VISIBLE);
                    mFragmentAdapter.setData(info);
                    mNewsHorizonTagView.pageTabStripSetViewPager(mViewPager);
                }
            }

            @Override
            public void onNext(List<NewsCatesBean> info) {
                // The loading view is hidden even when the result is empty. Only a non-empty list
                // shows the strip, rebinds the pager and refreshes the tab titles.
                mLoadingView.setLoading(false);
                if (info != null && !info.isEmpty()) {
                    setNewsHorizonTagVisibility(View.VISIBLE);
                    mFragmentAdapter.setData(info);
                    mNewsHorizonTagView.pageTabStripSetViewPager(mViewPager);
                    mNewsHorizonTagView.notifyDataSetChanged();
                }
            }

            @Override
            public void onLoadTagCacheFail() {
                // With no cache, the loading text is shown and the strip stays hidden until onNext
                // supplies categories.
                mLoadingView.setLoading(PetStringUtil.getString(R.string.loading));
                setNewsHorizonTagVisibility(View.GONE);
            }

            @Override
            public void onClickAddTag(int currSelColumnId, NewsCatesListBean info) {
                StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(CommonStatistics.NEWS_CLICK_ADD_TAG));
                // Opens the category picker for a result. onSafeActivityResult handles the
                // returned category.
                NewsCategoryActivity.launch(NewsFragment.this, currSelColumnId, info, REQUEST_CATE);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                LogUtils.e("onPageScrolled  position : " + position + " positionOffset : " + positionOffset);

                // Moves the visible video overlay sideways with the page being swiped. With width
                // 1080 and current item 2: if the callback reports position 2 with 300 px offset,
                // leftMargin becomes -300 and the video slides left with its page. If current is 3
                // and position 2 with offset 780, leftMargin becomes 1080 - 780 = 300. Other
                // position pairs leave the margin as it was.
                if (mVideoLayout.getVisibility() == View.VISIBLE) {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mVideoLayout.getLayoutParams();
                    int currentPosition = mViewPager.getCurrentItem();
                    int width = mViewPager.getWidth();
                    if (currentPosition == position) {
                        lp.leftMargin = -positionOffsetPixels;
                        lp.rightMargin = 0;
                    } else if (currentPosition == position + 1) {
                        lp.leftMargin = width - positionOffsetPixels;
                        lp.rightMargin = 0;
                    }
                    mVideoLayout.setLayoutParams(lp);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // A real page change stops the video and releases the wake lock at once. The
                // statistics event below is sent on every selection, including a repeat of the
                // same page.
                if (position != mLastViewPagerPosition) {
                    LogUtils.e("NewsFragment onPageSelected wakeLock  release");

                    stopPlayVideo(true);
                    mLastViewPagerPosition = position;
                }
                NewsCatesBean item = mNewsHorizonTagView.getItem(position);
                if(item != null){
                    Map<String,Object> map = new ArrayMap<>();
                    map.put("type",item.categoryId);
                    StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(CommonStatistics.COLUMN_NEWS_LIST,map));
                }
            }
        });
        // In fullscreen mode the tab strip is pushed down by 25 dp.
        if (Helper.isFullScreen()) {
            UIUtils.setMargins(mNewsHorizonTagView, 0, ScreenUtils.dp2px(getContext(), 25), 0, 0);
        }
    }

    /**
     * Reads the player views from the root view and sizes the video and controller at 16:9 of the
     * screen width. For example, width 1080 gives 1080 * 9 / 16 = 607 px, with integer division
     * dropping the .5.
     */
    private void initVideoView() {
        View view = getRootView();
        mVideoLayout = view.findViewById(R.id.video_layout);
        mVideoView = (UniversalVideoView) view.findViewById(R.id.videoView);
        mMediaController = (UniversalMediaController) view.findViewById(R.id.media_controller);
        UniversalPannel mediaPannel = (UniversalPannel) view.findViewById(R.id.media_pannel);

        mScreenWidth = ScreenUtils.getScreenWidth(getContext());
        mScreenHeight = ScreenUtils.getScreenHeight(getContext());

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mVideoView.getLayoutParams();
        layoutParams.width = mScreenWidth;
        layoutParams.height = mScreenWidth * 9 / 16;
        mVideoView.setLayoutParams(layoutParams);

        FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) mMediaController.getLayoutParams();
        layoutParams1.width = mScreenWidth;
        layoutParams1.height = mScreenWidth * 9 / 16;
        mMediaController.setLayoutParams(layoutParams1);

        mMediaController.setMediaPannel(mediaPannel);
        mVideoView.setMediaController(mMediaController);
        mVideoView.setVideoViewCallback(new UniversalVideoView.VideoViewCallback() {
            @Override
            public void onScaleChange(boolean isFullscreen) {
                // The player reports scale changes here, and fullscreen or inline layout is
                // applied to match.
                if (isFullscreen) {
                    setFullscreen();
                } else {
                    setNoFullScreen();
                }
            }

            @Override
            public void onPause(IMediaPlayer iMediaPlayer) {

            }

            @Override
            public void onStart(IMediaPlayer mediaPlayer) {
                // Playback starting again bumps the token, which cancels any pending delayed
                // release. The lock is then acquired if not already held.
                mWakeLockToken++;
                if (mScreenWakeLock == null) {
                    PowerManager pm = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
                    mScreenWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, NewsVideoDetailActivity.class.getName());
                }
                if (!mScreenWakeLock.isHeld()) {
                    mScreenWakeLock.acquire();
                }
            }

            @Override
            public void onBufferingStart(IMediaPlayer mediaPlayer) {

            }

            @Override
            public void onBufferingEnd(IMediaPlayer mediaPlayer) {

            }
        });

        mVideoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                // If playback ends in fullscreen, the player is only asked to leave fullscreen and
                // the overlay stays. If inline, the player is closed and the overlay hidden.
                if (mMediaController.isFullScreen()) {
                    mVideoView.setFullscreen(false);
                    LogUtils.e("onCompletion  NOT FULL SCREEN");
                } else {
                    onVideoComplete();
                    LogUtils.e("onCompletion   FULL SCREEN");
                }
                // Schedules a wake lock release after 15 * 1000. It is skipped if the token
                // changed meanwhile, that is, if another playback started.
                final int token = mWakeLockToken;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (token == mWakeLockToken && mScreenWakeLock != null && mScreenWakeLock.isHeld()) {
                            mScreenWakeLock.release();
                        }
                    }
                }, 15 * 1000);
            }
        });

        mVideoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {


            @Override
            public boolean onError(IMediaPlayer mediaPlayer, int what, int extra) {
                // On a player error the overlay is torn down and the lock is released after the
                // delay. Returning true reports the error as handled.
                stopPlayVideo(false);
                return true;
            }
        });
    }

    private void setFullscreen() {
        // The fullscreen tip shows only while the per-account key, the account uuid plus
        // "news_video_fullscreen_tip", is still marked first-open. Both that key and the plain key
        // are then cleared, so the tip appears once per account. Tapping it hides it.
        if (ClientUtils.isFirstOpenApp(getContext(), getLoginAccount().getUuid() + "news_video_fullscreen_tip")) {
            ClientUtils.setFirstOpenApp(getContext(), "news_video_fullscreen_tip", false);
            ClientUtils.setFirstOpenApp(getContext(), getLoginAccount().getUuid() + "news_video_fullscreen_tip", false);
            View view = getRootView();
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.findViewById(R.id.news_video_fullscreen_tip).getLayoutParams();
            layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
            view.findViewById(R.id.news_video_fullscreen_tip).setLayoutParams(layoutParams);
            view.findViewById(R.id.news_video_fullscreen_tip).setVisibility(View.VISIBLE);
            view.findViewById(R.id.news_video_fullscreen_tip).setOnClickListener(new OnClickListener() {
                @Override
                public void onSafeClick(View v) {
                    NewsFragment.this.getRootView().findViewById(R.id.news_video_fullscreen_tip).setVisibility(View.GONE);
                }
            });
        }
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).hiddenBottomBar();
        }
        // Saves the inline size and top margin before stretching the overlay, player and
        // controller to match the parent. setNoFullScreen restores these saved values. The side
        // margins are zeroed so a partial swipe offset does not carry into fullscreen.
        mMediaController.setWardEnable(true);
        mVideoLayout.bringToFront();
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mVideoLayout.getLayoutParams();
        mLastVideoWidth = lp.width;
        mLastVideoHeight = lp.height;
        mLastTopMargin = lp.topMargin;
        lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        lp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        lp.topMargin = 0;
        lp.leftMargin = 0;
        lp.rightMargin = 0;
        mVideoLayout.setLayoutParams(lp);
        FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) mVideoView.getLayoutParams();
        layoutParams1.width = FrameLayout.LayoutParams.MATCH_PARENT;
        layoutParams1.height = FrameLayout.LayoutParams.MATCH_PARENT;
        mVideoView.setLayoutParams(layoutParams1);

        FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) mMediaController.getLayoutParams();
        layoutParams2.width = FrameLayout.LayoutParams.MATCH_PARENT;
        layoutParams2.height = FrameLayout.LayoutParams.MATCH_PARENT;
        mMediaController.setLayoutParams(layoutParams2);

        // The video is rescaled after a 200 delay so it fits the new layout size once that has
        // been applied.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mVideoView.scaleVideoSize(UniversalVideoView.ScalableType.FIT_CENTER);
            }
        }, 200);
    }

    private void setNoFullScreen() {
        View view = getRootView();
        view.findViewById(R.id.news_video_fullscreen_tip).setVisibility(View.GONE);
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).showBottomBar();
        }
        // The bringToFront calls run in this order so the top layout ends up above the video, and
        // the video above the loading view. Each call moves its view to the top at that moment.
        mMediaController.setWardEnable(false);
        mLoadingView.bringToFront();
        mVideoLayout.bringToFront();
        view.findViewById(R.id.top_layout).bringToFront();
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mVideoLayout.getLayoutParams();
        // Restores the inline geometry saved before fullscreen. The player and controller get the
        // same width and height as the overlay.
        lp.width = mLastVideoWidth;
        lp.height = mLastVideoHeight;
        lp.topMargin = mLastTopMargin;
        lp.leftMargin = 0;
        lp.rightMargin = 0;
        mVideoLayout.setLayoutParams(lp);
        FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) mVideoView.getLayoutParams();
        layoutParams1.width = mLastVideoWidth;
        layoutParams1.height = mLastVideoHeight;
        mVideoView.setLayoutParams(layoutParams1);
        FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) mMediaController.getLayoutParams();
        layoutParams2.width = mLastVideoWidth;
        layoutParams2.height = mLastVideoHeight;
        mMediaController.setLayoutParams(layoutParams2);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mVideoView.scaleVideoSize(UniversalVideoView.ScalableType.FIT_CENTER);
            }
        }, 200);
    }

    /**
     * Used when inline playback finishes. It shows the bottom bar again, closes the player and
     * hides the overlay. It does not touch the wake lock; the completion listener schedules that
     * release.
     */
    private void onVideoComplete() {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).showBottomBar();
        }
        mVideoView.closePlayer();
        mVideoLayout.setVisibility(View.GONE);
        mLoadingView.bringToFront();
        mVideoLayout.bringToFront();
        getRootView().findViewById(R.id.top_layout).bringToFront();
    }

    /**
     * Places the overlay at top margin y with the screen's full width and the item's height, then
     * starts the video from newsVideoBean.videoUrl. The width and height passed in are saved for
     * restoring after fullscreen, but the layouts use mScreenWidth. A play event for newsId is
     * also registered through NewsController.
     */
    public void playVideo(int y, int width, int height, String title, long newsId, NewsVideoBean newsVideoBean) {
        registController(NewsController.getInstance().newsVideoPlay(getLoginAccount(),newsId,null));

        mLastVideoWidth = width;
        mLastVideoHeight = height;
        mLastTopMargin = y;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mVideoLayout.getLayoutParams();
        layoutParams.width = mScreenWidth;
        layoutParams.height = height;
        layoutParams.topMargin = y;
        layoutParams.leftMargin = 0;
        layoutParams.rightMargin = 0;
        mVideoLayout.setLayoutParams(layoutParams);

        FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) mVideoView.getLayoutParams();
        layoutParams1.width = mScreenWidth;
        layoutParams1.height = height;
        mVideoView.setLayoutParams(layoutParams1);

        FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) mMediaController.getLayoutParams();
        layoutParams2.width = mScreenWidth;
        layoutParams2.height = height;
        mMediaController.setLayoutParams(layoutParams2);

        mVideoLayout.setVisibility(View.VISIBLE);
        mMediaController.setTitle(title);
        // On prepare, the video is rescaled after a 200 delay so it fits the box set above.
        mVideoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mVideoView.scaleVideoSize(UniversalVideoView.ScalableType.FIT_CENTER);
                    }
                }, 200);
            }
        });
        // Bumping the token before starting means a delayed release queued by an earlier stop will
        // not release the lock taken for this video.
        mWakeLockToken++;
        mVideoView.setVideoURI(UriUtils.parseUri(newsVideoBean.videoUrl));
        mVideoView.start();
        if (mScreenWakeLock == null) {
            PowerManager pm = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
            mScreenWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, NewsVideoDetailActivity.class.getName());
        }
        if (!mScreenWakeLock.isHeld()) {
            mScreenWakeLock.acquire();
        }
    }

    public void stopPlayVideo(boolean nowReleaseScreenWakeLock) {
        // Captures the current token. The release then runs at once when nowReleaseScreenWakeLock
        // is true, or after 15 * 1000 otherwise, and only if no playback started in between.
        final int token = mWakeLockToken;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (token == mWakeLockToken && mScreenWakeLock != null && mScreenWakeLock.isHeld()) {
                    LogUtils.e("stopPlayVideo  release wake lock");
                    mScreenWakeLock.release();
                }
            }
        }, nowReleaseScreenWakeLock ? 0 : 15 * 1000);
        // Each view is null-checked because this can be called through the public API before
        // initView has run. It leaves fullscreen, restores the bottom bar and z-order, hides the
        // overlay and closes the player.
        if (mMediaController != null) {
            mMediaController.setFullScreen(false);
        }
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).showBottomBar();
        }
        if (mLoadingView != null) {
            mLoadingView.bringToFront();
        }
        if (mVideoLayout != null) {
            mVideoLayout.bringToFront();
            mVideoLayout.setVisibility(View.GONE);
        }
        if (getRootView() != null && getRootView().findViewById(R.id.top_layout) != null) {
            getRootView().findViewById(R.id.top_layout).bringToFront();
        }
        if (mVideoView != null) {
            mVideoView.closePlayer();
        }
    }

    /**
     * Given to list pages through getOnScrollerListener. It shifts the visible overlay by the
     * list's scroll delta so the video stays on its item. With height 600 and topMargin 100, a
     * scroll of dy 750 gives -650. That is at or below -600, so the video has left the top and
     * playback stops. A margin reaching mScreenHeight stops it at the bottom.
     */
    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (mVideoLayout.getVisibility() == View.VISIBLE) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mVideoLayout.getLayoutParams();
                layoutParams.topMargin -= dy;
                mVideoLayout.setLayoutParams(layoutParams);
                if (layoutParams.topMargin <= -mLastVideoHeight||layoutParams.topMargin >= mScreenHeight) {
                    LogUtils.e("NewsFragment OnScrollListener wakeLock  release");
                    stopPlayVideo(true);
                }
            }
        }
    };

    /**
     * Moves the overlay with pull-to-refresh movement, also when it is INVISIBLE. Unlike the list
     * listener, it never stops playback.
     */
    private PullToRefreshView.OnRefreshScrollListener mOnRefreshScrollListener = new PullToRefreshView.OnRefreshScrollListener() {
        @Override
        public void onScrolled(PullToRefreshView refreshView, int dy) {
            LogUtils.e("newsFragment onScrolled  dy : " + dy);
            if (mVideoLayout.getVisibility() == View.VISIBLE || mVideoLayout.getVisibility() == View.INVISIBLE) {
                LogUtils.e("newsFragment begin videoView  onScrolled  dy : " + dy);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mVideoLayout.getLayoutParams();
                layoutParams.topMargin -= dy;
                mVideoLayout.setLayoutParams(layoutParams);
            }
        }
    };

    /**
     * Accessors through which NewsListFragment pages can hook their scrolling into the overlay
     * tracking.
     */
    public RecyclerView.OnScrollListener getOnScrollerListener() {
        return mOnScrollListener;
    }

    public PullToRefreshView.OnRefreshScrollListener getOnRefreshScrollListener() {
        return mOnRefreshScrollListener;
    }

    private void initTitleBar() {
        TitleBar layout = (TitleBar) getRootView().findViewById(R.id.titleBar);
        layout.setTitleView("");
        layout.setLeftViewIsGone();
        layout.setRightView2IsVisible();
    }

    /**
     * Public entry that forwards a scroll-to-top request to the current page, if there is one.
     */
    public void setScrollViewTop() {
        if (mCurrentFragment != null) {
            mCurrentFragment.setScrollViewTop();
        }
    }

    @Override
    protected void onSafeRelease() {
        super.onSafeRelease();
        // Undoes the registration from onSafePostCreate, closes the player and releases the tag
        // view.
        EventBusUtil.getInstance().getCommonEventBus().unregister(this);
        if (mVideoView != null) {
            mVideoView.closePlayer();
        }
        if (mNewsHorizonTagView != null) {
            mNewsHorizonTagView.release();
        }
    }

    @Override
    protected void onSafeActivityResult(int requestCode, int resultCode, Intent data) {
        super.onSafeActivityResult(requestCode, resultCode, data);
        // Acts only on the picker's RESULT_CATEGORY for REQUEST_CATE. The returned categoryId (0
        // if absent) is looked up in the tag view's list. An id not in the list leaves the page
        // and mCurrSelColumnId unchanged.
        if (data != null && requestCode == REQUEST_CATE && resultCode == NewsCategoryActivity.RESULT_CATEGORY) {
            long categoryId = data.getLongExtra("categoryId", 0);
            boolean hasCategoryId = false;
            int currSelPosition = 0;
            for (int i = 0; i < mNewsHorizonTagView.getNewsCatesBean().size(); i++) {
                if (mNewsHorizonTagView.getNewsCatesBean().get(i).categoryId == categoryId) {
                    hasCategoryId = true;
                    currSelPosition = i;
                    mCurrSelColumnId = categoryId;
                    break;
                }
            }
            if (!hasCategoryId) {
                return;
            }
            mViewPager.setCurrentItem(currSelPosition, false);
        }
    }

    @Override
    public void onSafePause() {
        super.onSafePause();
        // On pause the wake lock is released at once, without the token check, and a playing video
        // is paused rather than closed.
        if (mScreenWakeLock != null && mScreenWakeLock.isHeld()) {
            LogUtils.e("NewsFragment onPause wakeLock  release");
            mScreenWakeLock.release();
        }
        if (mVideoView != null && mVideoView.isPlaying()) {
            mVideoView.pause();
        }
    }

    private void initLocalReadNewsList(){
        registController(NewsController.getInstance().getLocalNewsReadList(getLoginAccount(),null));
    }

    /**
     * Returns true when the back press was used to leave fullscreen, so the caller should not
     * handle it further. Otherwise returns false.
     */
    public boolean onBackPressed() {
        boolean fullScreen = false;
        if (mMediaController != null && mMediaController.isFullScreen()) {
            mMediaController.setFullScreen(false);
            fullScreen = true;
        }
        return fullScreen;
    }

    /**
     * Pager adapter with one NewsListFragment per category. FragmentStatePagerAdapter keeps only
     * page state for pages outside the offscreen limit.
     */
    private class NewsColumnFragmentAdapter extends FragmentStatePagerAdapter {
        private List<NewsCatesBean> mAdapterNewsColumnBeans;

        public NewsColumnFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Copies the list, so later changes by the caller do not affect the pages. A null list
         * becomes an empty copy and getCount returns 0. The pager is notified right after.
         */
        public void setData(List<NewsCatesBean> catesListBeans) {
            if (catesListBeans == null) {
                mAdapterNewsColumnBeans = new ArrayList<>();
            } else {
                mAdapterNewsColumnBeans = new ArrayList<>(catesListBeans);
            }
            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            // Builds the page from the category at this position. The position must be below
            // getCount.
            return NewsListFragment.getInstance(mAdapterNewsColumnBeans.get(position));
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // An out-of-range position yields an empty title instead of an exception.
            return mAdapterNewsColumnBeans != null && mAdapterNewsColumnBeans.size() > position ? mAdapterNewsColumnBeans.get(position).categoryName : "";
        }

        @Override
        public void setPrimaryItem(View container, int position, Object object) {
            // Both overloads record the primary page, so mCurrentFragment is set whichever variant
            // the pager calls. Objects that are not NewsListFragment are ignored.
            super.setPrimaryItem(container, position, object);
            if (object != null && object instanceof NewsListFragment) {
                mCurrentFragment = (NewsListFragment) object;
            }
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            if (object != null && object instanceof NewsListFragment) {
                mCurrentFragment = (NewsListFragment) object;
            }
        }

        @Override
        public int getCount() {
            return mAdapterNewsColumnBeans == null ? 0 : mAdapterNewsColumnBeans.size();
        }
    }
}
