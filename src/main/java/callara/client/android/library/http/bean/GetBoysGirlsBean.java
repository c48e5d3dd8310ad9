package callara.client.android.library.http.bean;

/**
 * A page of boys and girls.
 */
public class GetBoysGirlsBean {
}
