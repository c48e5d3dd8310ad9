/*
 * Lists the faces on sale page by page and buys one by id, sending each request under the caller's
 * tag.
 */
package callara.client.android.library.store.remote;

import callara.client.android.library.exception.HttpExceptionFilter;
import callara.client.android.library.http.bean.FaceBuyListBean;
import callara.client.android.library.http.protocol.FaceHttpProtocol;
import callara.client.android.library.store.remote.core.BaseHttpStore;
import callara.client.android.retrofit.http.RestAdapter;

/**
 * The face shop on the server.
 */
public class HttpFaceStore extends BaseHttpStore {

    private final FaceHttpProtocol mProtocol = RestAdapter.create(FaceHttpProtocol.class);

    public FaceBuyListBean getFaceBuyList(String tag, int pageNum, int pageSize) {
        return parseAnswer(mProtocol.getFaceBuyList(tag, newParamsRequest("pageNum", pageNum, "pageSize", pageSize)), FaceBuyListBean.class);
    }

    public Boolean buyFace(String tag, long faceId) {
        // The answer is only passed to HttpExceptionFilter and is not parsed. True comes back once
        // filter returns, so the Boolean carries no further result.
        HttpExceptionFilter.getInstance().filter(mProtocol.buyFace(tag, newParamsRequest("id", faceId)));
        return true;
    }
}
