/*
 * Declares the account calls. Each takes a tag and an FYPB.FY_CLIENT request, posts the request to
 * its path and returns the FY_CLIENT reply. Two calls use /login paths and the rest use /user
 * paths, among them two follow pairs split into add and delete.
 */
package callara.client.android.library.http.protocol;

import callara.client.android.library.http.gpb.FYPB;
import callara.client.android.retrofit.http.Body;
import callara.client.android.retrofit.http.POST;
import callara.client.android.retrofit.http.Tag;

/**
 * Signing in and up, the signed-in user's profile and whom the user follows.
 */
public interface UserHttpProtocol {

    @POST("/login/login")
    FYPB.FY_CLIENT login(@Tag String tag, @Body FYPB.FY_CLIENT req);

    @POST("/login/register")
    FYPB.FY_CLIENT register(@Tag String tag, @Body FYPB.FY_CLIENT req);

    @POST("/user/updateInfo")
    FYPB.FY_CLIENT updateAccountInfo(@Tag String tag, @Body FYPB.FY_CLIENT req);

    @POST("/user/updateAvatar")
    FYPB.FY_CLIENT updateAvatar(@Tag String tag, @Body FYPB.FY_CLIENT req);

    /**
     * addFriend and delFriend post to the attention add and del paths.
     */
    @POST("/user/attention/add")
    FYPB.FY_CLIENT addFriend(@Tag String tag, @Body FYPB.FY_CLIENT req);

    @POST("/user/attention/del")
    FYPB.FY_CLIENT delFriend(@Tag String tag, @Body FYPB.FY_CLIENT req);

    /**
     * The special follow pair sits under /user/attention/special, apart from the plain add and
     * del.
     */
    @POST("/user/attention/special/add")
    FYPB.FY_CLIENT specialAdd(@Tag String tag, @Body FYPB.FY_CLIENT req);

    @POST("/user/attention/special/del")
    FYPB.FY_CLIENT specialDel(@Tag String tag, @Body FYPB.FY_CLIENT req);

    /**
     * Posts to addList, a separate path from the single add above.
     */
    @POST("/user/attention/addList")
    FYPB.FY_CLIENT attentionUsers(@Tag String tag, @Body FYPB.FY_CLIENT req);

    @POST("/user/recommendUsers")
    FYPB.FY_CLIENT getRecommendUsers(@Tag String tag, @Body FYPB.FY_CLIENT req);

    @POST("/user/wallet")
    FYPB.FY_CLIENT getWalletInfo(@Tag String tag, @Body FYPB.FY_CLIENT req);

    @POST("/user/posts")
    FYPB.FY_CLIENT getMyPosts(@Tag String tag, @Body FYPB.FY_CLIENT req);

    @POST("/user/center")
    FYPB.FY_CLIENT userCenter(@Tag String tag, @Body FYPB.FY_CLIENT req);

    @POST("/user/makeTools")
    FYPB.FY_CLIENT makeTools(@Tag String tag, @Body FYPB.FY_CLIENT req);
}
