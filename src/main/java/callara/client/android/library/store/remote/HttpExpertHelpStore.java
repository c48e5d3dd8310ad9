/*
 * Wraps the help-post protocol. Each method packs its arguments into a request with
 * newParamsRequest, sends it under the caller's tag and parses the answer with parseAnswer into
 * the named bean.
 */
package callara.client.android.library.store.remote;

import callara.client.android.library.bean.ExpertHelpBean;
import callara.client.android.library.http.bean.CategoryListBean;
import callara.client.android.library.http.bean.GetExpertHelpListBean;
import callara.client.android.library.http.protocol.ExpertHelpHttpProtocol;
import callara.client.android.library.store.remote.core.BaseHttpStore;
import callara.client.android.retrofit.http.RestAdapter;

/**
 * Help posts: their categories, the lists and a post with its reviews.
 */
public class HttpExpertHelpStore extends BaseHttpStore {

    private final ExpertHelpHttpProtocol mProtocol = RestAdapter.create(ExpertHelpHttpProtocol.class);

    public CategoryListBean getCategoryList(String tag) {
        return parseAnswer(mProtocol.getCategoryList(tag, newParamsRequest()), CategoryListBean.class);
    }

    /** pageNextNo: how many posts the caller already has. */
    public GetExpertHelpListBean getAllHelpList(String tag, int type, long raceId, long pageNextNo, int pageSize) {
        // Paging works by offset, not by page number. After a first call that got 20 posts, the
        // next call passes pageNextNo 20.
        return parseAnswer(mProtocol.getAllHelpList(tag, newParamsRequest("type", type, "raceId", raceId, "pageNextNo", pageNextNo,
                "pageSize", pageSize)), GetExpertHelpListBean.class);
    }

    public ExpertHelpBean getHelpDetail(String tag, long helpId) {
        return parseAnswer(mProtocol.getHelpDetail(tag, newParamsRequest("id", helpId)), ExpertHelpBean.class);
    }

    /** Gives the post with its new review count. */
    public ExpertHelpBean reviewHelp(String tag, long helpId, String content) {
        // The post is sent under the key "id", as in getHelpDetail, and content is sent as given.
        // The returned bean can replace the caller's copy of the post.
        return parseAnswer(mProtocol.reviewHelp(tag, newParamsRequest("id", helpId, "content", content)), ExpertHelpBean.class);
    }
}
