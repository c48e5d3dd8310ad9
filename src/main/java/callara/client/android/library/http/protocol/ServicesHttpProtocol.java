package callara.client.android.library.http.protocol;

import callara.client.android.library.http.gpb.FYPB;
import callara.client.android.retrofit.http.Body;
import callara.client.android.retrofit.http.POST;
import callara.client.android.retrofit.http.Tag;

/**
 * Services endpoints.
 */
public interface ServicesHttpProtocol {

    @POST("/services/knowledgeList")
    FYPB.FY_CLIENT getKnowledgeList(@Tag String tag, @Body FYPB.FY_CLIENT req);
}
