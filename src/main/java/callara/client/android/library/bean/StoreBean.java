/*
 * Data holder for one store goods entry, with no behavior.
 */
package callara.client.android.library.bean;

public class StoreBean {
    public long goodsId;
    public int coinCount;
    public String icon;
    public String name;
    public String url;
}
