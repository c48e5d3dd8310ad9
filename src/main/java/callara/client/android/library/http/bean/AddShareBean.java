package callara.client.android.library.http.bean;

import callara.client.android.library.bean.ShareBean;

/**
 * The answer to a published share.
 */
public class AddShareBean {

    public ShareBean shareInfo;
}
