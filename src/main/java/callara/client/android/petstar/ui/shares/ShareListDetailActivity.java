/*
 * Pages through a list of shares by id, with one ShareDetailView per page inside an over-scroll
 * ViewPager, and accepts further ids through pushMore. Page views are pooled in
 * mShareDetailViewWrappers: instantiateItem reuses a free wrapper or creates one, and destroyItem
 * frees it again with position -1. mLastSelectionPosition marks the selected page, and the back
 * key, the more menu, stopping video and the input-bar check all go to the wrapper at that
 * position. handlePageSelected acts once per new selection: it lets the activity ActivitiesHelper
 * reports as second load more, stops video on the other pages, and activates the chosen one.
 * Deleting a share rebuilds the adapter from the shorter id list, or closes the screen when no ids
 * remain.
 */
package callara.client.android.petstar.ui.shares;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;

import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.PetstarActivity;
import callara.client.android.petstar.R;
import callara.client.android.petstar.module.ThirdShareModule;
import callara.client.android.uilibrary.overscroll.OverScrollContainer;
import callara.client.android.uilibrary.overscroll.OverScrollViewPager;
import callara.client.android.uilibrary.titlebar.TitleBar;
import callara.client.android.uilibrary.utils.OnNotFastClickListener;
import callara.client.android.uilibrary.widget.FixedViewPager;
import callara.client.android.utils.ActivitiesHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ShareListDetailActivity extends PetstarActivity implements ISharePushMore{

    /**
     * Ids in pager order; delete replaces the list with a new one and pushMore extends it, and the
     * adapter's count always reads the current size.
     */
    private List<Long> mShareIds;

    /**
     * Page to select when the adapter is (re)built; out-of-range values are clamped to 0.
     */
    private int mStartPosition;

    /**
     * The selected page, or -1 when nothing is selected yet or a reselection is forced;
     * handlePageSelected only acts when the position differs from this value.
     */
    private int mLastSelectionPosition = -1;

    /**
     * Pool of page views that only grows: destroyItem frees wrappers but never removes them, and
     * release and destroy go over every entry.
     */
    private final List<ShareDetailViewWrapper> mShareDetailViewWrappers = new ArrayList<ShareListDetailActivity.ShareDetailViewWrapper>();

    private ViewPagerAdapter mViewPagerAdapter;

    private OverScrollViewPager mViewPager;

    private TitleBar mTitleBar;

    /**
     * Opens the pager on shareIds at startPosition; a null activity does nothing.
     */
    public static void launch(Activity activity, long[] shareIds, int startPosition) {
        if (activity != null) {
            Intent intent = new Intent(activity, ShareListDetailActivity.class);
            intent.putExtra("shareIds", shareIds);
            intent.putExtra("position", startPosition);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.slide_activityin, R.anim.none_activity);
        }
    }

    @Override
    public void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        long[] shareIds = getIntent().getLongArrayExtra("shareIds");
        // A null or empty id array leaves nothing to show, so the screen closes before the layout
        // is set.
        if (shareIds == null || shareIds.length == 0) {
            finish();
            return;
        }
        registerModule(ThirdShareModule.class);
        mShareIds = new ArrayList<Long>();
        for (long shareId : shareIds) {
            mShareIds.add(shareId);
        }
        mStartPosition = getIntent().getIntExtra("position", -1);
        // Example: with three ids, a position of 5 or the -1 default both start at page 0.
        if (mStartPosition < 0 || mStartPosition >= mShareIds.size()) {
            mStartPosition = 0;
        }

        setContentView(R.layout.activity_share_list_detail);

        initTitleBar();

        initView();
    }

    private void initView() {
        mViewPager = (OverScrollViewPager) findViewById(R.id.viewpager);
        mViewPager.getOverScrollView().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                handlePageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if(isDestroyedActivity()){
                    return;
                }
                // When a drag starts, hideAll is called on the page that is currently selected.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    for (ShareDetailViewWrapper wrapper : mShareDetailViewWrappers) {
                        if (wrapper.position == mLastSelectionPosition) {
                            wrapper.shareDetailView.hideAll();
                        }
                    }
                }
            }
        });
        mViewPager.setOverScrollListener(new OverScrollContainer.OverScrollListener() {

            @Override
            public void onOverScrollStart() {
                // When the container reports an over-scroll start, the screen closes; the end
                // callback only shows a toast.
                finish();
            }

            @Override
            public void onOverScrollEnd() {
                Toast.makeText(getApplicationContext(), PetStringUtil.getString(R.string.pet_text_751), Toast.LENGTH_LONG).show();
            }

            @Override
            public boolean disallowIntercept() {
                // Returns whether the selected page is showing its input bar, or false when no
                // wrapper holds the selected position.
                for (ShareDetailViewWrapper wrapper : mShareDetailViewWrappers) {
                    if (wrapper.position == mLastSelectionPosition) {
                        return wrapper.shareDetailView.isShowingInputBar();
                    }
                }
                return false;
            }
        });
    }

    @Override
    protected void onSafePostResume() {
        super.onSafePostResume();
        // Coming back rebuilds the pages at the share the user was on, and selects it anew.
        if (mViewPagerAdapter != null) {
            // The current item is read from the old adapter before it is replaced, and resetting
            // the selection lets handlePageSelected act again for that same page.
            mStartPosition = mViewPager.getOverScrollView().getCurrentItem();
            mLastSelectionPosition = -1;
        }

        // A new adapter is built on every resume, including the first.
        mViewPagerAdapter = new ViewPagerAdapter();
        mViewPager.getOverScrollView().setAdapter(mViewPagerAdapter);
        // Selection is posted so it happens after the new adapter is set, and handlePageSelected
        // is posted again after setCurrentItem so the page for that position has had a pass to be
        // built.
        mViewPager.getOverScrollView().post(new Runnable(){

			@Override
			public void run() {
				((FixedViewPager) mViewPager.getOverScrollView()).setCurrentItem(mStartPosition);
				((FixedViewPager) mViewPager.getOverScrollView()).post(new Runnable() {
                	
			        @Override
			        public void run() {
			            // Called directly so the page is selected even when the pager sends no
			            // onPageSelected; if it did send one, the position check turns this call
			            // into a no-op.
			            handlePageSelected(mStartPosition);
			        }
			});
			}
        	
        });
        
    }

    private void handlePageSelected(int position) {
        if (position != mLastSelectionPosition) {
            mLastSelectionPosition = position;
            // When the activity ActivitiesHelper reports as second implements IShareLoadMore, it
            // is asked to load more for this position.
            Activity secondActivity = ActivitiesHelper.getInstance().getSecondActivity();
            if (secondActivity != null && secondActivity instanceof IShareLoadMore) {
                ((IShareLoadMore) secondActivity).loadMore(position);
            }
            // Video stops on every pooled page except the selected one before that page is
            // activated and its reviews are checked.
            for (ShareDetailViewWrapper wrapper : mShareDetailViewWrappers) {
                if (wrapper.position != mLastSelectionPosition) {
                    wrapper.shareDetailView.stopPlayVideo();
                }
            }
            for (ShareDetailViewWrapper wrapper : mShareDetailViewWrappers) {
                if (wrapper.position == mLastSelectionPosition) {
                    wrapper.shareDetailView.setActive();
                    wrapper.shareDetailView.checkLoadReviewData(true);
                }
            }
        }
    }

    @Override
    protected void onSafeStop() {
        super.onSafeStop();
        // Only the selected page's video is stopped here; the other pages were stopped when the
        // selection changed.
        for (ShareDetailViewWrapper wrapper : mShareDetailViewWrappers) {
            if (wrapper.position == mLastSelectionPosition) {
                wrapper.shareDetailView.stopPlayVideo();
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        getActivity().overridePendingTransition(R.anim.none_activity, R.anim.slide_activityout);
    }

    @Override
    protected void onSafeRelease() {
        super.onSafeRelease();
        if (!mShareDetailViewWrappers.isEmpty()) {
            for (ShareDetailViewWrapper wrapper : mShareDetailViewWrappers) {
                wrapper.shareDetailView.release(false, true);
            }
        }
    }

    @Override
    protected void onSafeDestroy() {
        super.onSafeDestroy();
        if (!mShareDetailViewWrappers.isEmpty()) {
            for (ShareDetailViewWrapper wrapper : mShareDetailViewWrappers) {
                wrapper.shareDetailView.release(true, true);
            }
        }
        // After every page is released, Fresco's memory caches are cleared and a garbage
        // collection is requested.
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        imagePipeline.clearMemoryCaches();
        System.gc();
    }

    @Override
    public void onBackPressed() {
        boolean isBackDeal = false;
        // Only an in-use wrapper at the selected position is asked; if none handles the key, the
        // default back behaviour runs.
        for (ShareDetailViewWrapper wrapper : mShareDetailViewWrappers) {
            if (wrapper.position == mLastSelectionPosition) {
                if(wrapper.isUsed){
                    if(wrapper.shareDetailView.onBackKeyDown()){
                        isBackDeal = true;
                    }
                }
            }
        }
        if(!isBackDeal){
            super.onBackPressed();
        }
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
        hideTitleBarRight();
    }

    private void showTitleBarRight() {
        mTitleBar.setRightView(R.drawable.selector_ic_more);
        mTitleBar.setRightViewOnClickListener(new OnNotFastClickListener() {

            @Override
            public void onSafeClickNotFast(View v) {
                for (ShareDetailViewWrapper wrapper : mShareDetailViewWrappers) {
                    if (wrapper.position == mLastSelectionPosition) {
                        if(wrapper.isUsed){
                            wrapper.shareDetailView.showActionMenu();
                        }
                    }
                }
            }

        });
    }

    private void hideTitleBarRight() {
        // Sets the same icon but clears the listener, so taps on the right button do nothing.
        mTitleBar.setRightView(R.drawable.selector_ic_more);
        mTitleBar.setRightViewOnClickListener(null);
    }

    private class ViewPagerAdapter extends PagerAdapter {

        /**
         * Number of getItemPosition calls that will still return POSITION_NONE;
         * notifyDataSetChanged sets it to the page count.
         */
        private int mChildCount;

        @Override
        public int getCount() {
            return mShareIds.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Frees the wrapper that holds this view (not in use, position -1) so instantiateItem
            // can reuse it, then detaches the view.
            ShareDetailView shareDetailView = (ShareDetailView) object;
            for (ShareDetailViewWrapper wrapper : mShareDetailViewWrappers) {
                if (wrapper != null && wrapper.shareDetailView == shareDetailView) {
                    wrapper.isUsed = false;
                    wrapper.position = -1;
                }
            }
            container.removeView(shareDetailView);
        }

        @Override
        public void notifyDataSetChanged() {
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            // Force pages to be recreated after a data change
            if (mChildCount > 0) {
                // Example: with four ids, notifyDataSetChanged sets the count to 4, so the next
                // four calls return POSITION_NONE and the pager rebuilds those pages; later calls
                // fall back to the default POSITION_UNCHANGED.
                mChildCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            ShareDetailViewWrapper notInUse = null;
            // The last free wrapper in the list is taken, and a new view is created only when
            // every wrapper is in use.
            for (ShareDetailViewWrapper wrapper : mShareDetailViewWrappers) {
                if (!wrapper.isUsed) {
                    notInUse = wrapper;
                }
            }

            if (notInUse == null) {
                notInUse = new ShareDetailViewWrapper();
                notInUse.shareDetailView = ShareDetailView.newInstance(ShareListDetailActivity.this);
                mShareDetailViewWrappers.add(notInUse);
            }

            notInUse.isUsed = true;
            notInUse.position = position;
            // A fresh listener is set on every reuse; its callbacks act on the activity's selected
            // page and title bar rather than on this page alone.
            notInUse.shareDetailView.setShareDetailViewListener(new ShareDetailView.ShareDetailViewListener() {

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
                    // When the deleted page is the last one, the selection moves back by one.
                    // Example: with three ids, deleting at index 2 selects index 1; deleting at
                    // index 0 keeps 0, which now shows the former second share.
                    int deleteIndex = ((FixedViewPager) mViewPager.getOverScrollView()).getCurrentItem();
                    if (deleteIndex == mShareIds.size() - 1) {
                        deleteIndex = deleteIndex - 1;
                    }
                    // The first id equal to shareId is removed from a copy, and the copy then
                    // replaces mShareIds.
                    List<Long> shareBeans = new ArrayList<Long>(mShareIds);
                    Iterator<Long> iterator = shareBeans.iterator();
                    while (iterator.hasNext()) {
                        Long shareBean = iterator.next();
                        if (shareBean.longValue() == shareId) {
                            iterator.remove();
                            break;
                        }
                    }
                    mShareIds = new ArrayList<Long>(shareBeans);
                    // No ids left: the pager is emptied and the screen closes.
                    if (mShareIds.isEmpty()) {
                        mViewPagerAdapter = new ViewPagerAdapter();
                        ((FixedViewPager) mViewPager.getOverScrollView()).setAdapter(null);
                        ((FixedViewPager) mViewPager.getOverScrollView()).removeAllViewsInLayout();
                        finish();
                    } else {
                        // The pager is detached, cleared of its views, and given a fresh adapter
                        // sized to the shorter list.
                        mViewPagerAdapter = new ViewPagerAdapter();
                        ((FixedViewPager) mViewPager.getOverScrollView()).setAdapter(null);
                        ((FixedViewPager) mViewPager.getOverScrollView()).removeAllViewsInLayout();
                        ((FixedViewPager) mViewPager.getOverScrollView()).setAdapter(mViewPagerAdapter);
                        final int selectIndex = deleteIndex;
                        ((FixedViewPager) mViewPager.getOverScrollView()).setCurrentItem(selectIndex);
                        // setCurrentItem may report the page before the new pager has built it, so
                        // the page is selected anew once built.
                        mLastSelectionPosition = -1;
                        ((FixedViewPager) mViewPager.getOverScrollView()).post(new Runnable() {

                            @Override
                            public void run() {
                                handlePageSelected(selectIndex);
                            }
                        });
                    }
                }

                @Override
                public void onShareLoadComplete() {
                    // Whichever page finishes loading, the page at the selected position is the
                    // one made active.
                    for (ShareDetailViewWrapper wrapper : mShareDetailViewWrappers) {
                        if (wrapper.position == mLastSelectionPosition) {
                            wrapper.shareDetailView.setActive();
                        }
                    }
                }
            });
            // Pages are always set up from the id alone, with no preloaded bean.
            notInUse.shareDetailView.setup(mShareIds.get(position), null);

            view.addView(notInUse.shareDetailView);
            return notInUse.shareDetailView;
        }

    }

    /**
     * Pairs a pooled ShareDetailView with the pager position it shows (-1 when free) and a flag
     * for whether it is in use.
     */
    private static class ShareDetailViewWrapper {

        public boolean isUsed;

        public long position;

        public ShareDetailView shareDetailView;
    }

    @Override
    public void pushMore(List<Long> shareIds) {
        if(shareIds != null && !shareIds.isEmpty()){
            mShareIds.addAll(shareIds);
            if(mViewPagerAdapter != null){
                mViewPagerAdapter.notifyDataSetChanged();
            }
        }
    }
}
