/*
 * Fetches city-service data (business search, category lists, business lists, business details and
 * map listings) and loads the list of all cities from a bundled JSON asset, all through one shared
 * instance. Each data request hands runDataController its cache parameters and a runnable that
 * calls HttpCityServiceStore through the account's store manager. The caller gets back the
 * Controller that was started, and results reach it through the given Listener. The city list is
 * kept under one key in HttpMemoryCacheManager, so the asset is read only while that entry is
 * absent. The business-list request also records the user's last location choice once its run
 * finishes.
 */
package callara.client.android.library.controller;

import com.google.gson.reflect.TypeToken;

import callara.client.android.cache.http.memory.HttpMemoryCacheManager;
import callara.client.android.exception.ClientException;
import callara.client.android.library.BaseApplication;
import callara.client.android.library.account.Account;
import callara.client.android.library.bean.BusinessListBean;
import callara.client.android.library.bean.CityBean;
import callara.client.android.library.bean.CountyBean;
import callara.client.android.library.controller.core.BaseControllers;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.ControllerCacheParams;
import callara.client.android.library.controller.core.ControllerRunnable;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.library.http.bean.CityBusinessInfoBean;
import callara.client.android.library.http.bean.CityCategoryListBean;
import callara.client.android.library.store.local.sharepre.CityServicePreferencesStore;
import callara.client.android.library.store.remote.HttpCityServiceStore;
import callara.client.android.support.GsonUtils;

import java.io.InputStream;
import java.util.LinkedList;

import org.apache.commons.io.IOUtils;

public class CityServiceController extends BaseControllers {

    /**
     * Returns the single shared instance; with the constructor private, the holder is the only way
     * to obtain one.
     */
    public static CityServiceController getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private CityServiceController() {
    }

    public Controller searchBusiness(final Account account, boolean isNeedCache, final int cityId, final long lat, final long lng, final int pageNum, final int pageSize, final String keyword, Listener<BusinessListBean> listener) {
        // The cache params start with a label naming the request and then carry every argument
        // sent to the server, with isNeedCache supplied for both flags.
        return runDataController(new ControllerCacheParams(isNeedCache, isNeedCache, "SearchBusiness", cityId, lat, lng, pageNum, pageSize, keyword),
                account, listener, new ControllerRunnable<BusinessListBean>() {
                    @Override
                    public BusinessListBean run(Controller controller) {
                        // Runs inside the controller's data run; the controller's tag goes to the
                        // store along with the query, and whatever the store returns becomes the
                        // listener's result.
                        return account.getHttpStoreManager().getStore(HttpCityServiceStore.class).searchBusiness(controller.getTag(), cityId, lat, lng, pageNum, pageSize, keyword);
                    }
                });
    }

    public Controller getCategoryList(final Account account, final int cityId, final long lat, final long lng, boolean isNeedCache, Listener<CityCategoryListBean> listener) {
        return runDataController(new ControllerCacheParams(isNeedCache, isNeedCache, "CategoryList", cityId, lat, lng),
                account, listener, new ControllerRunnable<CityCategoryListBean>() {
                    @Override
                    public CityCategoryListBean run(Controller controller) {
                        return account.getHttpStoreManager().getStore(HttpCityServiceStore.class).getCategoryList(controller.getTag(), cityId, lat, lng);
                    }
                });
    }

    public Controller getBusinessList(final Account account, final long categoryId, final int choiceCityId, final int currentCityId, final int countyId, final String countyName,
                                      final long lat, final long lng, final int distance, final int pageNum, final int pageSize, boolean isNeedCache, Listener<BusinessListBean> listener) {
        // countyName is not in the cache params, only in the saved choice. The city is the one
        // that the request asks for.
        return runDataController(new ControllerCacheParams(isNeedCache, isNeedCache, "BusinessList", categoryId, (choiceCityId == -1) ? currentCityId : choiceCityId, countyId, lat, lng, distance, pageNum, pageSize),
                account, listener, new ControllerRunnable<BusinessListBean>() {
                    @Override
                    public BusinessListBean run(Controller controller) {
                        // A choiceCityId of -1 means no city was chosen, so the current city is
                        // queried; for example choiceCityId -1 with currentCityId 12 asks for city
                        // 12, while choiceCityId 7 asks for city 7 whatever currentCityId is.
                        return account.getHttpStoreManager().getStore(HttpCityServiceStore.class)
                                .getBusinessList(controller.getTag(), categoryId,
                                        (choiceCityId == -1) ? currentCityId : choiceCityId,
                                        countyId, lat, lng, distance, pageNum, pageSize);
                    }

                    @Override
                    public void onPostRun(Controller controller, BusinessListBean result) {
                        super.onPostRun(controller, result);
                        // Saves the raw choiceCityId, so -1 is stored as is rather than the
                        // resolved city, together with county, distance and coordinates;
                        // super.onPostRun runs first so the base handling is kept.
                        CityServicePreferencesStore.saveLastChoiceAddress(account, choiceCityId, countyId, countyName, distance, lat, lng);
                    }
                });
    }

