package callara.client.android.library.bean;

/**
 * The id the server gave a new item.
 */
public class IdBean {

    public long id;
}
