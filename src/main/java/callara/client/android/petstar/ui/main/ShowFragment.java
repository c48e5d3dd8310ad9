/*
 * Hosts a three-page swipeable feed with a tab strip and a title bar. Page 0 holds
 * ChoiceShareListFragment, page 1 RecommendSharesFragment and page 2 MomentsFragment, and every
 * position check in the class depends on that order. The views and listeners are set up when the
 * view is created, but the child pages and the adapter are built only in onSafePostResume, so the
 * three page fields are null until then and most callers check them. Event bus subscriptions,
 * active between onSafePostCreate and onSafeRelease, let other screens switch pages or refresh the
 * choice list. Skin changes and back presses are passed on to the child pages.
 */
package callara.client.android.petstar.ui.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import callara.client.android.library.controller.StatisticsController;
import callara.client.android.library.statistics.CommonStatistics;
import callara.client.android.petstar.InterceptUtils;
import callara.client.android.petstar.PetstarFragment;
import callara.client.android.petstar.R;
import callara.client.android.petstar.ui.event.JumpToAttentionSharesEvent;
import callara.client.android.petstar.ui.event.JumpToChoiceSharesEvent;
import callara.client.android.petstar.ui.event.JumpToMomentsEvent;
import callara.client.android.petstar.ui.event.JumpToRecommendSharesEvent;
import callara.client.android.petstar.ui.event.RefreshChoiceSharesEvent;
import callara.client.android.petstar.ui.main.share.ChoiceShareListFragment;
import callara.client.android.petstar.ui.main.share.RecommendSharesFragment;
import callara.client.android.petstar.ui.media.picker.PickerMainActivity;
import callara.client.android.petstar.ui.skin.SkinManager;
import callara.client.android.support.EventBusUtil;
import callara.client.android.uilibrary.tabstrip.PagerSlidingTabStrip;
import callara.client.android.uilibrary.titlebar.TitleBar;
import callara.client.android.uilibrary.utils.OnClickListener;
import callara.client.android.uilibrary.utils.OnNotFastClickListener;
import callara.client.android.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShowFragment extends PetstarFragment {

    private PagerSlidingTabStrip mPagerSlidingTabStrip;
    private ViewPager mViewPager;
    private ChoiceShareListFragment mChoiceSharesFragment;
    private RecommendSharesFragment mRecommendSharesFragment;
    private MomentsFragment mMomentsFragment;
    /**
     * Last page index seen by the page-change listener. It starts at 0, so page 0 being selected
     * again at startup records nothing, and only real page changes toggle the title button and log
     * statistics.
     */
    private int mLastViewPagerPosition;

    public static ShowFragment newInstance() {
        return new ShowFragment();
    }

    @Override
    public View onSafeCreateView(LayoutInflater inflater,
                                 ViewGroup container, Bundle savedInstanceState) {
        // Sets the skin module's recording flag before inflating; initView clears it again after
        // createSkinView, so the two steps must stay paired. The cast assumes the host activity is
        // MainActivity.
        if (((MainActivity)getActivity()).getSkinModule() != null) {
            ((MainActivity)getActivity()).getSkinModule().isNeedRecordChangeView = true;
        }
        // Inflated with no parent, so no container layout params are applied to the root view.
        return inflater.inflate(R.layout.fragment_shared, null);
    }

    @Override
    public void onSafeViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onSafeViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    protected void onSafePostCreate() {
        super.onSafePostCreate();
        // Pairs with the unregister in onSafeRelease; the @Subscribe handlers below receive events
        // only between these two calls.
        EventBusUtil.getInstance().getCommonEventBus().register(this);
    }

    @Override
    protected void onSafePostResume() {
        super.onSafePostResume();
        // Each call builds fresh page instances and a new adapter and overwrites the page fields.
        // The list order fixes the page positions 0, 1 and 2.
        List<Fragment> fragmentList = new ArrayList<Fragment>();
        fragmentList.add(mChoiceSharesFragment = ChoiceShareListFragment.newInstance());
        fragmentList.add(mRecommendSharesFragment = RecommendSharesFragment.newInstance());
        fragmentList.add(mMomentsFragment = MomentsFragment.newInstance());
        // The child fragment manager ties the pages' lifecycle to this fragment rather than to the
        // activity.
        ShareFragmentAdapter viewPagerAdapter = new ShareFragmentAdapter(getChildFragmentManager());
        viewPagerAdapter.setData(fragmentList);
        mViewPager.setAdapter(viewPagerAdapter);
        // The tab strip is attached only after the pager has an adapter, because its tabs come
        // from the adapter's pages and titles.
        mPagerSlidingTabStrip.setViewPager(mViewPager);
    }

    @Override
    protected void onSafeRelease() {
        super.onSafeRelease();
        EventBusUtil.getInstance().getCommonEventBus().unregister(this);
    }

    private void initView(View view) {
        // Hands the newly inflated views to the skin module, then clears the flag that
        // onSafeCreateView set.
        if (((MainActivity)getActivity()).getSkinModule() != null) {
            ((MainActivity) getActivity()).getSkinModule().createSkinView(view);
            ((MainActivity)getActivity()).getSkinModule().isNeedRecordChangeView = false;
        }
        initTitleBar(view);
        mPagerSlidingTabStrip = (PagerSlidingTabStrip)view.findViewById(R.id.pager_tabstrip_shared);
        // Tapping the tab that is already selected (old position equals new position) scrolls that
        // page's list back to its head instead of switching pages.
        mPagerSlidingTabStrip.setOnTabItemClickListener(new PagerSlidingTabStrip.OnTabItemClickListener() {
            @Override
            public void onTabItemClick(int oldPosition, int newPosition) {
                if (oldPosition == newPosition) {
                    jumpToListHead(newPosition);
                }
            }
        });

        mPagerSlidingTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Pages 0 and 1 show the photo button on the title bar, page 2 hides it, and each
                // page logs its own statistics code. For example, swiping from page 1 to page 2
                // hides the button and logs 12002, and a repeated call for page 2 then does
                // nothing.
                if (position != mLastViewPagerPosition) {
                    mLastViewPagerPosition = position;
                    if (position == 0){
                        showTitleRightButton();
                        StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(12001));
                    } else if(position == 1) {
                        showTitleRightButton();
                        StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(12000));
                    } else if(position == 2) {
                        hideTitleRightButton();
                        StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(12002));
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Applies the tab colours from the current skin; onSkinChange applies them again later.
        updateSlidingTabStrip();
        mViewPager = (ViewPager)view.findViewById(R.id.view_pager_shared);
        // With three pages, a limit of 2 keeps every page on either side of the current one alive,
        // so no page is destroyed while off screen and each list keeps its state across tab
        // switches.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.margin_20));
    }

    /**
     * The null check covers calls from onSkinChange before the view exists. Any exception from the
     * skin colour lookup is printed and ignored, which leaves the previous colours in place.
     */
    public void updateSlidingTabStrip(){
        try {
            if (mPagerSlidingTabStrip != null) {
                mPagerSlidingTabStrip.setIndicatorColor(SkinManager.getInstance()
                        .getColor("skin_bg_tab_indicator", R.color.skin_bg_tab_indicator));
                mPagerSlidingTabStrip.setTextColor(SkinManager.getInstance()
                        .getColor("skin_tab_indicator_txt", R.color.skin_tab_indicator_txt));
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Scrolls whichever page is current back to its head; does nothing before the pager view is
     * built.
     */
    public void jumpToListHead(){
        if (mViewPager != null) {
            int position = mViewPager.getCurrentItem();
            jumpToListHead(position);
        }
    }

    /**
     * Maps a page index to its fragment. Indexes other than 0 to 2, and pages not created yet, are
     * ignored.
     */
    private void jumpToListHead(int newPosition){
        if (newPosition == 0) {
            if (mChoiceSharesFragment != null) {
                mChoiceSharesFragment.jumpToListHead();
            }
        } else if(newPosition == 1) {
            if (mRecommendSharesFragment != null) {
                mRecommendSharesFragment.jumpToListHead();
            }
        } else if(newPosition == 2) {
            if (mMomentsFragment != null) {
                mMomentsFragment.jumpToListHead();
            }
        }
    }

    private void initTitleBar(View view) {
        TitleBar titleBar = (TitleBar)view.findViewById(R.id.titleBar_shared);
        titleBar.setLeftViewIsGone();
        titleBar.setTitleViewIsGone();
        // Tapping the status bar area scrolls the current page to its head, using the same page
        // mapping as jumpToListHead(int).
        titleBar.setStatusBarOnClickListener(new OnClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (mViewPager.getCurrentItem() == 0){
                    if (mChoiceSharesFragment != null){
                        mChoiceSharesFragment.jumpToListHead();
                    }
                }else  if (mViewPager.getCurrentItem() == 1){
                    if (mRecommendSharesFragment != null){
                        mRecommendSharesFragment.jumpToListHead();
                    }
                }else  if (mViewPager.getCurrentItem() == 2){
                    if (mMomentsFragment != null){
                        mMomentsFragment.jumpToListHead();
                    }
                }
            }
        });
        // The button is shown at the start because the pager opens on page 0, which uses it.
        showTitleRightButton();
    }

    private void showTitleRightButton(){
        TitleBar titleBar = (TitleBar) getRootView().findViewById(R.id.titleBar_shared);
        titleBar.setRightView(R.drawable.selector_ic_photo);
        titleBar.setRightViewOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                // Opens the media picker for a share only when neither intercept check blocks it;
                // the result comes back with request code 0.
                if (!InterceptUtils.interceptVistor() && !InterceptUtils.interceptAvatar()) {
                    PickerMainActivity.launchToShareForResult(getActivity(), 0);
                }
            }
        });
    }

    private void hideTitleRightButton(){
        TitleBar titleBar = (TitleBar) getRootView().findViewById(R.id.titleBar_shared);
        titleBar.setRightViewIsGone();

    }

    /**
     * 刷新精选列表数据
     * @param event 刷新精选数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshChoiceSharesEvent event){
        if (mChoiceSharesFragment != null) {
            mChoiceSharesFragment.refreshData();
        }
    }

    /**
     * 跳转到精选动态
     * @param event 跳转到精选动态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(JumpToChoiceSharesEvent event){
        // Switches pages at once, with no smooth scrolling. mViewPager is used without a check, so
        // the view must exist when the event arrives.
        mViewPager.setCurrentItem(0, false);
    }

    /**
     * 跳转到 推荐 动态
     * @param event 跳转到 推荐 动态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(JumpToRecommendSharesEvent event){
        mViewPager.setCurrentItem(1, false);
    }

    /**
     * 跳转到 关注 动态
     * @param event 跳转到 关注 动态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(JumpToMomentsEvent event){
        // Acts only once the pages exist: it switches to page 2 without animation, then scrolls
        // that list to its head.
        if (mMomentsFragment != null) {
            mViewPager.setCurrentItem(2, false);
            mMomentsFragment.jumpToListHead();
        }
    }

    /**
     * 跳转到 精选关注 动态
     * @param event 跳转到 精选关注 动态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(JumpToAttentionSharesEvent event){
        if (mMomentsFragment != null) {
            mViewPager.setCurrentItem(0, false);
            mMomentsFragment.jumpToListHead();
        }
    }

    /**
     * Recolours the tab strip and passes the skin change to each child page that has been created.
     */
    public void onSkinChange(){
        LogUtils.e("showFragment : onSkinChange");
        updateSlidingTabStrip();
        if (mChoiceSharesFragment != null){
            mChoiceSharesFragment.onSkinChange();
        }
        if (mMomentsFragment != null){
            mMomentsFragment.onSkinChange();
        }
        if (mRecommendSharesFragment != null){
            mRecommendSharesFragment.onSkinChange();
        }
    }

    /**
     * 监听 Activity 页面返回事件
     */
    public boolean onBackPressed() {
        // Back presses go to the choice page whichever page is showing; returns false when the
        // pages are not built yet.
        if (mChoiceSharesFragment != null){
          return mChoiceSharesFragment.onBackKeyDown();
        }
        return false;
    }

    /**
     * Pages that implement this supply their own tab title; every other page gets an empty title.
     */
    public interface ITitleFragment {
        String getTitle();
    }

    public class ShareFragmentAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> mFragments;

        public ShareFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Copies the list, so later changes to the caller's list do not alter the pages; null
         * gives an empty adapter. notifyDataSetChanged makes the pager read the count again.
         */
        public void setData(List<Fragment> fragments) {
            if(fragments == null){
                mFragments = new ArrayList<>();
            } else {
                mFragments = new ArrayList<>(fragments);
            }
            notifyDataSetChanged();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            Fragment fragment = mFragments == null ? null : mFragments.get(position);
            return fragment == null || !(fragment instanceof ITitleFragment) ? "" : ((ITitleFragment)fragment).getTitle();
        }

        @Override
        public int getCount() {
            // Reports zero before setData is called, so the pager shows no pages until data is
            // set.
            return mFragments == null ? 0 : mFragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instances by position; getCount keeps the pager's requests
            // within range.
            return mFragments.get(position);
        }
    }
}
