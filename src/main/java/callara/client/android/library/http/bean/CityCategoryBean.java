package callara.client.android.library.http.bean;

/**
 * A category of shops.
 */
public class CityCategoryBean {
    public long id;
    public String name;
}
