package callara.client.android.library.http.bean;

/**
 * A page of the past share rankings.
 */
public class HistoryRankListBean {
}
