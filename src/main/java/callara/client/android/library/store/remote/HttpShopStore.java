package callara.client.android.library.store.remote;

import callara.client.android.library.http.bean.GetScoreTaskListBean;
import callara.client.android.library.http.bean.GetUserCoinHistoryListBean;
import callara.client.android.library.http.protocol.ShopHttpProtocol;
import callara.client.android.library.store.remote.core.BaseHttpStore;
import callara.client.android.retrofit.http.RestAdapter;

/**
 * The user's coins: their history and the coin tasks.
 */
public class HttpShopStore extends BaseHttpStore {

    private final ShopHttpProtocol mProtocol = RestAdapter.create(ShopHttpProtocol.class);

    /** The changes before the time (0: the newest), newest first. */
    public GetUserCoinHistoryListBean getUserScoreStatements(String tag, long time, int pageSize) {
        return parseAnswer(mProtocol.getUserScoreStatements(tag, newParamsRequest("time", time, "pageSize", pageSize)), GetUserCoinHistoryListBean.class);
    }

    /** The coin tasks with what the user did of them; the server pays the coins of what was done since the last time. */
    public GetScoreTaskListBean syncUserTaskStatusList(String tag) {
        return parseAnswer(mProtocol.syncUserTaskStatusList(tag, newParamsRequest()), GetScoreTaskListBean.class);
    }

    public Boolean isFinishTask(String tag, int taskType) {
        return parseAnswer(mProtocol.isFinishTask(tag, newParamsRequest("taskType", taskType)), Boolean.class);
    }
}
