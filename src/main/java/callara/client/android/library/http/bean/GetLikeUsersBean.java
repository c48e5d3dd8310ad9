package callara.client.android.library.http.bean;

/**
 * A page of users who liked.
 */
public class GetLikeUsersBean {
}
