package callara.client.android.library.http.bean;

import callara.client.android.library.bean.PosterBean;

import java.util.List;

/**
 * A page of the user's own posts of every kind, newest first; pageNextNo is the time to go on before.
 */
public class GetMyPostsBean extends BasePageBean {

    public List<PosterBean> postList;
}
