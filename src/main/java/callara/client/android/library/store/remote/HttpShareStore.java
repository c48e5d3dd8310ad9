/*
 * Wraps the share endpoints of the server protocol. Each method packs its arguments as key and
 * value params with newParamsRequest, which adds the session id when there is one and skips null
 * values. It then calls the protocol method with the caller's tag, and either parses the answer's
 * data into the named bean with parseAnswer or, for actions without a result, checks it through
 * succeed. A failed answer surfaces as the exception thrown by HttpExceptionFilter, so callers see
 * either a result or a throw. Only the nearby-pets call reads state outside its arguments: the
 * last location fix.
 */
package callara.client.android.library.store.remote;

import callara.client.android.library.bean.AttentionsBean;
import callara.client.android.library.bean.IdBean;
import callara.client.android.library.bean.ShareBean;
import callara.client.android.library.bean.TagListBean;
import callara.client.android.library.exception.HttpExceptionFilter;
import callara.client.android.library.http.bean.AddShareBean;
import callara.client.android.library.http.bean.ChoiceSharesBean;
import callara.client.android.library.http.bean.DayRankListBean;
import callara.client.android.library.http.bean.GetBoysGirlsBean;
import callara.client.android.library.http.bean.GetFriendsLikePetsBean;
import callara.client.android.library.http.bean.GetLatestSharesBean;
import callara.client.android.library.http.bean.GetLikeUsersBean;
import callara.client.android.library.http.bean.GetNewComerPetsBean;
import callara.client.android.library.http.bean.GetPartyShareListBean;
import callara.client.android.library.http.bean.GetPetSharesBean;
import callara.client.android.library.http.bean.GetRecommendPetList;
import callara.client.android.library.http.bean.GetRecommendUserBean;
import callara.client.android.library.http.bean.GetShareLikesBean;
import callara.client.android.library.http.bean.GetShareReviewsBean;
import callara.client.android.library.http.bean.GetStarPetBean;
import callara.client.android.library.http.bean.GetUserSharesBean;
import callara.client.android.library.http.bean.HistoryRankListBean;
import callara.client.android.library.http.bean.NearPetListBean;
import callara.client.android.library.http.gpb.FYPB;
import callara.client.android.library.http.protocol.ShareHttpProtocol;
import callara.client.android.library.location.ClientLatLng;
import callara.client.android.library.location.ClientLocationStore;
import callara.client.android.library.store.remote.core.BaseHttpStore;
import callara.client.android.retrofit.http.RestAdapter;

/**
 * Shares: publishing, the lists, a share's detail, likes and reviews. Coordinates are degrees
 * times 1E6; a list paged by time sends the last item's time (0 for the first page).
 */
public class HttpShareStore extends BaseHttpStore {

    /**
     * One protocol proxy per store instance, made by RestAdapter from the interface; every call
     * below goes through it.
     */
    private final ShareHttpProtocol mProtocol = RestAdapter.create(ShareHttpProtocol.class);

    /**
     * lat and lng are already scaled longs here; every number is sent, even zero, but a null
     * String such as attachUrl is left out of the params.
     */
    public AddShareBean addShare(String tag, long petId, String url, String content, long lat, long lng, String addr, int type,
            String attachUrl, long partyId, int isLocalVideo, String imageSize) {
        // Some server keys differ from the parameter names: addr goes as "address" and attachUrl
        // as "attachment".
        return parseAnswer(mProtocol.addShare(tag, newParamsRequest("petId", petId, "url", url, "content", content, "lat", lat, "lng", lng,
                "address", addr, "type", type, "attachment", attachUrl, "partyId", partyId, "isLocalVideo", isLocalVideo, "imageSize", imageSize)), AddShareBean.class);
    }

    public ChoiceSharesBean choiceShares(String tag, long time, int pageSize, int type) {
        return parseAnswer(mProtocol.choiceShares(tag, newParamsRequest("time", time, "pageSize", pageSize, "type", type)), ChoiceSharesBean.class);
    }

    public GetPartyShareListBean partyShares(String tag, long partyId, int type, long time, long pageNum, int pageSize) {
        // Carries both the time cursor and pageNum; pageNum is a long here, unlike the int page
        // numbers elsewhere.
        return parseAnswer(mProtocol.partyShares(tag, newParamsRequest("partyId", partyId, "type", type, "time", time, "pageNum", pageNum,
                "pageSize", pageSize)), GetPartyShareListBean.class);
    }

