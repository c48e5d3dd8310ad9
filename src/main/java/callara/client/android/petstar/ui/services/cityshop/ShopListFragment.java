/*
 * Shows a paged list of businesses filtered by a service category and by an area (a city and
 * county, or a nearby distance), and opens a shop's detail screen when it is tapped. The view
 * setup builds a PageDataLoader whose page requests read the shared mAddressBean and mCategoryId,
 * and a single Listener that fills ShopAdapter and switches load-more on or off. After the views
 * exist, initData restores the last chosen address or builds one from the login account, loads the
 * first page and asks for the device location, whose callback may fill in coordinates and reload
 * or offer to switch to nearby results. The two filter rows fetch their city or category lists on
 * first use, then show popups whose choices update the shared state and reload the first page.
 */
package callara.client.android.petstar.ui.services.cityshop;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import callara.client.android.exception.ClientException;
import callara.client.android.library.bean.AddressBean;
import callara.client.android.library.bean.BusinessBean;
import callara.client.android.library.bean.BusinessListBean;
import callara.client.android.library.bean.CityBean;
import callara.client.android.library.bean.CountyBean;
import callara.client.android.library.controller.CityServiceController;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.library.http.bean.CityCategoryBean;
import callara.client.android.library.http.bean.CityCategoryListBean;
import callara.client.android.library.location.ClientLocation;
import callara.client.android.library.statistics.CommonStatistics;
import callara.client.android.library.statistics.ServicesStatistics;
import callara.client.android.library.store.local.sharepre.CityServicePreferencesStore;
import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.PetstarFragment;
import callara.client.android.petstar.R;
import callara.client.android.petstar.loader.PageDataLoader;
import callara.client.android.petstar.module.LocationModule;
import callara.client.android.petstar.ui.adapteritem.LoadMoreFootItem;
import callara.client.android.petstar.ui.services.cityshop.adapteritem.CityShopItem;
import callara.client.android.uilibrary.adapter.CommonRcvAdapter;
import callara.client.android.uilibrary.adapter.item.AdapterFootItem;
import callara.client.android.uilibrary.adapter.item.AdapterItem;
import callara.client.android.uilibrary.decoration.DividerDecoration;
import callara.client.android.uilibrary.dialog.YourPetDialogBuilder;
import callara.client.android.uilibrary.publicview.LoadingView;
import callara.client.android.uilibrary.pulltorefresh.PullToRefreshView;
import callara.client.android.uilibrary.utils.OnNotFastClickListener;
import callara.client.android.uilibrary.utils.ToastUtils;
import callara.client.android.utils.IntentUtils;
import callara.client.android.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 城市服务店铺列表
 */
public class ShopListFragment extends PetstarFragment {

    private RecyclerView mRecyclerView;
    private ShopAdapter mShopAdapter;

    private TextView mAreaFilterView, mTypeFilterTextView;
    /**
     * Each popup is rebuilt every time it opens; the reference is kept so a second tap while it is
     * showing dismisses it instead of opening another.
     */
    private ShopFiltersPopwindow mShopAreaFiltersPopwindow, mShopTypeFiltersPopwindow;

    /**
     * Category sent with every business request; it starts at 0 and changes only through the
     * classify popup.
     */
    private long mCategoryId;
    private String mCategoryName;

    /**
     * Chosen city, county, distance, located city and coordinates; it is set in initData and read
     * by every page request, so no page may load before initData runs.
     */
    private AddressBean mAddressBean;

    /**
     * Only one business request is kept in flight; each page load cancels this one before starting
     * the next.
     */
    private Controller mLastController;
    private PageDataLoader<BusinessListBean> mGetShopsPageDataLoader;