    public Controller getBusinessInfo(final Account account, boolean isNeedCache, final long businessId, Listener<CityBusinessInfoBean> listener) {
        return runDataController(new ControllerCacheParams(isNeedCache, isNeedCache, "BusinessInfo", businessId),
                account, listener, new ControllerRunnable<CityBusinessInfoBean>() {
                    @Override
                    public CityBusinessInfoBean run(Controller controller) {
                        return account.getHttpStoreManager().getStore(HttpCityServiceStore.class).getBusinessInfo(controller.getTag(), businessId);
                    }
                });
    }

    public Controller getBusinessMapInfo(final Account account, boolean isNeedCache, final long categoryId, final int cityId, final long lat, final long lng, final long userLat, final long userLng,
                                         final int pageSize, Listener<BusinessListBean> listener) {
        return runDataController(new ControllerCacheParams(isNeedCache, isNeedCache, "BusinessMapInfo", categoryId, cityId, lat, lng, userLat, userLng, pageSize),
                account, listener, new ControllerRunnable<BusinessListBean>() {
                    @Override
                    public BusinessListBean run(Controller controller) {
                        return account.getHttpStoreManager().getStore(HttpCityServiceStore.class)
                                .getBusinessMapInfo(controller.getTag(), categoryId, cityId, lat, lng, userLat, userLng, pageSize);
                    }
                });
    }

    /**
     * Key in the process-wide HttpMemoryCacheManager; the unchecked cast in
     * getAllCityListFromMemory relies on nothing but a LinkedList<CityBean> being stored under it.
     */
    private static final String KEY_ALL_CITY = "BusinessControllers.AllCitys";

    @SuppressWarnings("unchecked")
    private LinkedList<CityBean> getAllCityListFromMemory() {
        return (LinkedList<CityBean>) HttpMemoryCacheManager.getInstance().get(KEY_ALL_CITY);
    }

    private void saveAllCityListToMemory(LinkedList<CityBean> data) {
        HttpMemoryCacheManager.getInstance().save(KEY_ALL_CITY, data);
    }

    /**
     * Unlike the data requests, this one builds its Controller directly and drives callStart,
     * callNext and callComplete itself.
     */
    public Controller getAllCitys(final Account account, Listener<LinkedList<CityBean>> listener) {
        final Controller controller = new Controller(account, listener);
        callStart(controller);
        LinkedList<CityBean> cityBeans = getAllCityListFromMemory();
        // A memory hit delivers the list on the calling thread before this method returns; a miss
        // moves the asset read onto the IO command queue and returns straight away.
        if (cityBeans != null) {
            callNext(controller, cityBeans);
            callComplete(controller);
        } else {
            runToAsyncCommandQueueWithIO(new Runnable() {
                @Override
                public void run() {
                    LinkedList<CityBean> cityBeans = getAllCitysSync();
                    if (cityBeans != null) {
                        // Saved before delivery so that calls after this one take the in-memory
                        // branch.
                        saveAllCityListToMemory(cityBeans);
                        callNext(controller, cityBeans);
                        callComplete(controller);
                    } else {
                        callError(controller, new ClientException("fail"));
                    }
                }
            });
        }
        return controller;
    }

    // Cities without counties get a single placeholder county named after the city.
    private LinkedList<CityBean> getAllCitysSync() {
        InputStream isTmp = null;
        LinkedList<CityBean> cityBeans = null;
        try {
            // The asset is read whole into a string and trimmed before Gson parses it as a
            // LinkedList<CityBean>.
            isTmp = BaseApplication.app.getResources().getAssets().open("citys.json");
            cityBeans = GsonUtils.getInstance().parse(new TypeToken<LinkedList<CityBean>>() {
            }.getType(), IOUtils.toString(isTmp).trim());
            for (CityBean cityBean : cityBeans) {
                // Null counties are replaced first so the empty check below covers both cases: a
                // city with null or zero counties ends up with exactly one county whose countyID
                // is -1.
                if (cityBean.counties == null) {
                    cityBean.counties = new LinkedList<>();
                }
                if (cityBean.counties.isEmpty()) {
                    CountyBean countyBean = new CountyBean();
                    countyBean.countyID = -1;
                    countyBean.name = cityBean.name;
                    cityBean.counties.add(countyBean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure opening, reading or parsing the asset, including a null parse result
            // reaching the loop, yields an empty list instead of null.
            cityBeans = new LinkedList<>();
        } finally {
            // Runs on every path; isTmp is still null if opening the asset failed, which
            // closeQuietly tolerates.
            IOUtils.closeQuietly(isTmp);
        }
        return cityBeans;
    }

    /**
     * The holder class is initialized, and the instance built, only when getInstance first reads
     * INSTANCE.
     */
    private static class SingletonHolder {
        public static final CityServiceController INSTANCE = new CityServiceController();
    }
}
