/*
 * getWeather sends the account's weather request through HttpHomeStore inside runDataController,
 * with the controller's tag as the first argument. The class has a single instance, made lazily by
 * its holder class.
 */
package callara.client.android.library.controller;

import callara.client.android.library.account.Account;
import callara.client.android.library.controller.core.BaseControllers;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.ControllerCacheParams;
import callara.client.android.library.controller.core.ControllerRunnable;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.library.http.bean.WeatherInfoBean;
import callara.client.android.library.store.remote.HttpHomeStore;

/**
 * The home page's data: the weather where the user is.
 */
public class HomeController extends BaseControllers {

    public static HomeController getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private HomeController() {
    }

    /**
     * lat and lng are whole numbers and go only to the request. The cache params carry just the
     * name "Weather", with isNeedCache used as both flags.
     */
    public Controller getWeather(final Account account, boolean isNeedCache, final long lat, final long lng, Listener<WeatherInfoBean> listener) {
        return runDataController(new ControllerCacheParams(isNeedCache, isNeedCache, "Weather"), account, listener, new ControllerRunnable<WeatherInfoBean>() {
            @Override
            public WeatherInfoBean run(Controller controller) {
                return account.getHttpStoreManager().getStore(HttpHomeStore.class).getWeather(controller.getTag(), lat, lng);
            }
        });
    }

    private static class SingletonHolder {
        public static final HomeController INSTANCE = new HomeController();
    }
}
