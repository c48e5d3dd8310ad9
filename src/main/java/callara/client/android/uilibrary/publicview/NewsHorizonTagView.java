/*
 * Holds the categories in two fields that setCatesListBean always replaces together.
 * mNewsCatesListBean is the whole bean, chosen and more lists, which the add button hands on.
 * mNewsCatesBeans is a copy of its chosen list in pager order. The tab strip's clicks and page
 * changes are forwarded to OnTagViewChange. pageTabStripSetViewPager must run first: until then
 * the current id is 0 and notifyDataSetChanged does nothing. The cache result, the network result
 * and errors each lead to a different listener call.
 */
package callara.client.android.uilibrary.publicview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import callara.client.android.exception.ClientException;
import callara.client.android.library.account.AccountManager;
import callara.client.android.library.bean.NewsCatesBean;
import callara.client.android.library.controller.NewsController;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.library.http.bean.NewsCatesListBean;
import callara.client.android.petstar.R;
import callara.client.android.petstar.ui.skin.SkinManager;
import callara.client.android.uilibrary.tabstrip.PagerSlidingTabStrip;
import callara.client.android.uilibrary.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The News tab's strip of category tags over its pager, with the add-tag button. It loads the
 * categories itself (cached ones first) and tells the tab through OnTagViewChange; the tags are
 * the pager adapter's page titles.
 */
public class NewsHorizonTagView extends LinearLayout {

    private final PagerSlidingTabStrip mTabStrip;
    private OnTagViewChange mOnTagViewChange;
    /**
     * Null until pageTabStripSetViewPager; while null, getCurrSelColumnId returns 0.
     */
    private ViewPager mViewPager;
    /**
     * The last accepted bean; the add button does nothing while it is null.
     */
    private NewsCatesListBean mNewsCatesListBean;
    private final List<NewsCatesBean> mNewsCatesBeans = new ArrayList<NewsCatesBean>();
    /**
     * Non-null only while a request runs; onCheckData relies on this.
     */
    private Controller mLoadController;

    public NewsHorizonTagView(Context context) {
        this(context, null);
    }

