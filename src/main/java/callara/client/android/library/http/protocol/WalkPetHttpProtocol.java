package callara.client.android.library.http.protocol;

import callara.client.android.library.http.gpb.FYPB;
import callara.client.android.retrofit.http.Body;
import callara.client.android.retrofit.http.POST;
import callara.client.android.retrofit.http.Tag;

/**
 * Pet walks: a walk is opened with its pets and closed with its track.
 */
public interface WalkPetHttpProtocol {

    @POST("/walk/open")
    FYPB.FY_CLIENT walkOpen(@Tag String tag, @Body FYPB.FY_CLIENT req);

    @POST("/walk/close")
    FYPB.FY_CLIENT walkClose(@Tag String tag, @Body FYPB.FY_CLIENT req);
}
