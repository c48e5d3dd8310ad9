package callara.client.android.library.http.bean;

/**
 * The day's share ranking.
 */
public class DayRankListBean {
}
