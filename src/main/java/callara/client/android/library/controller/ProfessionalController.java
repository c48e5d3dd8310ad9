/*
 * Fetches professional-related data from the server: experts recommended for a help category, the
 * task manager, the invited list and the unsolved list. Each public method builds
 * ControllerCacheParams from a fixed name plus every request argument, passing isNeedCache for
 * both flags. It then hands runDataController a ControllerRunnable that calls the matching
 * HttpProfessionalStore method with the controller's tag. The controller keeps no state of its
 * own; the single instance comes from the holder class.
 */
package callara.client.android.library.controller;

import callara.client.android.library.account.Account;
import callara.client.android.library.bean.ProssfessionalInvitedBean;
import callara.client.android.library.bean.TaskManagerBean;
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

    /**
     * The holder idiom creates the instance when SingletonHolder is first touched, and the JVM's
     * class initialisation makes that creation happen once.
     */
    public static ProfessionalController getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Private so that the holder's field is the only instance.
     */
    private ProfessionalController() {
    }

    /** The experts recommended for a help category (0: all). */
    public Controller getRecommendList(final Account account, boolean isNeedCache, final int type, Listener<ProfessionalListBean> listener) {
        // type goes into the cache params next to the name, so each category is built with its own
        // key values.
        return runDataController(new ControllerCacheParams(isNeedCache, isNeedCache, "ProfessionalRecommendList", type), account, listener,
                new ControllerRunnable<ProfessionalListBean>() {
                    @Override
                    public ProfessionalListBean run(Controller controller) {
                        // The store is looked up from the account when the runnable runs, not when
                        // the method is called, and the controller's tag goes along with the
                        // request.
                        return account.getHttpStoreManager().getStore(HttpProfessionalStore.class).getRecommendList(controller.getTag(), type);
                    }
                });
    }

    /** A professional's coins, daily task cards and month. */
    public Controller getTaskManager(final Account account, boolean isNeedCache, Listener<TaskManagerBean> listener) {
        return runDataController(new ControllerCacheParams(isNeedCache, isNeedCache, "TaskManager"), account, listener,
                new ControllerRunnable<TaskManagerBean>() {
                    @Override
                    public TaskManagerBean run(Controller controller) {
                        return account.getHttpStoreManager().getStore(HttpProfessionalStore.class).getTaskManager(controller.getTag());
                    }
                });
    }

    /**
     * pageNum and pageSize reach both the cache params and the store unchanged.
     */
    public Controller getInvitedList(final Account account, boolean isNeedCache, final int pageNum, final int pageSize,
            Listener<ProssfessionalInvitedBean> listener) {
        return runDataController(new ControllerCacheParams(isNeedCache, isNeedCache, "InvitedList", pageNum, pageSize), account, listener,
                new ControllerRunnable<ProssfessionalInvitedBean>() {
                    @Override
                    public ProssfessionalInvitedBean run(Controller controller) {
                        return account.getHttpStoreManager().getStore(HttpProfessionalStore.class).getInvitedList(controller.getTag(), pageNum, pageSize);
                    }
                });
    }

    /** sortType 1: the newest first, 2: the earliest first. */
    public Controller getUnSolveList(final Account account, boolean isNeedCache, final int sortType, final int pageNum, final int pageSize,
            Listener<ProssfessionalInvitedBean> listener) {
        // sortType, pageNum and pageSize all go into the cache params, so each sort order and page
        // is built with its own values.
        return runDataController(new ControllerCacheParams(isNeedCache, isNeedCache, "UnSolveList", sortType, pageNum, pageSize), account, listener,
                new ControllerRunnable<ProssfessionalInvitedBean>() {
                    @Override
                    public ProssfessionalInvitedBean run(Controller controller) {
                        return account.getHttpStoreManager().getStore(HttpProfessionalStore.class).getUnSolveList(controller.getTag(), sortType,
                                pageNum, pageSize);
                    }
                });
    }

    /**
     * Holds the lazily created singleton.
     */
    private static class SingletonHolder {
        public static final ProfessionalController INSTANCE = new ProfessionalController();
    }
}
