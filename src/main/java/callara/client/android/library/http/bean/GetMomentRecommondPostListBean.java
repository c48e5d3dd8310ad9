package callara.client.android.library.http.bean;

import callara.client.android.library.bean.MomentsPostBean;

import java.util.List;

/**
 * A page of the recommended circle posts.
 */
public class GetMomentRecommondPostListBean extends BasePageBean {

    public List<MomentsPostBean> posts;
}
