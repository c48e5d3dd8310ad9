package callara.client.android.library.controller;

import callara.client.android.library.account.Account;
import callara.client.android.library.controller.core.BaseControllers;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.ControllerCacheParams;
import callara.client.android.library.controller.core.ControllerRunnable;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.library.http.bean.KnowledgeListBean;
import callara.client.android.library.http.bean.NearPetListBean;
import callara.client.android.library.store.remote.HttpServicesStore;
import callara.client.android.library.store.remote.HttpShareStore;

/**
 * The city services' lists: the pet tools, the pets near.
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

    /**
     * Pets near the device's last location fix with their latest share, filtered by gender,
     * breed and race (0: any).
     */
    public Controller getNearPets(final Account account, boolean isNeedCache, final int pageNum, final int pageSize, final int gender,
            final long breedId, final long raceId, Listener<NearPetListBean> listener) {
        return runDataController(new ControllerCacheParams(isNeedCache, isNeedCache, "NearPets", pageNum, pageSize, gender, breedId, raceId),
                account, listener, new ControllerRunnable<NearPetListBean>() {
                    @Override
                    public NearPetListBean run(Controller controller) {
                        return account.getHttpStoreManager().getStore(HttpShareStore.class).getNearPets(controller.getTag(), pageNum, pageSize,
                                gender, breedId, raceId);
                    }
                });
    }

    private static class SingletonHolder {
        public static final ServicesController INSTANCE = new ServicesController();
    }
}
