/*
 * Runs an ad banner in three parts: a request, a list and a scroll loop. load() asks the business
 * controller for the ads of mType, and every result, cached or from the network, goes through
 * setAds. setAds replaces mAds, rebuilds the pages and indicator dots, and shows or hides the
 * view. Auto-scrolling is a runnable that reposts itself on the view's message queue; the caller
 * starts and stops it, and release() stops it and cancels the request. checkData only loads after
 * a type has been set by loadData or setTypeAndListener.
 */
package callara.client.android.uilibrary.publicview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.drawee.drawable.ScalingUtils;

import callara.client.android.library.account.AccountManager;
import callara.client.android.library.bean.AdBean;
import callara.client.android.library.controller.BusinessControllers;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.uilibrary.utils.OnNotFastClickListener;
import callara.client.android.uilibrary.viewpagerindicator.CirclePageIndicator;
import callara.client.android.uilibrary.widget.FrescoImageView;
import callara.client.android.utils.java.UriUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad banner of a place of the app (AdBean.ADS_TYPE_...): the place's ads from the server, a
 * page each, turning every 4 s while scrolling is on; a tap hands the ad to the listener. Hidden
 * while there are no ads.
 */
public class AdsView extends FrameLayout {

    public interface OnAdsViewClickListener {
        void onClick(AdBean adBean);
    }

    /**
     * Milliseconds, as postDelayed expects.
     */
    private static final long SCROLL_INTERVAL = 4000;

    private final ViewPager mViewPager;
    private final CirclePageIndicator mIndicator;
    private final List<AdBean> mAds = new ArrayList<AdBean>();
    private int mType;
    private OnAdsViewClickListener mListener;
    /**
     * The running ads request, kept so that a new load or release() can cancel it.
     */
    private Controller mController;

    private final Runnable mScrollRunnable = new Runnable() {
        @Override
        public void run() {
            // With 0 or 1 ad the page stays put; otherwise it wraps around, e.g. 3 ads at page 2
            // gives (2+1)%3 = 0.
            if (mAds.size() > 1) {
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mAds.size());
            }
            // Reposts even when it did not scroll, so the loop keeps running and resumes turning
            // once more ads arrive; only removeCallbacks ends it.
            postDelayed(this, SCROLL_INTERVAL);
        }
    };

    public AdsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        mViewPager.setAdapter(new AdsAdapter());
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicator = new CirclePageIndicator(context);
        // 6 dp of bottom padding turned into pixels, e.g. 12 px at density 2.
        mIndicator.setPadding(0, 0, 0, (int) (6 * getResources().getDisplayMetrics().density));
        addView(mIndicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        mIndicator.setViewPager(mViewPager);
        // Stays hidden until setAds receives a non-empty list.
        setVisibility(GONE);
    }

    /**
     * Only stores the values; no request is made until load runs.
     */
    public void setTypeAndListener(int type, OnAdsViewClickListener listener) {
        mType = type;
        mListener = listener;
    }

    public void loadData(int type, OnAdsViewClickListener listener) {
        // Uses the cache by default.
        loadData(type, true, listener);
    }

    /** Loads the place's ads, the cached ones first when asked. */
    public void loadData(int type, boolean isNeedCache, OnAdsViewClickListener listener) {
        setTypeAndListener(type, listener);
        load(isNeedCache);
    }

    /** Loads the ads while none are shown. */
    public void checkData() {
        // A type of 0 means no type was set yet, so nothing loads; ads already shown are not
        // reloaded.
        if (mType > 0 && mAds.isEmpty()) {
            load(true);
        }
    }

    public void startViewpagerScroll() {
        // Removing first stops repeated start calls from stacking two self-reposting loops, which
        // would turn pages twice as often.
        removeCallbacks(mScrollRunnable);
        postDelayed(mScrollRunnable, SCROLL_INTERVAL);
    }

    public void stopViewpagerScroll() {
        removeCallbacks(mScrollRunnable);
    }

    public void release() {
        stopViewpagerScroll();
        if (mController != null) {
            mController.cancelController();
        }
    }

    private void load(boolean isNeedCache) {
        // The earlier request is cancelled before the new one takes its place in mController.
        if (mController != null) {
            mController.cancelController();
        }
        // The cached list and then the network list both pass to setAds, so the network result
        // replaces the cached one.
        mController = BusinessControllers.getInstance().getAdvertising(AccountManager.getInstance().getLoginAccount(), mType, isNeedCache, new Listener<List<AdBean>>() {
            @Override
            public void onCacheComplete(Controller controller, List<AdBean> result) {
                setAds(result);
            }

            @Override
            public void onNext(Controller controller, List<AdBean> result) {
                setAds(result);
            }
        });
    }

    private void setAds(List<AdBean> ads) {
        mAds.clear();
        // A null result counts as empty and hides the banner.
        if (ads != null) {
            mAds.addAll(ads);
        }
        // Together with POSITION_NONE in the adapter, this rebuilds every page from the new list.
        mViewPager.getAdapter().notifyDataSetChanged();
        mIndicator.setCount(mAds.size());
        setVisibility(mAds.isEmpty() ? GONE : VISIBLE);
    }

    private class AdsAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mAds.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Makes the pager destroy and re-create every page on each notifyDataSetChanged;
            // otherwise pages showing replaced ads would keep their old images.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page object returned by instantiateItem is the image view itself.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Captured as final for the click listener, so each page keeps the ad it was built for
            // even after mAds changes.
            final AdBean ad = mAds.get(position);
            FrescoImageView imageView = new FrescoImageView(container.getContext());
            imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
            imageView.setImageURI(UriUtils.parseUri(ad.imageUrl));
            imageView.setContentDescription(ad.content);
            imageView.setOnClickListener(new OnNotFastClickListener() {
                @Override
                public void onSafeClickNotFast(View v) {
                    // The listener is read when the tap happens, so a listener set later also
                    // applies to pages already built.
                    if (mListener != null) {
                        mListener.onClick(ad);
                    }
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Undoes the addView in instantiateItem.
            container.removeView((View) object);
        }
    }
}
