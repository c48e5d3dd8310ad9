package callara.client.android.library.http.bean;

import callara.client.android.library.bean.MomentsMineBean;
import callara.client.android.library.bean.MomentsRecommendBean;

import java.util.List;

/**
 * The circles page's head: the user's circles and the recommended ones.
 */
public class MomentsMainCirclesBean {

    public List<MomentsMineBean> myCircles;
    public List<MomentsRecommendBean> recommendCircles;
}
