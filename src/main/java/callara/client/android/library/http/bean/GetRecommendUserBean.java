package callara.client.android.library.http.bean;

/**
 * A page of recommended users (ShareController's filtered form of GetRecommendUsersBean).
 */
public class GetRecommendUserBean extends GetRecommendUsersBean {
}
