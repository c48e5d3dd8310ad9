package callara.client.android.library.http.bean;

import callara.client.android.library.bean.UserBean;

import java.util.List;

/**
 * A page of the users who liked a share, newest first.
 */
public class GetShareLikesBean extends BasePageBean {

    public List<UserBean> users;
}