    public NewsHorizonTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_news_horizon_tag, this);
        mTabStrip = (PagerSlidingTabStrip) findViewById(R.id.news_tag_strip);
        mTabStrip.setOnTabItemClickListener(new PagerSlidingTabStrip.OnTabItemClickListener() {
            @Override
            public void onTabItemClick(int oldPosition, int newPosition) {
                if (mOnTagViewChange != null) {
                    // The strip's old and new positions are forwarded as given; with no listener
                    // the click is dropped.
                    mOnTagViewChange.onClickItem(oldPosition, newPosition);
                }
            }
        });
        mTabStrip.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (mOnTagViewChange != null) {
                    mOnTagViewChange.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (mOnTagViewChange != null) {
                    mOnTagViewChange.onPageSelected(position);
                }
            }
        });
        findViewById(R.id.news_tag_add).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnTagViewChange != null && mNewsCatesListBean != null) {
                    // The long category id is narrowed to int, and is 0 when no page is shown.
                    mOnTagViewChange.onClickAddTag((int) getCurrSelColumnId(), mNewsCatesListBean);
                }
            }
        });
        // Colours are applied once here; resetView applies them again after a skin change.
        applySkin();
    }

    public void setOnClickItem(OnTagViewChange onTagViewChange) {
        mOnTagViewChange = onTagViewChange;
    }

    /** Loads the categories when none are there yet. */
    public void onCheckData() {
        // Does not reload once categories are held, and does not start while a request runs.
        if (mNewsCatesBeans.isEmpty() && mLoadController == null) {
            loadTagData();
        }
    }

    public void loadTagData() {
        // Cancels any running request before a new one replaces it.
        release();
        mLoadController = NewsController.getInstance().getNewsCates(AccountManager.getInstance().getLoginAccount(), true,
                new Listener<NewsCatesListBean>() {
                    @Override
                    public void onCacheComplete(Controller controller, NewsCatesListBean result) {
                        // A cached bean without a chosen list is treated as a cache failure, so
                        // the listener gets onLoadTagCacheFail rather than onCacheComplete.
                        if (result != null && result.defaultList != null) {
                            setCatesListBean(result);
                            if (mOnTagViewChange != null) {
                                mOnTagViewChange.onCacheComplete(result.defaultList);
                            }
                        } else {
                            onCacheFail(controller);
                        }
                    }

                    @Override
                    public void onCacheFail(Controller controller) {
                        if (mOnTagViewChange != null) {
                            mOnTagViewChange.onLoadTagCacheFail();
                        }
                    }

                    @Override
                    public void onNext(Controller controller, NewsCatesListBean result) {
                        // A network result without a chosen list keeps the categories held so far,
                        // yet onNext is still called, with null.
                        if (result != null && result.defaultList != null) {
                            setCatesListBean(result);
                        }
                        if (mOnTagViewChange != null) {
                            mOnTagViewChange.onNext(result == null ? null : result.defaultList);
                        }
                    }

                    @Override
                    public void onComplete(Controller controller) {
                        mLoadController = null;
                    }

                    @Override
                    public void onError(Controller controller, ClientException error) {
                        mLoadController = null;
                        // With nothing shown the tab is told the load failed; with categories
                        // already held, e.g. from the cache, only a toast with the error detail
                        // appears.
                        if (mNewsCatesBeans.isEmpty()) {
                            if (mOnTagViewChange != null) {
                                mOnTagViewChange.onLoadTagError();
                            }
                        } else {
                            ToastUtils.show(getContext(), error.getDetail());
                        }
                    }
                });
    }

    /**
     * defaultList must be non-null, since addAll would throw on null; every caller here checks
     * this or sets it.
     */
    private void setCatesListBean(NewsCatesListBean catesListBean) {
        mNewsCatesListBean = catesListBean;
        mNewsCatesBeans.clear();
        mNewsCatesBeans.addAll(catesListBean.defaultList);
    }

    /** The shown categories, in the pager's order. */
    public List<NewsCatesBean> getNewsCatesBean() {
        // Returns the live list rather than a copy, so a caller's changes alter this view's state.
        return mNewsCatesBeans;
    }

    public NewsCatesBean getItem(int position) {
        // Out of range gives null, e.g. position 5 when 3 categories are held.
        return position >= 0 && position < mNewsCatesBeans.size() ? mNewsCatesBeans.get(position) : null;
    }

    /** The id of the category whose page is shown, 0 when none is. */
    public long getCurrSelColumnId() {
        NewsCatesBean item = mViewPager == null ? null : getItem(mViewPager.getCurrentItem());
        return item == null ? 0 : item.categoryId;
    }

    /**
     * Takes the newly chosen categories (the others become the ones to add); gives the position
     * of the category shown before, 0 when it is no longer chosen.
     */
    public int resetData(List<NewsCatesBean> newsCatesBeans) {
        // Read before the lists are replaced, while the pager position still refers to the old
        // list.
        long currSelColumnId = getCurrSelColumnId();
        NewsCatesListBean catesListBean = new NewsCatesListBean();
        // Copied, so later changes to the caller's list do not reach this view.
        catesListBean.defaultList = new ArrayList<NewsCatesBean>(newsCatesBeans);
        catesListBean.moreList = new ArrayList<NewsCatesBean>();
        // With no earlier bean there is nothing to add, and moreList stays empty.
        if (mNewsCatesListBean != null) {
            // The pool is the old chosen list plus the old more list; each bean not in the new
            // choice, judged by contains and so by NewsCatesBean's equals, goes to moreList.
            List<NewsCatesBean> all = new ArrayList<NewsCatesBean>(mNewsCatesListBean.defaultList);
            if (mNewsCatesListBean.moreList != null) {
                all.addAll(mNewsCatesListBean.moreList);
            }
            for (NewsCatesBean bean : all) {
                if (!newsCatesBeans.contains(bean)) {
                    catesListBean.moreList.add(bean);
                }
            }
        }
        setCatesListBean(catesListBean);
        // Matched by categoryId, e.g. a shown id 12 now at index 3 gives 3; a removed id gives 0.
        // With no page shown the id is 0, which matches any category whose id is 0.
        for (int i = 0; i < mNewsCatesBeans.size(); i++) {
            if (mNewsCatesBeans.get(i).categoryId == currSelColumnId) {
                return i;
            }
        }
        return 0;
    }

    public void pageTabStripSetViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        mTabStrip.setViewPager(viewPager);
    }

    /** Remakes the tags from the pager's pages. */
    public void notifyDataSetChanged() {
        if (mViewPager != null) {
            // Setting the pager again is what rebuilds the strip; without a pager nothing happens.
            mTabStrip.setViewPager(mViewPager);
        }
    }

    /** Takes the colours of the current skin. */
    public void resetView() {
        // The skin colours are set before the strip is rebuilt.
        applySkin();
        notifyDataSetChanged();
    }

    private void applySkin() {
        SkinManager skinManager = SkinManager.getInstance();
        mTabStrip.setTextColor(skinManager.getColor("skin_tab_strip_text", R.color.tab_strip_text));
        mTabStrip.setIndicatorColor(skinManager.getColor("skin_tab_strip_text_selected", R.color.tab_strip_text_selected));
    }

    public void release() {
        // Clearing the reference lets onCheckData load again later.
        if (mLoadController != null) {
            mLoadController.cancelController();
            mLoadController = null;
        }
    }

    public interface OnTagViewChange {
        void onClickItem(int oldPosition, int position);

        void onLoadTagError();

        void onCacheComplete(List<NewsCatesBean> info);

        void onNext(List<NewsCatesBean> info);

        void onLoadTagCacheFail();

        void onClickAddTag(int currSelColumnId, NewsCatesListBean info);

        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);
    }
}
