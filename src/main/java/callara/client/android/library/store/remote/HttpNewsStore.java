/*
 * Reads news categories and their news lists, saves the user's choice of categories, fetches news
 * related to one item and reports a video play. Arguments become a request through
 * newParamsRequest. Answers are parsed with parseAnswer, except the play report, which is only
 * filtered.
 */
package callara.client.android.library.store.remote;

import android.text.TextUtils;

import callara.client.android.library.bean.NewsCateNewsBean;
import callara.client.android.library.exception.HttpExceptionFilter;
import callara.client.android.library.http.bean.NewsCatesListBean;
import callara.client.android.library.http.protocol.NewsHttpProtocol;
import callara.client.android.library.store.remote.core.BaseHttpStore;
import callara.client.android.retrofit.http.RestAdapter;

import java.util.List;

/**
 * News from the server.
 */
public class HttpNewsStore extends BaseHttpStore {

    private final NewsHttpProtocol mProtocol = RestAdapter.create(NewsHttpProtocol.class);

    public NewsCatesListBean getNewsCates(String tag) {
        return parseAnswer(mProtocol.getNewsCates(tag, newParamsRequest()), NewsCatesListBean.class);
    }

    /**
     * Sets the categories the user has in the News tab, in this order; gives all categories as
     * the server keeps them.
     */
    public NewsCatesListBean updateNewsCates(String tag, List<Integer> categoryIds) {
        // The ids are joined with commas in the list's order, so [3, 1, 5] is sent as "3,1,5". An
        // empty list gives an empty string.
        return parseAnswer(mProtocol.updateNewsCates(tag, newParamsRequest("ids", TextUtils.join(",", categoryIds))), NewsCatesListBean.class);
    }

    public NewsCateNewsBean getCateNewsList(String tag, long categoryId, int pageNum, int pageSize) {
        return parseAnswer(mProtocol.getCateNewsList(tag, newParamsRequest("categoryId", categoryId, "pageNum", pageNum, "pageSize", pageSize)),
                NewsCateNewsBean.class);
    }

    public NewsCateNewsBean getNewsRecommend(String tag, long newsId, int pageNum, int pageSize) {
        // Pages through the news related to newsId, returned in the same bean type as a category's
        // list.
        return parseAnswer(mProtocol.getNewsRecommend(tag, newParamsRequest("newsId", newsId, "pageNum", pageNum, "pageSize", pageSize)),
                NewsCateNewsBean.class);
    }

    public Boolean newsVideoPlay(String tag, long newsId) {
        // The answer is only filtered, not parsed. True is returned once filter returns.
        HttpExceptionFilter.getInstance().filter(mProtocol.newsVideoPlay(tag, newParamsRequest("newsId", newsId)));
        return true;
    }
}
