package callara.client.android.library.bean;

import com.google.gson.annotations.Expose;

import callara.client.android.library.http.bean.BasePageBean;

import java.util.List;

/**
 * One page of news (a category's, or the videos recommended beside a news), with the count of
 * the whole list (BasePageBean).
 */
public class NewsCateNewsBean extends BasePageBean {
    @Expose
    public List<NewsBean> newsList;
}
