package callara.client.android.library.http.bean;

import callara.client.android.library.bean.ShareReviewBean;

import java.util.List;

/**
 * A page of a share's reviews, oldest first.
 */
public class GetShareReviewsBean extends BasePageBean {

    public List<ShareReviewBean> reviews;
}
