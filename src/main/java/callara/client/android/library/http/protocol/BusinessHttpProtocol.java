/*
 * Retrofit-style interface that maps each method to a POST path. Every method sends and returns
 * the FY_CLIENT message, so what a call carries is decided by how that message is filled in, not
 * by the signature. All methods but getUploadToken and updateResource also pass a @Tag string with
 * the request.
 */
package callara.client.android.library.http.protocol;

import callara.client.android.library.http.gpb.FYPB;
import callara.client.android.retrofit.http.Body;
import callara.client.android.retrofit.http.POST;
import callara.client.android.retrofit.http.Tag;

public interface BusinessHttpProtocol {

    @POST("/user/language/update")
    FYPB.FY_CLIENT languageUpdate(@Tag String tag, @Body FYPB.FY_CLIENT req);

    @POST("/system/getAdvertising")
    FYPB.FY_CLIENT getAdvertising(@Tag String tag, @Body FYPB.FY_CLIENT req);

    /**
     * The SMS code is requested here and verified by checkVerifyCode, the pair of endpoints used
     * for phone codes.
     */
    @POST("/login/getSmsCode")
    FYPB.FY_CLIENT getVerifyCode(@Tag String tag, @Body FYPB.FY_CLIENT req);

    @POST("/login/checkSmsCode")
    FYPB.FY_CLIENT checkVerifyCode(@Tag String tag, @Body FYPB.FY_CLIENT req);

    @POST("/login/checkVersion")
    FYPB.FY_CLIENT checkVersion(@Tag String tag, @Body FYPB.FY_CLIENT req);

    @POST("/system/report")
    FYPB.FY_CLIENT report(@Tag String tag, @Body FYPB.FY_CLIENT req);

    /**
     * The recommended coin goods and tasks, signIn and rewardList all share the /sign path prefix.
     */
    @POST("/sign/recommendCoinGoods")
    FYPB.FY_CLIENT signRecommendCoinGoodsList(@Tag String tag, @Body FYPB.FY_CLIENT req);

    @POST("/sign/recommendTasks")
    FYPB.FY_CLIENT signRecommendTaskList(@Tag String tag, @Body FYPB.FY_CLIENT req);

    @POST("/sign/signIn")
    FYPB.FY_CLIENT signIn(@Tag String tag, @Body FYPB.FY_CLIENT req);

    //签到奖励列表
    @POST("/sign/rewardList")
    FYPB.FY_CLIENT signRewardList(@Tag String tag, @Body FYPB.FY_CLIENT req);

    @POST("/upload/getToken")
    FYPB.FY_CLIENT getUploadToken(@Body FYPB.FY_CLIENT req);

    /**
     * The email counterpart of the SMS pair: getEmailVerifyCode requests a code and checkEmailCode
     * verifies it.
     */
    @POST("/login/getEmailCode")
    FYPB.FY_CLIENT getEmailVerifyCode(@Tag String tag, @Body  FYPB.FY_CLIENT req);

    @POST("/login/checkEmailCode")
    FYPB.FY_CLIENT checkEmailCode(@Tag String tag, @Body FYPB.FY_CLIENT req);

    /**
     * Category list first; categoryInfo then fetches a single sticker category.
     */
    @POST("/system/sticker/categoryList")
    FYPB.FY_CLIENT stickerCategoryList(@Tag String tag, @Body FYPB.FY_CLIENT req);

    @POST("/system/sticker/categoryInfo")
    FYPB.FY_CLIENT stickerCategoryInfo(@Tag String tag, @Body FYPB.FY_CLIENT req);

    //日签到
    @POST("/score/daySign")
    FYPB.FY_CLIENT daySign(@Tag String tag, @Body FYPB.FY_CLIENT req);

    //获取天气
    @POST("/home/weather")
    FYPB.FY_CLIENT getWeather(@Tag String tag, @Body FYPB.FY_CLIENT req);

    @POST("/resource/update")
    FYPB.FY_CLIENT updateResource(@Body FYPB.FY_CLIENT req);

    /**
     * The /openapi/auth pair: first the auth list, then a token from getSsoToken.
     */
    @POST("/openapi/auth/getAuthList")
    FYPB.FY_CLIENT getSsoAuthList(@Tag String tag, @Body FYPB.FY_CLIENT req);

    @POST("/openapi/auth/getToken")
    FYPB.FY_CLIENT getSsoToken(@Tag String tag, @Body FYPB.FY_CLIENT req);

    /**
     * Configuration fetch under the /login prefix, next to the checkVersion and patch endpoints.
     */
    @POST("/login/getConfigure")
    FYPB.FY_CLIENT getConfigure(@Tag String tag,@Body FYPB.FY_CLIENT req);

    //热补丁
    @POST("/login/getAndroidPatch")
    FYPB.FY_CLIENT getAPKPatch(@Tag String tag,@Body FYPB.FY_CLIENT req);
}
