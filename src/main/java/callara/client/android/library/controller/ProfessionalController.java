package callara.client.android.library.controller;

import callara.client.android.library.account.Account;
import callara.client.android.library.controller.core.BaseControllers;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.ControllerCacheParams;
import callara.client.android.library.controller.core.ControllerRunnable;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.library.http.bean.ProfessionalListBean;
import callara.client.android.library.store.remote.HttpProfessionalStore;

/**
 * Experts (professionals).
 */
public class ProfessionalController extends BaseControllers {

    public static ProfessionalController getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private ProfessionalController() {
    }

    /** The experts recommended for a help category (0: all). */
    public Controller getRecommendList(final Account account, boolean isNeedCache, final int type, Listener<ProfessionalListBean> listener) {
        return runDataController(new ControllerCacheParams(isNeedCache, isNeedCache, "ProfessionalRecommendList", type), account, listener,
                new ControllerRunnable<ProfessionalListBean>() {
                    @Override
                    public ProfessionalListBean run(Controller controller) {
                        return account.getHttpStoreManager().getStore(HttpProfessionalStore.class).getRecommendList(controller.getTag(), type);
                    }
                });
    }

    private static class SingletonHolder {
        public static final ProfessionalController INSTANCE = new ProfessionalController();
    }
}
