package callara.client.android.library.http.bean;

import callara.client.android.library.bean.NearUserBean;

import java.util.List;

/**
 * A page of the users near the user, nearest first.
 */
public class NearUserListBean extends BasePageBean {

    public List<NearUserBean> nearUsers;
}
