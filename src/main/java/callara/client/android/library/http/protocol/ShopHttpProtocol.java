/*
 * Declares three coin calls. Each posts a tagged FYPB.FY_CLIENT request to its /coin path and
 * returns the FY_CLIENT reply. The method names differ from the paths, and only the path reaches
 * the server.
 */
package callara.client.android.library.http.protocol;

import callara.client.android.library.http.gpb.FYPB;
import callara.client.android.retrofit.http.Body;
import callara.client.android.retrofit.http.POST;
import callara.client.android.retrofit.http.Tag;

/**
 * The user's coins: their history and the coin tasks.
 */
public interface ShopHttpProtocol {

    @POST("/coin/history")
    FYPB.FY_CLIENT getUserScoreStatements(@Tag String tag, @Body FYPB.FY_CLIENT req);

    @POST("/coin/tasks")
    FYPB.FY_CLIENT syncUserTaskStatusList(@Tag String tag, @Body FYPB.FY_CLIENT req);

    @POST("/coin/task/isFinish")
    FYPB.FY_CLIENT isFinishTask(@Tag String tag, @Body FYPB.FY_CLIENT req);
}
