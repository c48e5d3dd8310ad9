package callara.client.android.library.bean;

/**
 * A smart pet product: its app (packageName) or, without the app, its web page.
 */
public class SmartProductBean {
    public long id;
    public String name;
    public String icon;
    public String content;
    public String packageName;
    public String url;
}
