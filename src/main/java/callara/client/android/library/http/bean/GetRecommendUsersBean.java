package callara.client.android.library.http.bean;

import callara.client.android.library.bean.UserBean;

import java.util.List;

/**
 * A page of the users recommended to the user, as the user sees them (relation).
 */
public class GetRecommendUsersBean extends BasePageBean {

    public List<UserBean> users;
}
