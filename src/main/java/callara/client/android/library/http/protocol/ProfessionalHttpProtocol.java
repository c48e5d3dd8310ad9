/*
 * Retrofit-style interface of POST endpoints under /professional. Each takes a @Tag string and an
 * FY_CLIENT body and returns FY_CLIENT.
 */
package callara.client.android.library.http.protocol;

import callara.client.android.library.http.gpb.FYPB;
import callara.client.android.retrofit.http.Body;
import callara.client.android.retrofit.http.POST;
import callara.client.android.retrofit.http.Tag;

public interface ProfessionalHttpProtocol {

    /**
     * Has the same method name as the one in ExpertHelpHttpProtocol but posts to a different path.
     */
    @POST("/professional/recommendList")
    FYPB.FY_CLIENT getRecommendList(@Tag String tag, @Body FYPB.FY_CLIENT req);

    @POST("/professional/detail")
    FYPB.FY_CLIENT getProfessionalDetail(@Tag String tag, @Body FYPB.FY_CLIENT req);

    @POST("/professional/answerHistoryList")
    FYPB.FY_CLIENT getAnswerHistoryList(@Tag String tag, @Body FYPB.FY_CLIENT req);

    /**
     * Invited list, task manager and unsolved list follow the detail and answer-history endpoints.
     */
    @POST("/professional/invitedList")
    FYPB.FY_CLIENT getInvitedList(@Tag String tag, @Body FYPB.FY_CLIENT req);

    @POST("/professional/taskManager")
    FYPB.FY_CLIENT getTaskManager(@Tag String tag, @Body FYPB.FY_CLIENT req);

    @POST("/professional/unSolveList")
    FYPB.FY_CLIENT getUnSolveList(@Tag String tag, @Body FYPB.FY_CLIENT req);

}
