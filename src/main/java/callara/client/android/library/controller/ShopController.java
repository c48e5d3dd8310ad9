package callara.client.android.library.controller;

import callara.client.android.library.account.Account;
import callara.client.android.library.controller.core.BaseControllers;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.ControllerCacheParams;
import callara.client.android.library.controller.core.ControllerRunnable;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.library.http.bean.GetScoreTaskListBean;
import callara.client.android.library.http.bean.GetUserCoinHistoryListBean;
import callara.client.android.library.store.local.cache.CacheResult;
import callara.client.android.library.store.remote.HttpShopStore;

/**
 * The user's coins: their history and the coin tasks.
 */
public class ShopController extends BaseControllers {

    private static final String TASK_LIST = "UserTaskStatusList";

    public static ShopController getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private ShopController() {
    }

    /** count coin and diamond changes made before now (0: the newest), newest first. */
    public Controller getUserScoreStatements(final Account account, final long now, final int count, boolean isNeedCache,
            Listener<GetUserCoinHistoryListBean> listener) {
        return runDataController(new ControllerCacheParams(isNeedCache, isNeedCache, "UserScoreStatements", now, count), account, listener,
                new ControllerRunnable<GetUserCoinHistoryListBean>() {
                    @Override
                    public GetUserCoinHistoryListBean run(Controller controller) {
                        return account.getHttpStoreManager().getStore(HttpShopStore.class).getUserScoreStatements(controller.getTag(), now, count);
                    }
                });
    }

    /** The coin tasks as the last sync left them (no tasks before the first one). */
    public Controller getUserTaskStatusList(final Account account, Listener<GetScoreTaskListBean> listener) {
        return runIOController(account, listener, new ControllerRunnable<GetScoreTaskListBean>() {
            @Override
            public GetScoreTaskListBean run(Controller controller) {
                CacheResult<GetScoreTaskListBean> cache = account.getHttpCacheStoreManager().getCache(GetScoreTaskListBean.class, TASK_LIST);
                return cache != null ? cache.result : new GetScoreTaskListBean();
            }
        });
    }

    /** The coin tasks from the server, which pays what the user did since the last sync; kept for getUserTaskStatusList. */
    public Controller syncUserTaskStatusList(final Account account, Listener<GetScoreTaskListBean> listener) {
        return runDataController(new ControllerCacheParams(false, false, TASK_LIST), account, listener, new ControllerRunnable<GetScoreTaskListBean>() {
            @Override
            public GetScoreTaskListBean run(Controller controller) {
                return account.getHttpStoreManager().getStore(HttpShopStore.class).syncUserTaskStatusList(controller.getTag());
            }
        });
    }

    /** Whether the user has done the task of the type as often as it pays. */
    public Controller isFinishTask(final Account account, final int taskType, Listener<Boolean> listener) {
        return runCommandController(account, listener, new ControllerRunnable<Boolean>() {
            @Override
            public Boolean run(Controller controller) {
                return account.getHttpStoreManager().getStore(HttpShopStore.class).isFinishTask(controller.getTag(), taskType);
            }
        });
    }

    private static class SingletonHolder {
        public static final ShopController INSTANCE = new ShopController();
    }
}
