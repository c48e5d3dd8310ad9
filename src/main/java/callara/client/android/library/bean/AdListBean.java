package callara.client.android.library.bean;

import java.util.List;

/**
 * The ads of a place of the app.
 */
public class AdListBean {

    public List<AdBean> ads;
}
