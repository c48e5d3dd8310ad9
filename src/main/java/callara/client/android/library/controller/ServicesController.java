package callara.client.android.library.controller;

import callara.client.android.library.account.Account;
import callara.client.android.library.controller.core.BaseControllers;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.ControllerCacheParams;
import callara.client.android.library.controller.core.ControllerRunnable;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.library.http.bean.KnowledgeListBean;
import callara.client.android.library.store.remote.HttpServicesStore;

/**
 * Services of the Services tab.
 */
public class ServicesController extends BaseControllers {

    public static ServicesController getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private ServicesController() {
    }

    /** The pet tools. */
    public Controller getKnowledgeList(final Account account, boolean isNeedCache, Listener<KnowledgeListBean> listener) {
        return runDataController(new ControllerCacheParams(isNeedCache, isNeedCache, "KnowledgeList"), account, listener, new ControllerRunnable<KnowledgeListBean>() {
            @Override
            public KnowledgeListBean run(Controller controller) {
                return account.getHttpStoreManager().getStore(HttpServicesStore.class).getKnowledgeList(controller.getTag());
            }
        });
    }

    private static class SingletonHolder {
        public static final ServicesController INSTANCE = new ServicesController();
    }
}
