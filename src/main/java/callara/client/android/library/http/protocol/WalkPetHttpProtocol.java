package callara.client.android.library.http.protocol;

import callara.client.android.library.http.gpb.FYPB;
import callara.client.android.retrofit.http.Body;
import callara.client.android.retrofit.http.POST;
import callara.client.android.retrofit.http.Tag;

/**
 * Pet walks: a walk is opened with its pets and closed with its track; the walks near the user,
 * those on a part of the map, and one walk with its track.
 */
public interface WalkPetHttpProtocol {

    @POST("/walk/open")
    FYPB.FY_CLIENT walkOpen(@Tag String tag, @Body FYPB.FY_CLIENT req);

    @POST("/walk/close")
    FYPB.FY_CLIENT walkClose(@Tag String tag, @Body FYPB.FY_CLIENT req);

    @POST("/walk/nearList")
    FYPB.FY_CLIENT walkNearList(@Tag String tag, @Body FYPB.FY_CLIENT req);

    @POST("/walk/mapList")
    FYPB.FY_CLIENT walkMapList(@Tag String tag, @Body FYPB.FY_CLIENT req);

    @POST("/walk/info")
    FYPB.FY_CLIENT walkInfo(@Tag String tag, @Body FYPB.FY_CLIENT req);
}
