package callara.client.android.library.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * One page of news (a category's, or the videos recommended beside a news), with the count of
 * the whole list.
 */
public class NewsCateNewsBean {
    @Expose
    public List<NewsBean> newsList;
    @Expose
    public int count;
}
