/*
 * Declares three circle calls. Each takes a tag and an FYPB.FY_CLIENT request, posts the request
 * to its own /moments path and returns the FY_CLIENT reply, so the caller's request decides what
 * is fetched or joined.
 */
package callara.client.android.library.http.protocol;

import callara.client.android.library.http.gpb.FYPB;
import callara.client.android.retrofit.http.Body;
import callara.client.android.retrofit.http.POST;
import callara.client.android.retrofit.http.Tag;

/**
 * Circles (moments): the circles page's circles, joining a circle and the recommended posts.
 */
public interface MomentsHttpProtocol {

    @POST("/moments/home")
    FYPB.FY_CLIENT getMomentsHomePageList(@Tag String tag, @Body FYPB.FY_CLIENT req);

    @POST("/moments/join")
    FYPB.FY_CLIENT joinMoments(@Tag String tag, @Body FYPB.FY_CLIENT req);

    @POST("/moments/recommendPosts")
    FYPB.FY_CLIENT getMomentsRecommendPostsList(@Tag String tag, @Body FYPB.FY_CLIENT req);
}
