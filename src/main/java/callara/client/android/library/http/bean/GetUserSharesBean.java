package callara.client.android.library.http.bean;

/**
 * A page of a user's shares.
 */
public class GetUserSharesBean {
}
