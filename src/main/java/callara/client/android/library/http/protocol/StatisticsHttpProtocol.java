package callara.client.android.library.http.protocol;

import callara.client.android.library.http.gpb.FYPB;
import callara.client.android.retrofit.http.Body;
import callara.client.android.retrofit.http.POST;

/**
 * Statistics endpoints. They run in the background without a controller, so they take no tag.
 */
public interface StatisticsHttpProtocol {

    //激活或启动
    @POST("/statistics/login")
    FYPB.FY_CLIENT login(@Body FYPB.FY_CLIENT req);

    @POST("/statistics/upload")
    FYPB.FY_CLIENT postSingle(@Body FYPB.FY_CLIENT req);

    @POST("/statistics/uploadList")
    FYPB.FY_CLIENT postMultil(@Body FYPB.FY_CLIENT req);
}
