/*
 * Loads the circles' home list and the recommended posts page by page, and joins a circle. Each
 * call goes through the moments protocol under the caller's tag.
 */
package callara.client.android.library.store.remote;

import callara.client.android.library.exception.HttpExceptionFilter;
import callara.client.android.library.http.bean.GetMomentRecommondPostListBean;
import callara.client.android.library.http.bean.MomentsMainCirclesBean;
import callara.client.android.library.http.protocol.MomentsHttpProtocol;
import callara.client.android.library.store.remote.core.BaseHttpStore;
import callara.client.android.retrofit.http.RestAdapter;

/**
 * Circles (moments) from the server.
 */
public class HttpMomentsStore extends BaseHttpStore {

    private final MomentsHttpProtocol mProtocol = RestAdapter.create(MomentsHttpProtocol.class);

    public MomentsMainCirclesBean getMomentsHomePageList(String tag) {
        return parseAnswer(mProtocol.getMomentsHomePageList(tag, newParamsRequest()), MomentsMainCirclesBean.class);
    }

    public Boolean joinMoments(String tag, long circleId) {
        // Joining sends only circleId. The answer goes through HttpExceptionFilter and is not
        // parsed, so the returned true says only that filter returned.
        HttpExceptionFilter.getInstance().filter(mProtocol.joinMoments(tag, newParamsRequest("circleId", circleId)));
        return true;
    }

    public GetMomentRecommondPostListBean getMomentsRecommendPostsList(String tag, int pageNum, int pageSize) {
        // pageNum and pageSize page through the recommended posts. Nothing is cached here, so each
        // call asks the server again.
        return parseAnswer(mProtocol.getMomentsRecommendPostsList(tag, newParamsRequest("pageNum", pageNum, "pageSize", pageSize)),
                GetMomentRecommondPostListBean.class);
    }
}
