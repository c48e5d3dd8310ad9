package callara.client.android.library.bean;

import java.util.List;

/**
 * A page of shops and how many there are in all.
 */
public class BusinessListBean {
    public List<BusinessBean> businessList;
    public int count;
}
