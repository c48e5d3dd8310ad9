package callara.client.android.library.http.bean;

/**
 * A page of recommended users.
 */
public class GetRecommendUserBean {
}