    public GetUserSharesBean userShares(String tag, long uid, long time, int pageSize) {
        return parseAnswer(mProtocol.userShares(tag, newParamsRequest("uid", uid, "time", time, "pageSize", pageSize)), GetUserSharesBean.class);
    }

    /**
     * petId picks the pet; paging is by the time cursor.
     */
    public GetPetSharesBean petShares(String tag, long petId, long time, int pageSize) {
        return parseAnswer(mProtocol.petShares(tag, newParamsRequest("petId", petId, "time", time, "pageSize", pageSize)), GetPetSharesBean.class);
    }

    /** A share the server no longer has fails with HttpException 6103. */
    public ShareBean getShareInfo(String tag, long shareId) {
        // The share id goes under the key "id", as with the other single-item calls below.
        return parseAnswer(mProtocol.getShareInfo(tag, newParamsRequest("id", shareId)), ShareBean.class);
    }

    public GetShareReviewsBean getShareReviews(String tag, long shareId, int pageNum, int pageSize) {
        // Reviews are paged by page number, whereas likes below are paged by the time cursor.
        return parseAnswer(mProtocol.getShareReviews(tag, newParamsRequest("id", shareId, "pageNum", pageNum, "pageSize", pageSize)),
                GetShareReviewsBean.class);
    }

    public GetShareLikesBean getShareLikes(String tag, long shareId, long time, int pageSize) {
        return parseAnswer(mProtocol.getShareLikes(tag, newParamsRequest("id", shareId, "time", time, "pageSize", pageSize)), GetShareLikesBean.class);
    }

    public Boolean likeShare(String tag, long shareId) {
        // Like, unlike, delete and ignore return no data, so succeed only checks the answer: the
        // result is true or an exception, never false.
        return succeed(mProtocol.likeShare(tag, newParamsRequest("id", shareId)));
    }

    public Boolean unlikeShare(String tag, long shareId) {
        return succeed(mProtocol.unlikeShare(tag, newParamsRequest("id", shareId)));
    }

    /** Type 1 reviews the share, type 2 replies to atUid. */
    public IdBean reviewShare(String tag, long shareId, int type, long atUid, String content) {
        // atUid is sent for type 1 too, since a long is never null.
        return parseAnswer(mProtocol.reviewShare(tag, newParamsRequest("id", shareId, "type", type, "atUid", atUid, "content", content)), IdBean.class);
    }

    public Boolean deleteShareReview(String tag, long reviewId) {
        // reviewId is the review's own id, not the share's, though it uses the same "id" key.
        return succeed(mProtocol.deleteShareReview(tag, newParamsRequest("id", reviewId)));
    }

    public Boolean deleteShare(String tag, long shareId) {
        return succeed(mProtocol.deleteShare(tag, newParamsRequest("id", shareId)));
    }

    public DayRankListBean getDayRankList(String tag, long time) {
        // Day ranking takes only the time, with no page size.
        return parseAnswer(mProtocol.getDayRankList(tag, newParamsRequest("time", time)), DayRankListBean.class);
    }

    public HistoryRankListBean getHistoryRankList(String tag, long time, int pageSize) {
        return parseAnswer(mProtocol.getHistoryRankList(tag, newParamsRequest("time", time, "pageSize", pageSize)), HistoryRankListBean.class);
    }

    public GetLikeUsersBean getLikeUsers(String tag, long uid, long time, int pageSize) {
        return parseAnswer(mProtocol.getLikeUsers(tag, newParamsRequest("uid", uid, "time", time, "pageSize", pageSize)), GetLikeUsersBean.class);
    }

    public GetLikeUsersBean getUserLikesMessage(String tag, long time, int pageSize) {
        // Unlike getLikeUsers, no uid is sent; the request carries only time, pageSize and the
        // base store's session id.
        return parseAnswer(mProtocol.getUserLikesMessage(tag, newParamsRequest("time", time, "pageSize", pageSize)), GetLikeUsersBean.class);
    }

    public GetRecommendPetList getRecommendPetList(String tag, long lat, long lng) {
        // Unlike getNearPets, this takes lat and lng from the caller, already in degrees times
        // 1E6, and always sends them.
        return parseAnswer(mProtocol.getRecommendPetList(tag, newParamsRequest("lat", lat, "lng", lng)), GetRecommendPetList.class);
    }

