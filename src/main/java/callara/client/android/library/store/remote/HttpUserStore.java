package callara.client.android.library.store.remote;

import callara.client.android.library.bean.UserBean;
import callara.client.android.library.bean.UserWalletInfo;
import callara.client.android.library.exception.HttpExceptionFilter;
import callara.client.android.library.http.bean.GetMyPostsBean;
import callara.client.android.library.http.bean.GetRecommendUsersBean;
import callara.client.android.library.http.bean.LoginBean;
import callara.client.android.library.http.bean.UserCenterBean;
import callara.client.android.library.http.protocol.UserHttpProtocol;
import callara.client.android.library.store.remote.core.BaseHttpStore;
import callara.client.android.retrofit.http.RestAdapter;

/**
 * Signing in and up (mobile type 1, or a third-party platform with its user id, token and
 * expiry), the signed-in user's profile and whom the user follows.
 */
public class HttpUserStore extends BaseHttpStore {

    private final UserHttpProtocol mProtocol = RestAdapter.create(UserHttpProtocol.class);

    /**
     * An unknown platform user fails with HttpException 4101, a disabled account with 4103.
     */
    public LoginBean login(String tag, int type, String userName, String password, String token, long expire,
            String countryCode, String verifyCode) {
        return parseAnswer(mProtocol.login(tag, newParamsRequest("type", type, "userName", userName, "password", password,
                "token", token, "expire", expire, "countryCode", countryCode, "verifyCode", verifyCode)), LoginBean.class);
    }

    public LoginBean register(String tag, int type, String userName, String password, String token, long expire,
            String thirdNickName, String verifyCode, String countryCode, String nickName, String icon, int gender, int cityId) {
        return parseAnswer(mProtocol.register(tag, newParamsRequest("type", type, "userName", userName, "password", password,
                "token", token, "expire", expire, "thirdNickName", thirdNickName, "verifyCode", verifyCode,
                "countryCode", countryCode, "nickName", nickName, "icon", icon, "gender", gender, "cityId", cityId)), LoginBean.class);
    }

    /** A null avatar keeps the user's avatar. */
    public Boolean updateAccountInfo(String tag, String nickName, String avatar, int gender) {
        HttpExceptionFilter.getInstance().filter(mProtocol.updateAccountInfo(tag,
                newParamsRequest("nickName", nickName, "icon", avatar, "gender", gender)));
        return true;
    }

    public Boolean updateAvatar(String tag, String avatar) {
        HttpExceptionFilter.getInstance().filter(mProtocol.updateAvatar(tag, newParamsRequest("icon", avatar)));
        return true;
    }

    /** The followed user as the server now relates it to the signed-in user. */
    public UserBean addFriend(String tag, long uid) {
        return parseAnswer(mProtocol.addFriend(tag, newParamsRequest("uid", uid)), UserBean.class);
    }

    /** As addFriend, from a share of the user's pet petId. */
    public UserBean addFriend(String tag, long uid, long petId) {
        return parseAnswer(mProtocol.addFriend(tag, newParamsRequest("uid", uid, "petId", petId)), UserBean.class);
    }

    public UserBean delFriend(String tag, long uid) {
        return parseAnswer(mProtocol.delFriend(tag, newParamsRequest("uid", uid)), UserBean.class);
    }

    public UserBean specialAdd(String tag, long uid) {
        return parseAnswer(mProtocol.specialAdd(tag, newParamsRequest("uid", uid)), UserBean.class);
    }

    public UserBean specialDel(String tag, long uid) {
        return parseAnswer(mProtocol.specialDel(tag, newParamsRequest("uid", uid)), UserBean.class);
    }

    /** Follows all the users (uids comma-separated); gives them as the signed-in user now sees them. */
    public UserBean[] attentionUsers(String tag, String uids) {
        return parseAnswer(mProtocol.attentionUsers(tag, newParamsRequest("uids", uids)), UserBean[].class);
    }

    public GetRecommendUsersBean getRecommendUsers(String tag, int pageNum, int pageSize) {
        return parseAnswer(mProtocol.getRecommendUsers(tag, newParamsRequest("pageNum", pageNum, "pageSize", pageSize)), GetRecommendUsersBean.class);
    }

    public UserWalletInfo getWalletInfo(String tag) {
        return parseAnswer(mProtocol.getWalletInfo(tag, newParamsRequest()), UserWalletInfo.class);
    }

    /** The posts created before the time (0: the newest). */
    public GetMyPostsBean getMyPosts(String tag, long time, int pageSize) {
        return parseAnswer(mProtocol.getMyPosts(tag, newParamsRequest("time", time, "pageSize", pageSize)), GetMyPostsBean.class);
    }

    public UserCenterBean userCenter(String tag) {
        return parseAnswer(mProtocol.userCenter(tag, newParamsRequest()), UserCenterBean.class);
    }

    /** ids: the chosen tools' ids, each followed by a comma ("" for none). */
    public Boolean makeTools(String tag, String ids) {
        HttpExceptionFilter.getInstance().filter(mProtocol.makeTools(tag, newParamsRequest("ids", ids)));
        return true;
    }
}
