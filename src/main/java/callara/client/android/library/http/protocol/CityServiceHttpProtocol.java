/*
 * Declares five city-shop calls. Each takes a tag and an FYPB.FY_CLIENT request, posts the request
 * to its own path under /business and returns the FY_CLIENT reply, so the request the caller
 * builds decides what is asked.
 */
package callara.client.android.library.http.protocol;

import callara.client.android.library.http.gpb.FYPB;
import callara.client.android.retrofit.http.Body;
import callara.client.android.retrofit.http.POST;
import callara.client.android.retrofit.http.Tag;

/**
 * City shop endpoints.
 */
public interface CityServiceHttpProtocol {

    @POST("/business/search")
    FYPB.FY_CLIENT searchBusiness(@Tag String tag, @Body FYPB.FY_CLIENT req);

    @POST("/business/categoryList")
    FYPB.FY_CLIENT getCategoryList(@Tag String tag, @Body FYPB.FY_CLIENT req);

    @POST("/business/list")
    FYPB.FY_CLIENT getBusinessList(@Tag String tag, @Body FYPB.FY_CLIENT req);

    @POST("/business/info")
    FYPB.FY_CLIENT getBusinessInfo(@Tag String tag, @Body FYPB.FY_CLIENT req);

    /**
     * Same signature as the list call, but on the map path.
     */
    @POST("/business/mapList")
    FYPB.FY_CLIENT getBusinessMapInfo(@Tag String tag, @Body FYPB.FY_CLIENT req);
}
