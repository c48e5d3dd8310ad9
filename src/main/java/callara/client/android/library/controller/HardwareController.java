package callara.client.android.library.controller;

import callara.client.android.library.account.Account;
import callara.client.android.library.controller.core.BaseControllers;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.ControllerCacheParams;
import callara.client.android.library.controller.core.ControllerRunnable;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.library.http.bean.SmartProductListBean;
import callara.client.android.library.store.remote.HttpHardwareStore;

/**
 * Smart devices and products.
 */
public class HardwareController extends BaseControllers {

    public static HardwareController getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private HardwareController() {
    }

    public Controller smartProductList(final Account account, boolean isNeedCache, Listener<SmartProductListBean> listener) {
        return runDataController(new ControllerCacheParams(isNeedCache, isNeedCache, "SmartProductList"), account, listener, new ControllerRunnable<SmartProductListBean>() {
            @Override
            public SmartProductListBean run(Controller controller) {
                return account.getHttpStoreManager().getStore(HttpHardwareStore.class).smartProductList(controller.getTag());
            }
        });
    }

    private static class SingletonHolder {
        public static final HardwareController INSTANCE = new HardwareController();
    }
}
