package callara.client.android.library.store.remote;

import callara.client.android.library.http.bean.KnowledgeListBean;
import callara.client.android.library.http.protocol.ServicesHttpProtocol;
import callara.client.android.library.store.remote.core.BaseHttpStore;
import callara.client.android.retrofit.http.RestAdapter;

/**
 * Services: the pet tools.
 */
public class HttpServicesStore extends BaseHttpStore {

    private final ServicesHttpProtocol mProtocol = RestAdapter.create(ServicesHttpProtocol.class);

    public KnowledgeListBean getKnowledgeList(String tag) {
        return parseAnswer(mProtocol.getKnowledgeList(tag, newParamsRequest()), KnowledgeListBean.class);
    }
}
