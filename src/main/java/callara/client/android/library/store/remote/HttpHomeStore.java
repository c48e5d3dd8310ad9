/*
 * Fetches the home page's weather with one request built from a position and parsed into a
 * WeatherInfoBean.
 */
package callara.client.android.library.store.remote;

import callara.client.android.library.http.bean.WeatherInfoBean;
import callara.client.android.library.http.protocol.HomeHttpProtocol;
import callara.client.android.library.store.remote.core.BaseHttpStore;
import callara.client.android.retrofit.http.RestAdapter;

/**
 * The home page's calls.
 */
public class HttpHomeStore extends BaseHttpStore {

    private final HomeHttpProtocol mProtocol = RestAdapter.create(HomeHttpProtocol.class);

    /** lat and lng: degrees times 1E6 (0, 0 when not known). */
    public WeatherInfoBean getWeather(String tag, long lat, long lng) {
        // 39.904200 degrees, for example, is sent as 39904200, so six decimals fit in a whole
        // number.
        return parseAnswer(mProtocol.weather(tag, newParamsRequest("lat", lat, "lng", lng)), WeatherInfoBean.class);
    }
}
