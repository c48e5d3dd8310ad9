package callara.client.android.library.bean;

/**
 * The share tags.
 */
public class TagListBean {
}
