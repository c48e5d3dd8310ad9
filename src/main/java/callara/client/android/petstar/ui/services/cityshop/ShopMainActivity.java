/*
 * Hosts the city shop screen, which toggles between a shop list fragment and a map fragment in the
 * same activity through the title bar's right button. onSafeCreate hides the map container and
 * sets up the title bar. onSafePostCreate then adds the list fragment and wires the search bar, so
 * the list fragment exists before any location, category or list lookup. The map fragment reads
 * its location, category and list data from the list fragment. It is built on the first switch and
 * afterwards refreshed only when the list fragment flags changed data.
 */
package callara.client.android.petstar.ui.services.cityshop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import callara.client.android.library.bean.AddressBean;
import callara.client.android.library.bean.BusinessBean;
import callara.client.android.library.statistics.ServicesStatistics;
import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.InterceptUtils;
import callara.client.android.petstar.PetstarActivity;
import callara.client.android.petstar.R;
import callara.client.android.uilibrary.titlebar.TitleBar;
import callara.client.android.uilibrary.utils.OnNotFastClickListener;

import java.util.List;

public class ShopMainActivity extends PetstarActivity {

    /**
     * A null activity is ignored and nothing is started.
     */
    public static void launch(Activity activity) {
        if (activity != null) {
            Intent intent = new Intent(activity, ShopMainActivity.class);
            activity.startActivity(intent);
        }
    }

    private View mMapFragmentContentView;
    private TitleBar mTitleBar;
    private RelativeLayout mTitleSearchLayout;
    private ShopListFragment mShopListFragment;
    private ShopListMapFragment mShopListMapFragment;
    /**
     * Cached copy of the list fragment's data used to build the map fragment; it is refilled only
     * while null or empty.
     */
    private List<BusinessBean> mListData;

    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_main);
        initView();
        initTitleBar();
    }

    @Override
    protected void onSafePostCreate() {
        super.onSafePostCreate();
        switchToListFragment();
        setListener();
    }

    private void initTitleBar() {
        mTitleBar = (TitleBar) findViewById(R.id.titleBar);
        mTitleBar.setTitleView("");
        mTitleBar.setLeftViewIsBack();
        mTitleBar.setRightView(R.drawable.selector_ic_location);

        mTitleBar.setLeftViewOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                finish();
            }
        });

        mTitleBar.setRightViewOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                // The map container's visibility is the only mode state: GONE means list mode, so
                // a click goes to the map, otherwise back to the list.
                if (mMapFragmentContentView.getVisibility() == View.GONE) {
                    switchToMapFragment();
                } else {
                    switchToListFragment();
                }
            }
        });

        mTitleSearchLayout = (RelativeLayout) findViewById(R.id.title_search_layout);
    }

    private void initView() {
        mMapFragmentContentView = findViewById(R.id.near_map);
        // Starting hidden makes the first right-button click switch to the map.
        mMapFragmentContentView.setVisibility(View.GONE);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
    }

    private void setListener() {
        mTitleSearchLayout.setOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View view) {
                ServicesStatistics.addStatisticEvent(10088);
                // Search opens only when interceptVistor() returns false, and the coordinates come
                // from the list fragment's address.
                if (!InterceptUtils.interceptVistor()) {
                    SearchShopActivity.launch(getActivity(), getClientLocation().getLat(), getClientLocation().getLng());
                }
            }
        });
    }

    private void switchToListFragment() {
        mTitleBar.setTitleView("");
        mTitleBar.setRightView(R.drawable.selector_ic_location);
        mTitleSearchLayout.setVisibility(View.VISIBLE);
        mMapFragmentContentView.setVisibility(View.GONE);
        // The list fragment is created and added only once; later switches only change the title
        // bar and visibilities.
        if (mShopListFragment == null) {
            mShopListFragment = ShopListFragment.newInstance();
            getSupportFragmentManager().beginTransaction().replace(R.id.near_list, mShopListFragment).commitAllowingStateLoss();
        }
    }

    private void switchToMapFragment() {
        mTitleBar.setTitleView(PetStringUtil.getString(R.string.merchant_services));
        mTitleBar.setRightView(R.drawable.selector_ic_list);
        mTitleSearchLayout.setVisibility(View.GONE);
        mMapFragmentContentView.setVisibility(View.VISIBLE);
        if (mShopListMapFragment == null) {
            // When both coordinates are zero the map fragment is created without a location;
            // otherwise the list fragment's latitude and longitude are passed in.
            if (getClientLocation().latitude == 0 && getClientLocation().longitude == 0) {
                mShopListMapFragment = ShopListMapFragment.newInstance(getListData(), getCategoryID(), getChoiceCityID());
            } else {
                mShopListMapFragment = ShopListMapFragment.newInstance(getListData(), getCategoryID(), getChoiceCityID(), getClientLocation().getLat(), getClientLocation().getLng());
            }
            // commitNow runs the transaction at once, so the fragment is added before mapLoaded
            // may be called below.
            getSupportFragmentManager().beginTransaction().replace(R.id.near_map, mShopListMapFragment).commitNowAllowingStateLoss();
        }
        // Needs the list fragment created in onSafePostCreate. The flag is cleared before
        // refreshing so each change reaches the map once, using the list fragment's current data
        // rather than the mListData cache.
        if (mShopListFragment.isChangeDataList) {
            mShopListFragment.isChangeDataList = false;
            mShopListMapFragment.mapLoaded(mShopListFragment.getListData(), getChoiceCityID(), getCategoryID(), true);
        }
    }

    private long getCategoryID() {
        return mShopListFragment.getCategoryID();
    }

    private int getChoiceCityID() {
        // Picks the city ID in order: a negative choiceCityID falls back to choiceCountyID, zero
        // falls back to currentCityID, anything else is used as is; e.g. -1 with county 5 gives 5,
        // and 0 with current city 10 gives 10.
        return getClientLocation().choiceCityID < 0 ? getClientLocation().choiceCountyID : getClientLocation().choiceCityID == 0 ? getClientLocation().currentCityID : getClientLocation().choiceCityID;
    }

    private AddressBean getClientLocation() {
        // Falls back to a new AddressBean when the list fragment or its address is null, so
        // callers never receive null.
        return mShopListFragment != null && mShopListFragment.getAddress() != null ? mShopListFragment.getAddress() : new AddressBean();
    }

    private List<BusinessBean> getListData() {
        if (mListData == null || mListData.isEmpty()) {
            mListData = mShopListFragment.getListData();
        }
        return mListData;
    }
}
