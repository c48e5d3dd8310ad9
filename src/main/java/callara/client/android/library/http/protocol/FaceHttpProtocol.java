package callara.client.android.library.http.protocol;

import callara.client.android.library.http.gpb.FYPB;
import callara.client.android.retrofit.http.Body;
import callara.client.android.retrofit.http.POST;
import callara.client.android.retrofit.http.Tag;

/**
 * The face shop: the faces the user bought, and buying one.
 */
public interface FaceHttpProtocol {

    @POST("/face/buyList")
    FYPB.FY_CLIENT getFaceBuyList(@Tag String tag, @Body FYPB.FY_CLIENT req);

    @POST("/face/buy")
    FYPB.FY_CLIENT buyFace(@Tag String tag, @Body FYPB.FY_CLIENT req);
}