    /**
     * Guards onSafeCheckData so it cannot start a load while mAddressBean is still unset.
     */
    private boolean isInitData = false;
    /**
     * Set to true after a filter changes the list and never reset in this class.
     */
    public boolean isChangeDataList = false;
    private Controller mLastGetFilterDataController;
    /**
     * Records whether a stored address was found; it suppresses the location-error toast when a
     * previous choice exists.
     */
    private boolean isHasLastChoiceAddress = false;
    /**
     * Set once a non-null location arrives; only then does the area list get the current city
     * moved to the top and the near group added.
     */
    private boolean isGetClientLocationSuccess = false;

    /**
     * Filled on the first tap of the area filter and reused on later taps.
     */
    private List<CityBean> mCityItems = new ArrayList<>();

    private Controller mLastGetTypesController;
    /**
     * Final, so it is cleared and refilled in place; filled on the first tap of the classify
     * filter.
     */
    private final List<CityCategoryBean> mTypeList = new ArrayList<>();

    public ShopListFragment() {

    }

    public static ShopListFragment newInstance() {
        return new ShopListFragment();
    }

    @Nullable
    @Override
    public View onSafeCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent and attachToRoot false returns the layout root unattached,
        // so the root's own layout_ attributes are not applied.
        return inflater.inflate(R.layout.activity_shop_list, null, false);
    }

    @Override
    public void onSafeViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onSafeViewCreated(view, savedInstanceState);

        // Registers the location module that initData later reaches through getLocationModule.
        registerModule(LocationModule.class);

        // Views are built here, but data loading waits for onSafePostCreate so that initData can
        // write to mAreaFilterView.
        initPageView(view);
        initFilterView(view);
    }

    @Override
    protected void onSafePostCreate() {
        super.onSafePostCreate();
        initData();
    }

    private void initPageView(View view) {
        LoadingView mLoadingView = (LoadingView) view.findViewById(R.id.loadingView);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addItemDecoration(new DividerDecoration(getContext(), 0xFFCCCCCC));
        // With no item animator, replacing or appending data with setData or addDatas does not
        // animate rows.
        mRecyclerView.setItemAnimator(null);

        PullToRefreshView pullToRefreshView = (PullToRefreshView) view.findViewById(R.id.pull_to_refresh);
        pullToRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh always reloads the first page without cache.
                loadFirstPageData(false);
            }
        });

        // The Wi-Fi check runs once here, so the loader keeps 5 or 2 for its life even if the
        // network changes later.
        mGetShopsPageDataLoader = new PageDataLoader<BusinessListBean>(mRecyclerView, true, 20, NetworkUtils.isWifiConnected(getContext()) ? 5 : 2) {

            @Override
            protected void onLoadFirstPageData(Listener<BusinessListBean> listener, boolean needCache, long pageNextNo, int pageNum, int pageSize) {
                // Cancelling the previous request keeps a result for an old filter from landing
                // after a newer one.
                cancelController(mLastController);
                // getChoiceId(0) and getChoiceId(1) turn choiceCityID and choiceCountyID into the
                // two ids; the located city, county name, coordinates and distance are all read
                // from mAddressBean at request time.
                mLastController = CityServiceController.getInstance().getBusinessList(getLoginAccount(),
                        mCategoryId, getChoiceId(0), mAddressBean.currentCityID, getChoiceId(1), mAddressBean.choiceCountyName,
                        mAddressBean.getLat(), mAddressBean.getLng(), mAddressBean.distance,
                        pageNum, pageSize, needCache, listener);
                registController(mLastController);
            }

            @Override
            protected void onLoadNextPageData(Listener<BusinessListBean> listener, long pageNextNo, int pageNum, int pageSize) {
                // The next page repeats the same query built from the current filters, but never
                // uses cache.
                cancelController(mLastController);
                mLastController = CityServiceController.getInstance().getBusinessList(getLoginAccount(),
                        mCategoryId, getChoiceId(0), mAddressBean.currentCityID, getChoiceId(1), mAddressBean.choiceCountyName,
                        mAddressBean.getLat(), mAddressBean.getLng(), mAddressBean.distance,
                        pageNum, pageSize, false, listener);
                registController(mLastController);
            }
        };
        mGetShopsPageDataLoader.setDepositPullToRefreshView(pullToRefreshView);
        mGetShopsPageDataLoader.setDepositLoadingView(mLoadingView);
        // The one listener from getListener handles both first and next pages, telling them apart
        // through isLoadFirstData.
        mGetShopsPageDataLoader.setDelegateLoadListener(getListener());

        // The adapter starts with no data; its hasFootView reads the loader, which is why the
        // loader is built first.
        mShopAdapter = new ShopAdapter(null);
        mRecyclerView.setAdapter(mShopAdapter);
    }

    private void initFilterView(View view) {
        mAreaFilterView = (TextView) view.findViewById(R.id.place_filter);
        mTypeFilterTextView = (TextView) view.findViewById(R.id.classify_filter);

        // The click is bound to the whole filter row layout, not only to its text view.
        getUIModule().setViewInertOnClickListener(R.id.place_filter_layout, new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                clickAreaFilter();
            }
        });

        getUIModule().setViewInertOnClickListener(R.id.classify_filter_layout, new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                clickClassifyFilter();
            }
        });
    }

    @Override
    protected void onSafeCheckData() {
        super.onSafeCheckData();
        // Reloads, with cache allowed, only when the list is empty and initData has already set
        // mAddressBean.
        if ((mShopAdapter.isDataEmpty()) && isInitData) {
            loadFirstPageData(true);
        }
    }

    private void loadFirstPageData(boolean isNeedCache) {
        mGetShopsPageDataLoader.loadFirstPageData(isNeedCache);
    }

    private void initData() {
        // The last chosen address is stored per login account.
        AddressBean cacheAddressBean = CityServicePreferencesStore.getLastChoiceAddress(getLoginAccount());
        if (cacheAddressBean != null) {
            isHasLastChoiceAddress = true;
            mAddressBean = cacheAddressBean;
            mAreaFilterView.setText(mAddressBean.choiceCountyName);
        } else {
            isHasLastChoiceAddress = false;
            mAddressBean = new AddressBean();
            // A city id of 0 means no city chosen, which stops onGetClientLocation from offering a
            // city change.
            mAddressBean.choiceCityID = getLoginAccount().getCityId() > 0 ? getLoginAccount().getCityId() : 0;
            // getCityName with type 0 keeps the first space-separated word, e.g. "City County"
            // becomes "City"; with no city id the label shows the all string.
            mAddressBean.choiceCountyName = getLoginAccount().getCityId() > 0 ? getCityName(getLoginAccount().getCityName(), 0) : PetStringUtil.getString(R.string.all);
            mAreaFilterView.setText(mAddressBean.choiceCountyName);
        }

        // Set before the first load so later onSafeCheckData calls may reload an empty list.
        isInitData = true;
        // Loads at once with cache using the stored or account address; the location callback may
        // reload afterwards.
        loadFirstPageData(true);
        getLocationModule().getClientLocation(true, true, true, true);
    }

    @Override
    public void onGetClientLocation(ClientLocation clientLocation, boolean isCache) {
        // A null location is ignored and changes nothing.
        if (clientLocation != null) {
            isGetClientLocationSuccess = true;
            // The located city is always recorded; page requests send it and
            // moveCurrentCityToFirst uses it.
            mAddressBean.currentCityID = clientLocation.cityId;
            // Offers the switch only when a specific city is chosen and differs from the located
            // one, e.g. chosen 5 and located 7 shows the dialog, while chosen 0 never does.
            if ((mAddressBean.choiceCityID != clientLocation.cityId) && mAddressBean.choiceCityID != 0) {
                showChangeAddressDialog(clientLocation);
            } else {
                // Coordinates are filled and the list reloaded only when both are 0, so a stored
                // address that already has coordinates keeps them and triggers no reload.
                if (mAddressBean.getLat() == 0 && mAddressBean.getLng() == 0) {
                    mAddressBean.latitude = clientLocation.latitude;
                    mAddressBean.longitude = clientLocation.longitude;
                    loadFirstPageData(false);
                }
            }
        }
    }

    @Override
    public void onGetClientLocationError(ClientException e) {
        // Shows the toast only when there is neither a stored address nor a located city to fall
        // back on.
        if (!isHasLastChoiceAddress && mAddressBean.currentCityID <= 0) {
            ToastUtils.show(getContext(), PetStringUtil.getString(R.string.pet_text_324));
        }
    }

    @Override
    public void onCheckGpsDisEnable() {
        super.onCheckGpsDisEnable();
        // The dialog is posted to the UI thread with a delay of 500.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new YourPetDialogBuilder(getActivity())
                        .content(PetStringUtil.getString(R.string.pet_text_168))
                        .positiveText(PetStringUtil.getString(R.string.pet_text_397))
                        .negativeText(PetStringUtil.getString(R.string.pet_text_802))
                        .cancelable(true)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                Intent GPSIntent = IntentUtils.openGPS();
                                // Checks that the intent resolves before starting it, since
                                // startActivity throws when no activity can handle an intent;
                                // otherwise it shows a long toast.
                                if (IntentUtils.isIntentAvailable(getContext(), GPSIntent)) {
                                    startActivity(GPSIntent);
                                } else {
                                    ToastUtils.show(getContext(), PetStringUtil.getString(R.string.pet_text_1254), Toast.LENGTH_LONG);
                                }
                            }
                        })
                        .show();
            }
        }, 500);
    }

    private void showChangeAddressDialog(final ClientLocation clientLocation) {
        // The message is formatted with the current area name followed by the located city name.
        getDialogModule().showTwoButtonDialog(null,
                String.format(getString(R.string.change_city_dialog_content),
                        mAddressBean.choiceCountyName,
                        clientLocation.cityName),
                PetStringUtil.getString(R.string.pet_text_136),
                PetStringUtil.getString(R.string.pet_text_802),
                false,
                new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Accepting switches to nearby results: city and county ids become 0, the
                        // located coordinates are used and the label shows the near string;
                        // declining passes a null callback and leaves the choice unchanged.
                        mAddressBean.choiceCountyID = 0;
                        mAddressBean.choiceCityID = 0;
                        mAddressBean.latitude = clientLocation.latitude;
                        mAddressBean.longitude = clientLocation.longitude;
                        mAddressBean.choiceCountyName = PetStringUtil.getString(R.string.near);
                        mAreaFilterView.setText(mAddressBean.choiceCountyName);
                        loadFirstPageData(false);
                    }
                },
                null);
    }

    /**
     * Cached and network results both replace the list on a first-page load and append on a
     * next-page load.
     */
    private Listener<BusinessListBean> getListener() {
        return new Listener<BusinessListBean>() {

            @Override
            public void onCacheComplete(Controller controller, BusinessListBean result) {
                // A cached result only fills the list; load-more state is decided by the network
                // result in onNext.
                if (result != null) {
                    if (mGetShopsPageDataLoader.isLoadFirstData()) {
                        mShopAdapter.setData(result.businessList);
                    } else {
                        mShopAdapter.addDatas(result.businessList);
                    }
                }
            }

            @Override
            public void onNext(Controller controller, BusinessListBean result) {
                if (result != null) {
                    if (mGetShopsPageDataLoader.isLoadFirstData()) {
                        mShopAdapter.setData(result.businessList);
                    } else {
                        mShopAdapter.addDatas(result.businessList);
                    }

                    // Load-more stops when a page is empty or the list has reached the server
                    // count, e.g. count 45 with pages of 20, 20 and 5 stops once the list holds
                    // 45.
                    if (result.businessList == null || result.businessList.isEmpty() || mShopAdapter.getDataCount() >= result.count) {
                        if (mGetShopsPageDataLoader.isLoadMoreEnabled()) {
                            mGetShopsPageDataLoader.setLoadMoreEnabled(false);
                            // The header and footer are refreshed only when the flag really
                            // changes, because hasFootView depends on it.
                            mShopAdapter.updateHeaderAndFooter();
                        }
                    } else {
                        if (!mGetShopsPageDataLoader.isLoadMoreEnabled()) {
                            mGetShopsPageDataLoader.setLoadMoreEnabled(true);
                            mShopAdapter.updateHeaderAndFooter();
                        }
                        // When the first page holds fewer rows than the page size but more exist,
                        // the next page is requested at once, e.g. 12 of 30 with page size 20.
                        if ((mGetShopsPageDataLoader.isLoadFirstData()) && mShopAdapter.getDataCount() < mGetShopsPageDataLoader.getPageSize()) {
                            mGetShopsPageDataLoader.loadNextPageData();
                        }
                    }
                }
            }

            @Override
            public void onComplete(Controller controller) {
                super.onComplete(controller);
                // After loading ends with an empty list, the loader shows its no-data view.
                if (mShopAdapter.isDataEmpty()) {
                    mGetShopsPageDataLoader.setUINoDataVisible(PetStringUtil.getString(R.string.pet_text_879));
                }
            }

            @Override
            public void onError(Controller controller, ClientException error) {
                // With an empty list the error replaces it as the load-fail view; with rows
                // already shown it only shows a toast, so the list stays.
                if (mShopAdapter.isDataEmpty()) {
                    mGetShopsPageDataLoader.setUILoadFail(error.getDetail());
                } else {
                    ToastUtils.show(getContext(), error.getDetail());
                }
            }
        };
    }

    public long getCategoryID() {
        return mCategoryId;
    }

    /**
     * Returns the adapter's list, or a new empty list when there is no adapter or no rows, so
     * callers never get null.
     */
    public List<BusinessBean> getListData() {
        return mShopAdapter != null && mShopAdapter.getDataCount() > 0 ? mShopAdapter.getData() : new ArrayList<BusinessBean>();
    }

    public AddressBean getAddress() {
        // Returns a new blank AddressBean before initData has run, so callers never get null.
        return mAddressBean != null ? mAddressBean : new AddressBean();
    }

    private void clickAreaFilter() {
        // The first tap fetches the cities, and loadAreaData's onNext opens the popup; once
        // filled, later taps open it directly.
        if (mCityItems == null || mCityItems.isEmpty()) {
            loadAreaData();
        } else {
            showAreaFilterPopWindow();
        }
    }

    private void clickClassifyFilter() {
        if (mTypeList == null || mTypeList.isEmpty()) {
            loadClassifyData();
        } else {
            showClassifyFilterPopWindow();
        }
    }

    private void showAreaFilterPopWindow() {
        // Tapping again while the popup is showing closes it.
        if (mShopAreaFiltersPopwindow != null && mShopAreaFiltersPopwindow.isShow()) {
            mShopAreaFiltersPopwindow.dismiss();
        } else {
            // The new popup receives the current city and county ids so it can mark the present
            // choice.
            mShopAreaFiltersPopwindow = new ShopFiltersPopwindow(getActivity());
            mShopAreaFiltersPopwindow.showFilterPopwindow(mAreaFilterView, mCityItems,
                    mAddressBean.choiceCityID, mAddressBean.choiceCountyID, new ShopFiltersPopwindow.OnClickAreaItemListener() {
                        @Override
                        public void onClick(ShopFiltersPopwindow shopFiltersPopwindow, int position, int cityId, String cityName, int countyId, String countyName) {
                            // The statistic is recorded on every pick, even when the selection
                            // does not change.
                            addStatistics(cityId);
                            // Nothing reloads when the same city and county are picked again.
                            if (mAddressBean.choiceCityID != cityId || mAddressBean.choiceCountyID != countyId) {
                                mAddressBean.choiceCityID = cityId;
                                mAddressBean.choiceCountyID = countyId;
                                mAddressBean.choiceCountyName = countyName;

                                // Entries in the near group at position 0 carry negative county
                                // ids holding the distance, e.g. -5 gives distance 5, while the
                                // plain near entry has id 0 and gives 0; any other pick clears the
                                // distance.
                                if (position == 0 && cityId == 0) {
                                    mAddressBean.distance = Math.abs(countyId);
                                } else {
                                    mAddressBean.distance = 0;
                                }

                                mAreaFilterView.setText(countyName);
                                loadFirstPageData(false);
                                isChangeDataList = true;
                            }

                        }
                    });
        }
    }

    private void showClassifyFilterPopWindow() {
        if (mShopTypeFiltersPopwindow != null && mShopTypeFiltersPopwindow.isShow()) {
            mShopTypeFiltersPopwindow.dismiss();
        } else {
            mShopTypeFiltersPopwindow = new ShopFiltersPopwindow(getActivity());
            mShopTypeFiltersPopwindow.showClassifyPopwindow(mTypeFilterTextView, mTypeList, mCategoryId, new ShopFiltersPopwindow.OnClickClassifyItemListener() {
                @Override
                public void onClick(ShopFiltersPopwindow shopFiltersPopwindow, long classifyId, String categoryName) {
                    // The event is recorded with the category id cast to int, even when the
                    // category does not change.
                    ServicesStatistics.addStatisticEvent(10074, "type", (int) classifyId);
                    // The list reloads only when a different category is picked.
                    if (mCategoryId != classifyId) {
                        mCategoryId = classifyId;
                        mCategoryName = categoryName;

                        mTypeFilterTextView.setText(mCategoryName);
                        loadFirstPageData(false);
                        isChangeDataList = true;
                    }
                }
            });
        }
    }

    private void loadAreaData() {
        // A repeated tap cancels the earlier city request so only one popup opens for it.
        cancelController(mLastGetFilterDataController);
        mLastGetFilterDataController = CityServiceController.getInstance().getAllCitys(getLoginAccount(), new Listener<LinkedList<CityBean>>() {

            @Override
            public void onNext(Controller controller, LinkedList<CityBean> result) {
                mCityItems.clear();
                mCityItems.addAll(result);
                // The current city is moved to the front first and the near group is then put
                // before it, so the order ends as near group, current city, then the rest.
                if (isGetClientLocationSuccess) {
                    moveCurrentCityToFirst();
                    addNearItem();
                }

                // Opens the popup once the cities are loaded; mCityItems is now filled, so later
                // taps skip the fetch.
                showAreaFilterPopWindow();
            }
        });
        registController(mLastGetFilterDataController);
    }

    /**
     * Removes every city whose id matches the located city and puts the last one found at the
     * front; removing through the iterator avoids a ConcurrentModificationException.
     */
    private void moveCurrentCityToFirst() {
        CityBean locationCity = null;
        Iterator<CityBean> iter = mCityItems.iterator();
        while (iter.hasNext()) {
            CityBean city = iter.next();
            if (city != null && city.cityID == mAddressBean.currentCityID) {
                locationCity = city;
                iter.remove();
            }
        }
        if (locationCity != null) {
            mCityItems.add(0, locationCity);
        }
    }

    /**
     * Builds a synthetic city with id 0 whose counties are the near entry with id 0 and the 3, 5
     * and 10 KM entries with ids -3, -5 and -10; showAreaFilterPopWindow turns those negative ids
     * into the distance.
     */
    private void addNearItem() {
        CityBean cityBean = new CityBean();
        cityBean.cityID = 0;
        cityBean.name = PetStringUtil.getString(R.string.near);
        cityBean.counties = new LinkedList<>();
        CountyBean bean = new CountyBean();
        bean.countyID = 0;
        bean.name = PetStringUtil.getString(R.string.near);
        cityBean.counties.add(bean);
        CountyBean bean1 = new CountyBean();
        bean1.countyID = -3;
        bean1.name = "3KM";
        cityBean.counties.add(bean1);

        CountyBean bean2 = new CountyBean();
        bean2.countyID = -5;
        bean2.name = "5KM";
        cityBean.counties.add(bean2);

        CountyBean bean3 = new CountyBean();
        bean3.countyID = -10;
        bean3.name = "10KM";
        cityBean.counties.add(bean3);
        mCityItems.add(0, cityBean);
    }

    private void loadClassifyData() {
        cancelController(mLastGetTypesController);
        // The category popup opens in onComplete, so it shows whatever the cache or network
        // results have put into mTypeList by then.
        mLastGetTypesController = CityServiceController.getInstance().getCategoryList(getLoginAccount(), 0, 0, 0,
                true,
                new Listener<CityCategoryListBean>() {

                    @Override
                    public void onCacheComplete(Controller controller, CityCategoryListBean result) {
                        mTypeList.clear();
                        mTypeList.addAll(result.categoryList);
                    }

                    @Override
                    public void onNext(Controller controller, CityCategoryListBean result) {
                        mTypeList.clear();
                        mTypeList.addAll(result.categoryList);
                    }

                    @Override
                    public void onComplete(Controller controller) {
                        super.onComplete(controller);
                        showClassifyFilterPopWindow();
                    }
                }
        );
        registController(mLastGetTypesController);
    }

    /**
     * Returns "" for a null or empty name; otherwise it trims it and splits on single spaces,
     * returning the word at index type when there are at least two words, e.g. "A B" with type 0
     * gives "A", and the whole trimmed name when there is only one.
     */
    private String getCityName(String cityName, int type) {
        String mFinalCityName;
        if (TextUtils.isEmpty(cityName)) {
            mFinalCityName = "";
        } else {
            mFinalCityName = cityName.trim();
            String[] content = mFinalCityName.split(" ");
            if (content.length > 1 && content[type] != null) {
                mFinalCityName = content[type];
            }
        }
        return mFinalCityName;
    }

    private int getChoiceId(int type) {
        // With a negative city id, type 0 gives the county id and type 1 gives 0, e.g. city -1 and
        // county 8 give 8 and 0; otherwise type 0 gives the city id and type 1 the county id, e.g.
        // city 5 and county 8 give 5 and 8.
        return mAddressBean.choiceCityID < 0 ? (type == 0 ? mAddressBean.choiceCountyID : 0) : (type == 0 ? mAddressBean.choiceCityID : mAddressBean.choiceCountyID);
    }

    private void addStatistics(int cityId) {
        int type;

        // A negative city id is reported as its absolute value, e.g. -3 becomes 3, while 0 or a
        // positive id is sent as is.
        if (cityId < 0) {
            type = Math.abs(cityId);
        } else {
            type = cityId;
        }

        CommonStatistics.addStatisticEvent(CommonStatistics.SHOP_FILTER_CITY, "type", type);
    }

    @Override
    protected void onSafeRelease() {
        super.onSafeRelease();
        // The loader is only created in initPageView, so the null check covers a release before
        // the view was built.
        if (mGetShopsPageDataLoader != null) {
            mGetShopsPageDataLoader.release();
        }
    }

    /**
     * Reads the fragment's loader and recycler view, so it is only used after initPageView has set
     * both.
     */
    private class ShopAdapter extends CommonRcvAdapter<BusinessBean> {

        protected ShopAdapter(List<BusinessBean> data) {
            super(data);
        }

        @Override
        public boolean hasFootView() {
            // The footer shows only while load-more is on, the list has rows and a load is in
            // progress.
            return mGetShopsPageDataLoader.isLoadMoreEnabled() && getDataCount() > 0 && mGetShopsPageDataLoader.isLoadingData();
        }

        @Override
        public AdapterFootItem onCreateFootItem() {
            return new LoadMoreFootItem(getActivity(), mRecyclerView);
        }

        @Override
        public AdapterItem<BusinessBean> onCreateItem(int itemViewType) {
            return new CityShopItem() {

                @Override
                public void onClickItem(BusinessBean model, int position) {
                    // Opens the shop's detail screen with its id and the tapped row's bean.
                    ShopDetailActivity.launch(getActivity(), model.id, model);
                }
            };
        }
    }
}
