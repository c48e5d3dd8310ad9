/*
 * Wraps the city-shop protocol. Each method builds a request from alternating name and value pairs
 * with newParamsRequest, sends it under the caller's tag and turns the answer into the named bean
 * with parseAnswer. Lists are paged with pageNum and pageSize, except the map call, which sends
 * only pageSize.
 */
package callara.client.android.library.store.remote;

import callara.client.android.library.bean.BusinessListBean;
import callara.client.android.library.http.bean.CityBusinessInfoBean;
import callara.client.android.library.http.bean.CityCategoryListBean;
import callara.client.android.library.http.protocol.CityServiceHttpProtocol;
import callara.client.android.library.store.remote.core.BaseHttpStore;
import callara.client.android.retrofit.http.RestAdapter;

/**
 * City shops: lists by area, distance and category, the shops near a map's centre, a shop's
 * details. Coordinates in millionths of a degree, distance in km.
 */
public class HttpCityServiceStore extends BaseHttpStore {

    private final CityServiceHttpProtocol mProtocol = RestAdapter.create(CityServiceHttpProtocol.class);

    public BusinessListBean searchBusiness(String tag, int cityId, long lat, long lng, int pageNum, int pageSize, String keyword) {
        // lat and lng are whole millionths of a degree, so 31.230416 degrees is sent as 31230416.
        // keyword is sent as given, together with the city, the position and the page.
        return parseAnswer(mProtocol.searchBusiness(tag, newParamsRequest("cityId", cityId, "lat", lat, "lng", lng, "pageNum", pageNum,
                "pageSize", pageSize, "keyword", keyword)), BusinessListBean.class);
    }

    public CityCategoryListBean getCategoryList(String tag, int cityId, long lat, long lng) {
        return parseAnswer(mProtocol.getCategoryList(tag, newParamsRequest("cityId", cityId, "lat", lat, "lng", lng)), CityCategoryListBean.class);
    }

    public BusinessListBean getBusinessList(String tag, long categoryId, int cityId, int countyId, long lat, long lng, int distance, int pageNum, int pageSize) {
        // The area (cityId, countyId), the centre, the distance and the page all go in one
        // request. Each name must come directly before its value, or the pairs shift.
        return parseAnswer(mProtocol.getBusinessList(tag, newParamsRequest("categoryId", categoryId, "cityId", cityId, "countyId", countyId,
                "lat", lat, "lng", lng, "distance", distance, "pageNum", pageNum, "pageSize", pageSize)), BusinessListBean.class);
    }

    public CityBusinessInfoBean getBusinessInfo(String tag, long businessId) {
        return parseAnswer(mProtocol.getBusinessInfo(tag, newParamsRequest("id", businessId)), CityBusinessInfoBean.class);
    }

    public BusinessListBean getBusinessMapInfo(String tag, long categoryId, int cityId, long lat, long lng, long userLat, long userLng, int pageSize) {
        // lat and lng are the map's centre, and userLat and userLng are the user's own position;
        // both pairs are in millionths of a degree. No pageNum is sent, only pageSize.
        return parseAnswer(mProtocol.getBusinessMapInfo(tag, newParamsRequest("categoryId", categoryId, "cityId", cityId, "lat", lat, "lng", lng,
                "userLat", userLat, "userLng", userLng, "pageSize", pageSize)), BusinessListBean.class);
    }
}
