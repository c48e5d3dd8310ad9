package callara.client.android.library.store.remote;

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
}
