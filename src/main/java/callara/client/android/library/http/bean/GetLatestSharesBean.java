package callara.client.android.library.http.bean;

/**
 * A page of the latest shares.
 */
public class GetLatestSharesBean {
}
