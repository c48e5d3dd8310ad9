package callara.client.android.library.store.remote;

import callara.client.android.library.bean.ProssfessionalInvitedBean;
import callara.client.android.library.bean.TaskManagerBean;
import callara.client.android.library.http.bean.ProfessionalListBean;
import callara.client.android.library.http.protocol.ProfessionalHttpProtocol;
import callara.client.android.library.store.remote.core.BaseHttpStore;
import callara.client.android.retrofit.http.RestAdapter;

/**
 * Experts (professionals).
 */
public class HttpProfessionalStore extends BaseHttpStore {

    private final ProfessionalHttpProtocol mProtocol = RestAdapter.create(ProfessionalHttpProtocol.class);

    /** The experts recommended for a help category (0: all). */
    public ProfessionalListBean getRecommendList(String tag, int type) {
        return parseAnswer(mProtocol.getRecommendList(tag, newParamsRequest("type", type)), ProfessionalListBean.class);
    }

    public TaskManagerBean getTaskManager(String tag) {
        return parseAnswer(mProtocol.getTaskManager(tag, newParamsRequest()), TaskManagerBean.class);
    }

    /** The help questions the professional is invited to answer, the latest invitation first. */
    public ProssfessionalInvitedBean getInvitedList(String tag, int pageNum, int pageSize) {
        return parseAnswer(mProtocol.getInvitedList(tag, newParamsRequest("pageNum", pageNum, "pageSize", pageSize)), ProssfessionalInvitedBean.class);
    }

    /** The help questions nobody has answered yet: sortType 1 the newest, 2 the earliest first. */
    public ProssfessionalInvitedBean getUnSolveList(String tag, int sortType, int pageNum, int pageSize) {
        return parseAnswer(mProtocol.getUnSolveList(tag, newParamsRequest("sortType", sortType, "pageNum", pageNum, "pageSize", pageSize)),
                ProssfessionalInvitedBean.class);
    }
}