    public GetStarPetBean getStarPetList(String tag, int pageSize, int pageNum) {
        // Arguments come as pageSize then pageNum, the reverse of getShareReviews and
        // getRecommendUserList; the keys keep them apart on the wire.
        return parseAnswer(mProtocol.getStarPetList(tag, newParamsRequest("pageSize", pageSize, "pageNum", pageNum)), GetStarPetBean.class);
    }

    public GetBoysGirlsBean getBoysAndGirlsList(String tag, int pageSize, int pageNum) {
        return parseAnswer(mProtocol.getBoysAndGirlsList(tag, newParamsRequest("pageSize", pageSize, "pageNum", pageNum)), GetBoysGirlsBean.class);
    }

    public GetRecommendUserBean getRecommendUserList(String tag, int pageNum, int pageSize, long lat, long lng, long cityId, int gender,
            int petGender, long breedId, long raceId) {
        // Every filter is sent, zeros included, since these ints and longs cannot be null; what 0
        // means is left to the server.
        return parseAnswer(mProtocol.getRecommendUserList(tag, newParamsRequest("pageNum", pageNum, "pageSize", pageSize, "lat", lat, "lng", lng,
                "cityId", cityId, "gender", gender, "petGender", petGender, "breedId", breedId, "raceId", raceId)), GetRecommendUserBean.class);
    }

    public GetNewComerPetsBean getNewComerPetList(String tag, int pageSize, long time) {
        // Paged by the time cursor rather than a page number.
        return parseAnswer(mProtocol.getNewComerPetList(tag, newParamsRequest("pageSize", pageSize, "time", time)), GetNewComerPetsBean.class);
    }

    public GetFriendsLikePetsBean getFriendsLikePetList(String tag, int pageSize, int pageNum) {
        return parseAnswer(mProtocol.getFriendsLikePetList(tag, newParamsRequest("pageSize", pageSize, "pageNum", pageNum)),
                GetFriendsLikePetsBean.class);
    }

    public Boolean ignoreShare(String tag, long shareId) {
        return succeed(mProtocol.ignoreShare(tag, newParamsRequest("id", shareId)));
    }

    public TagListBean getTagList(String tag) {
        // Sends no params beyond the session id the base store adds.
        return parseAnswer(mProtocol.getTagList(tag, newParamsRequest()), TagListBean.class);
    }

    public AttentionsBean getRecommend(String tag, long lat, long lng) {
        // Same location arguments as getRecommendPetList, but parsed into AttentionsBean.
        return parseAnswer(mProtocol.getRecommend(tag, newParamsRequest("lat", lat, "lng", lng)), AttentionsBean.class);
    }

    public GetLatestSharesBean getLatestShares(String tag, long time, int pageSize) {
        return parseAnswer(mProtocol.getLatestShares(tag, newParamsRequest("time", time, "pageSize", pageSize)), GetLatestSharesBean.class);
    }

    /**
     * Pets near the device's last location fix (none: the server's default place), filtered by
     * gender, breed and race (0: any).
     */
    public NearPetListBean getNearPets(String tag, int pageNum, int pageSize, int gender, long breedId, long raceId) {
        // Read at call time from the shared location store; it may be null.
        ClientLatLng latLng = ClientLocationStore.getInstance().getLastClientLatLng();
        // With no fix, lat and lng pass as null and newParamsRequest drops both keys; otherwise
        // degrees are scaled by 1E6 and truncated to long, so 22.5 becomes 22500000.
        return parseAnswer(mProtocol.getNearPets(tag, newParamsRequest("pageNum", pageNum, "pageSize", pageSize, "gender", gender,
                "breedId", breedId, "raceId", raceId, "lat", latLng == null ? null : (long) (latLng.latitude * 1000000),
                "lng", latLng == null ? null : (long) (latLng.longitude * 1000000))), NearPetListBean.class);
    }

    /** Marks the messages of the likes the user's shares got as read. */
    public Boolean setReadedLike(String tag) {
        return succeed(mProtocol.setReadedLike(tag, newParamsRequest()));
    }

    /**
     * Checks an answer that carries no data: HttpExceptionFilter throws on a failed answer, so
     * reaching the return means success and the method never yields false.
     */
    private Boolean succeed(FYPB.FY_CLIENT answer) {
        HttpExceptionFilter.getInstance().filter(answer);
        return true;
    }
}
