package callara.client.android.library.http.bean;

/**
 * A shop's details.
 */
public class CityBusinessInfoBean {
    public BusinessInfoBean businessInfo;
}
