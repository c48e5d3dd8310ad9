package callara.client.android.library.http.bean;

import callara.client.android.library.bean.FriendLikePetBean;

import java.util.List;

/**
 * A page of the shares the user's friends liked.
 */
public class GetFriendsLikePetsBean extends BasePageBean {

    public List<FriendLikePetBean> friendsLikes;
}
