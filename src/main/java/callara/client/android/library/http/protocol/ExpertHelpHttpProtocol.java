/*
 * Retrofit-style interface of POST endpoints for experts and for help posts with their replies and
 * reviews. Every method takes a @Tag string and an FY_CLIENT body and returns FY_CLIENT, so each
 * endpoint's parameters travel inside that message. Read endpoints come first, then write
 * endpoints from replyHelp down to publishHelp.
 */
package callara.client.android.library.http.protocol;

import callara.client.android.library.http.gpb.FYPB;
import callara.client.android.retrofit.http.Body;
import callara.client.android.retrofit.http.POST;
import callara.client.android.retrofit.http.Tag;

public interface ExpertHelpHttpProtocol {

    /**
     * Expert endpoints sit under /expert; everything below them uses /help.
     */
    @POST("/expert/expertList")
    FYPB.FY_CLIENT getExpertList(@Tag String tag, @Body FYPB.FY_CLIENT req);

    @POST("/expert/expertDetail")
    FYPB.FY_CLIENT getExpertDetail(@Tag String tag, @Body FYPB.FY_CLIENT req);

    /**
     * Hot keywords, keyword search and searchRecom together serve the search screen.
     */
    @POST("/help/hotKeyword")
    FYPB.FY_CLIENT getHotKeyword(@Tag String tag, @Body FYPB.FY_CLIENT req);

    @POST("/help/search")
    FYPB.FY_CLIENT getHelpSearch(@Tag String tag, @Body FYPB.FY_CLIENT req);

    @POST("/help/searchRecom")
    FYPB.FY_CLIENT getSearchRecom(@Tag String tag, @Body FYPB.FY_CLIENT req);

    /**
     * Category list, then the detail of one help category.
     */
    @POST("/help/categoryList")
    FYPB.FY_CLIENT getCategoryList(@Tag String tag, @Body FYPB.FY_CLIENT req);

    @POST("/help/categoryInfo")
    FYPB.FY_CLIENT getCategoryInfo(@Tag String tag, @Body FYPB.FY_CLIENT req);

    /**
     * Three listings of help posts: newest, essence and all.
     */
    @POST("/help/newList")
    FYPB.FY_CLIENT getNewHelpList(@Tag String tag, @Body FYPB.FY_CLIENT req);

    @POST("/help/essenceList")
    FYPB.FY_CLIENT getEssenceHelpList(@Tag String tag, @Body FYPB.FY_CLIENT req);

    @POST("/help/allList")
    FYPB.FY_CLIENT getAllHelpList(@Tag String tag, @Body FYPB.FY_CLIENT req);

    /**
     * Detail of one help post; the endpoints that follow list its reviews, related posts and
     * recommendations.
     */
    @POST("/help/detail")
    FYPB.FY_CLIENT getHelpDetail(@Tag String tag, @Body FYPB.FY_CLIENT req);

    /**
     * The path keeps the _3_5 suffix, and the method name repeats it.
     */
    @POST("/help/reviewList_3_5")
    FYPB.FY_CLIENT getReviewList_3_5(@Tag String tag, @Body FYPB.FY_CLIENT req);

    @POST("/help/relativeList")
    FYPB.FY_CLIENT getRelativeList(@Tag String tag, @Body FYPB.FY_CLIENT req);

    @POST("/help/recommendList")
    FYPB.FY_CLIENT getRecommendList(@Tag String tag, @Body FYPB.FY_CLIENT req);

    /**
     * Write endpoints start here: replying, reviewing and accepting a review.
     */
    @POST("/help/reply")
    FYPB.FY_CLIENT replyHelp(@Tag String tag, @Body FYPB.FY_CLIENT req);

    @POST("/help/reviewReplyList")
    FYPB.FY_CLIENT getHelpReviewReplyList(@Tag String tag, @Body FYPB.FY_CLIENT req);

    @POST("/help/review")
    FYPB.FY_CLIENT reviewHelp(@Tag String tag, @Body FYPB.FY_CLIENT req);

    @POST("/help/acceptReview")
    FYPB.FY_CLIENT acceptReview(@Tag String tag, @Body FYPB.FY_CLIENT req);

    /**
     * Three separate deletes, for a reply, a review and a whole help post.
     */
    @POST("/help/deleteReply")
    FYPB.FY_CLIENT deleteHelpReply(@Tag String tag, @Body FYPB.FY_CLIENT req);

    @POST("/help/deleteReview")
    FYPB.FY_CLIENT deleteHelpReview(@Tag String tag, @Body FYPB.FY_CLIENT req);

    @POST("/help/delete")
    FYPB.FY_CLIENT deleteHelp(@Tag String tag, @Body FYPB.FY_CLIENT req);

    /**
     * The useful mark and its cancellation are separate endpoints rather than one toggle.
     */
    @POST("/help/usefulReview")
    FYPB.FY_CLIENT usefulReview(@Tag String tag, @Body FYPB.FY_CLIENT req);

    @POST("/help/cancelUsefulReview")
    FYPB.FY_CLIENT cancelUsefulReview(@Tag String tag, @Body FYPB.FY_CLIENT req);

    @POST("/help/reviewInfo")
    FYPB.FY_CLIENT reviewInfo(@Tag String tag, @Body FYPB.FY_CLIENT req);

    /**
     * Publishes a new help post.
     */
    @POST("/help/publish")
    FYPB.FY_CLIENT publishHelp(@Tag String tag, @Body FYPB.FY_CLIENT req);



}
