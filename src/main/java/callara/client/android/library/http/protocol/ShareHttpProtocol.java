/*
 * Declares the share calls. Every method takes a tag and an FYPB.FY_CLIENT request, posts the
 * request to its own path under /share and returns the FY_CLIENT reply, so what each call carries
 * is set by the request the caller builds. No two methods share a path. The calls fall into
 * groups: publishing and deleting, feeds by source, one share's detail, reviews and likes,
 * rankings, recommendation feeds, and the like messages.
 */
package callara.client.android.library.http.protocol;

import callara.client.android.library.http.gpb.FYPB;
import callara.client.android.retrofit.http.Body;
import callara.client.android.retrofit.http.POST;
import callara.client.android.retrofit.http.Tag;

/**
 * Shares: publishing, lists, detail, likes and reviews.
 */
public interface ShareHttpProtocol {

    @POST("/share/add")
    FYPB.FY_CLIENT addShare(@Tag String tag, @Body FYPB.FY_CLIENT req);

    @POST("/share/choice")
    FYPB.FY_CLIENT choiceShares(@Tag String tag, @Body FYPB.FY_CLIENT req);

    @POST("/share/party")
    FYPB.FY_CLIENT partyShares(@Tag String tag, @Body FYPB.FY_CLIENT req);

    @POST("/share/user")
    FYPB.FY_CLIENT userShares(@Tag String tag, @Body FYPB.FY_CLIENT req);

    @POST("/share/pet")
    FYPB.FY_CLIENT petShares(@Tag String tag, @Body FYPB.FY_CLIENT req);

    @POST("/share/info")
    FYPB.FY_CLIENT getShareInfo(@Tag String tag, @Body FYPB.FY_CLIENT req);

    @POST("/share/reviews")
    FYPB.FY_CLIENT getShareReviews(@Tag String tag, @Body FYPB.FY_CLIENT req);

    @POST("/share/likes")
    FYPB.FY_CLIENT getShareLikes(@Tag String tag, @Body FYPB.FY_CLIENT req);

    /**
     * likeShare and unlikeShare are a pair on /share/like and /share/unlike, so toggling a like
     * takes both calls.
     */
    @POST("/share/like")
    FYPB.FY_CLIENT likeShare(@Tag String tag, @Body FYPB.FY_CLIENT req);

    @POST("/share/unlike")
    FYPB.FY_CLIENT unlikeShare(@Tag String tag, @Body FYPB.FY_CLIENT req);

    /**
     * A review is added on /share/review and removed on the nested /share/review/delete path.
     */
    @POST("/share/review")
    FYPB.FY_CLIENT reviewShare(@Tag String tag, @Body FYPB.FY_CLIENT req);

    @POST("/share/review/delete")
    FYPB.FY_CLIENT deleteShareReview(@Tag String tag, @Body FYPB.FY_CLIENT req);

    @POST("/share/delete")
    FYPB.FY_CLIENT deleteShare(@Tag String tag, @Body FYPB.FY_CLIENT req);

    /**
     * There are two ranking calls: the day's list here and the history list below.
     */
    @POST("/share/rank/day")
    FYPB.FY_CLIENT getDayRankList(@Tag String tag, @Body FYPB.FY_CLIENT req);

    @POST("/share/rank/history")
    FYPB.FY_CLIENT getHistoryRankList(@Tag String tag, @Body FYPB.FY_CLIENT req);

    @POST("/share/likeUsers")
    FYPB.FY_CLIENT getLikeUsers(@Tag String tag, @Body FYPB.FY_CLIENT req);

    /**
     * The like messages are fetched here and marked read through /share/likeMessages/read at the
     * end of the interface.
     */
    @POST("/share/likeMessages")
    FYPB.FY_CLIENT getUserLikesMessage(@Tag String tag, @Body FYPB.FY_CLIENT req);

    /**
     * Each recommendation feed from here down to getFriendsLikePetList has its own path and the
     * same request and reply types.
     */
    @POST("/share/recommendPets")
    FYPB.FY_CLIENT getRecommendPetList(@Tag String tag, @Body FYPB.FY_CLIENT req);

    @POST("/share/starPets")
    FYPB.FY_CLIENT getStarPetList(@Tag String tag, @Body FYPB.FY_CLIENT req);

    @POST("/share/boysAndGirls")
    FYPB.FY_CLIENT getBoysAndGirlsList(@Tag String tag, @Body FYPB.FY_CLIENT req);

    @POST("/share/recommendUsers")
    FYPB.FY_CLIENT getRecommendUserList(@Tag String tag, @Body FYPB.FY_CLIENT req);

    @POST("/share/newComers")
    FYPB.FY_CLIENT getNewComerPetList(@Tag String tag, @Body FYPB.FY_CLIENT req);

    @POST("/share/friendsLike")
    FYPB.FY_CLIENT getFriendsLikePetList(@Tag String tag, @Body FYPB.FY_CLIENT req);

    /**
     * Posts to /share/ignore, a separate path from deleteShare on /share/delete.
     */
    @POST("/share/ignore")
    FYPB.FY_CLIENT ignoreShare(@Tag String tag, @Body FYPB.FY_CLIENT req);

    @POST("/share/tags")
    FYPB.FY_CLIENT getTagList(@Tag String tag, @Body FYPB.FY_CLIENT req);

    @POST("/share/recommendAttentions")
    FYPB.FY_CLIENT getRecommend(@Tag String tag, @Body FYPB.FY_CLIENT req);

    @POST("/share/latest")
    FYPB.FY_CLIENT getLatestShares(@Tag String tag, @Body FYPB.FY_CLIENT req);

    @POST("/share/nearPets")
    FYPB.FY_CLIENT getNearPets(@Tag String tag, @Body FYPB.FY_CLIENT req);

    @POST("/share/likeMessages/read")
    FYPB.FY_CLIENT setReadedLike(@Tag String tag, @Body FYPB.FY_CLIENT req);
}
