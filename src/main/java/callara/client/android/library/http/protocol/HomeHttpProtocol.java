package callara.client.android.library.http.protocol;

import callara.client.android.library.http.gpb.FYPB;
import callara.client.android.retrofit.http.Body;
import callara.client.android.retrofit.http.POST;
import callara.client.android.retrofit.http.Tag;

/**
 * The home page's calls: the weather where the user is.
 */
public interface HomeHttpProtocol {

    @POST("/home/weather")
    FYPB.FY_CLIENT weather(@Tag String tag, @Body FYPB.FY_CLIENT req);
}
