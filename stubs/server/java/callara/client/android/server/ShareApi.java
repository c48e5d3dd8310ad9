// Backend replacement: a stand-in for the app's server, which can't be had here (README).
package callara.client.android.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The shares' calls: a share's detail, reviews and likes, liking and reviewing, deleting, the
 * stars, the shares friends liked and the pets nearby; publishing; and following users. Seed
 * lists: "shares" (id, uid, petId, type, content, url, attachment, imageSize, createTime, lat and
 * lng in degrees times 1E6, address, likes: [{uid, time}] newest first; a published one also
 * isLocalVideo), "shareReviews" (id, shareId, uid, type,
 * atUid, content, createTime), "follows" (uid follows targetUid, special 1 for special attention)
 * and "stars" (uid). Users are answered as the asking user sees them (relation, isSpecial).
 */
final class ShareApi {

    static final int CODE_SHARE_DELETED = 6103;
    static final int CODE_NOT_ALLOWED = 6104;
    static final int CODE_NOT_UPLOADED = 6105;

    private ShareApi() {
    }

    static void addHandlers(final PetServer server, final ServerData data) {
        server.handle("/share/info", new PetServer.Answer() {
            @Override
            public JsonElement answer(Map<String, String> params, String body) {
                synchronized (data) {
                    return toShareBean(data, viewer(data, params), getShare(data, params));
                }
            }
        });
        server.handle("/share/reviews", new PetServer.Answer() {
            @Override
            public JsonElement answer(Map<String, String> params, String body) {
                synchronized (data) {
                    long viewer = viewer(data, params);
                    List<JsonObject> reviews = reviewsOf(data, getShare(data, params).get("id").getAsLong());
                    JsonArray page = new JsonArray();
                    for (JsonElement review : ServerData.page(reviews, intParam(params, "pageNum"), intParam(params, "pageSize"))) {
                        JsonObject item = review.getAsJsonObject();
                        JsonObject bean = new JsonObject();
                        bean.add("id", item.get("id"));
                        bean.add("type", item.get("type"));
                        bean.add("user", user(data, viewer, item.get("uid").getAsLong()));
                        if (item.has("atUid")) {
                            bean.add("atUser", user(data, viewer, item.get("atUid").getAsLong()));
                        }
                        bean.add("content", item.get("content"));
                        bean.add("createTime", item.get("createTime"));
                        page.add(bean);
                    }
                    JsonObject result = new JsonObject();
                    result.add("reviews", page);
                    result.addProperty("count", reviews.size());
                    return result;
                }
            }
        });
        server.handle("/share/likes", new PetServer.Answer() {
            @Override
            public JsonElement answer(Map<String, String> params, String body) {
                synchronized (data) {
                    long viewer = viewer(data, params);
                    long time = longParam(params, "time");
                    JsonArray likes = getShare(data, params).getAsJsonArray("likes");
                    JsonArray users = new JsonArray();
                    long pageNextNo = 0;
                    for (JsonElement like : likes) {
                        long likeTime = like.getAsJsonObject().get("time").getAsLong();
                        if ((time == 0 || likeTime < time) && users.size() < intParam(params, "pageSize")) {
                            users.add(user(data, viewer, like.getAsJsonObject().get("uid").getAsLong()));
                            pageNextNo = likeTime;
                        }
                    }
                    JsonObject result = new JsonObject();
                    result.add("users", users);
                    result.addProperty("count", likes.size());
                    result.addProperty("pageNextNo", pageNextNo);
                    return result;
                }
            }
        });
        server.handle("/share/like", new PetServer.Answer() {
            @Override
            public JsonElement answer(Map<String, String> params, String body) {
                long uid = server.getSignedInUser(params).get("uid").getAsLong();
                synchronized (data) {
                    JsonArray likes = getShare(data, params).getAsJsonArray("likes");
                    if (indexOfLike(likes, uid) < 0) {
                        JsonArray newLikes = new JsonArray();
                        JsonObject like = new JsonObject();
                        like.addProperty("uid", uid);
                        like.addProperty("time", System.currentTimeMillis());
                        newLikes.add(like);
                        newLikes.addAll(likes);
                        getShare(data, params).add("likes", newLikes);
                    }
                    return null;
                }
            }
        });
        server.handle("/share/unlike", new PetServer.Answer() {
            @Override
            public JsonElement answer(Map<String, String> params, String body) {
                long uid = server.getSignedInUser(params).get("uid").getAsLong();
                synchronized (data) {
                    JsonArray likes = getShare(data, params).getAsJsonArray("likes");
                    int index = indexOfLike(likes, uid);
                    if (index >= 0) {
                        likes.remove(index);
                    }
                    return null;
                }
            }
        });
        server.handle("/share/review", new PetServer.Answer() {
            @Override
            public JsonElement answer(Map<String, String> params, String body) {
                long uid = server.getSignedInUser(params).get("uid").getAsLong();
                synchronized (data) {
                    JsonObject share = getShare(data, params);
                    JsonObject review = new JsonObject();
                    review.addProperty("id", data.newId("shareReviews"));
                    review.add("shareId", share.get("id"));
                    review.addProperty("uid", uid);
                    review.addProperty("type", intParam(params, "type"));
                    if (intParam(params, "type") == 2) {
                        review.addProperty("atUid", longParam(params, "atUid"));
                    }
                    review.addProperty("content", params.get("content"));
                    review.addProperty("createTime", System.currentTimeMillis());
                    data.list("shareReviews").add(review);
                    JsonObject result = new JsonObject();
                    result.add("id", review.get("id"));
                    return result;
                }
            }
        });
        server.handle("/share/review/delete", new PetServer.Answer() {
            @Override
            public JsonElement answer(Map<String, String> params, String body) {
                long uid = server.getSignedInUser(params).get("uid").getAsLong();
                synchronized (data) {
                    for (JsonObject review : data.list("shareReviews")) {
                        if (review.get("id").getAsLong() == longParam(params, "id")) {
                            JsonObject share = findShare(data, review.get("shareId").getAsLong());
                            if (review.get("uid").getAsLong() != uid && (share == null || share.get("uid").getAsLong() != uid)) {
                                throw new PetServer.ServerException(CODE_NOT_ALLOWED, "Only its author or the share's owner can delete a review");
                            }
                            data.list("shareReviews").remove(review);
                            break;
                        }
                    }
                    return null;
                }
            }
        });
        server.handle("/share/delete", new PetServer.Answer() {
            @Override
            public JsonElement answer(Map<String, String> params, String body) {
                long uid = server.getSignedInUser(params).get("uid").getAsLong();
                synchronized (data) {
                    JsonObject share = getShare(data, params);
                    if (share.get("uid").getAsLong() != uid) {
                        throw new PetServer.ServerException(CODE_NOT_ALLOWED, "Only its owner can delete a share");
                    }
                    data.list("shares").remove(share);
                    data.list("shareReviews").removeAll(reviewsOf(data, share.get("id").getAsLong()));
                    return null;
                }
            }
        });
        server.handle("/share/starPets", new PetServer.Answer() {
            @Override
            public JsonElement answer(Map<String, String> params, String body) {
                synchronized (data) {
                    long viewer = viewer(data, params);
                    JsonArray starPets = new JsonArray();
                    for (JsonElement star : ServerData.page(data.list("stars"), intParam(params, "pageNum"), intParam(params, "pageSize"))) {
                        long uid = star.getAsJsonObject().get("uid").getAsLong();
                        JsonArray shares = new JsonArray();
                        for (JsonObject share : newestShares(data)) {
                            if (share.get("uid").getAsLong() == uid && shares.size() < 3) {
                                shares.add(toShareBean(data, viewer, share));
                            }
                        }
                        JsonObject starPet = new JsonObject();
                        starPet.add("user", user(data, viewer, uid));
                        starPet.add("shares", shares);
                        starPets.add(starPet);
                    }
                    JsonObject result = new JsonObject();
                    result.add("starPets", starPets);
                    result.addProperty("count", data.list("stars").size());
                    return result;
                }
            }
        });
        server.handle("/share/friendsLike", new PetServer.Answer() {
            @Override
            public JsonElement answer(Map<String, String> params, String body) {
                long viewer = server.getSignedInUser(params).get("uid").getAsLong();
                synchronized (data) {
                    // each share that someone the user follows liked, with its latest such like
                    final List<JsonObject> friendsLikes = new ArrayList<JsonObject>();
                    for (JsonObject share : data.list("shares")) {
                        for (JsonElement like : share.getAsJsonArray("likes")) {
                            long friend = like.getAsJsonObject().get("uid").getAsLong();
                            if (follow(data, viewer, friend) != null) {
                                JsonObject item = new JsonObject();
                                item.add("share", toShareBean(data, viewer, share));
                                item.add("user", user(data, viewer, friend));
                                item.add("time", like.getAsJsonObject().get("time"));
                                friendsLikes.add(item);
                                break;
                            }
                        }
                    }
                    Collections.sort(friendsLikes, new Comparator<JsonObject>() {
                        @Override
                        public int compare(JsonObject a, JsonObject b) {
                            return Long.compare(b.get("time").getAsLong(), a.get("time").getAsLong());
                        }
                    });
                    JsonObject result = new JsonObject();
                    result.add("friendsLikes", ServerData.page(friendsLikes, intParam(params, "pageNum"), intParam(params, "pageSize")));
                    result.addProperty("count", friendsLikes.size());
                    return result;
                }
            }
        });
        server.handle("/share/nearPets", new PetServer.Answer() {
            @Override
            public JsonElement answer(final Map<String, String> params, String body) {
                synchronized (data) {
                    long viewer = viewer(data, params);
                    // the latest share of each pet that passes the filter, nearest first
                    final List<JsonObject> nearPets = new ArrayList<JsonObject>();
                    List<Long> petIds = new ArrayList<Long>();
                    for (JsonObject share : newestShares(data)) {
                        JsonObject pet = pet(data, share);
                        if (pet == null || petIds.contains(pet.get("id").getAsLong()) || !isFilterPet(pet, params)) {
                            continue;
                        }
                        petIds.add(pet.get("id").getAsLong());
                        JsonObject item = new JsonObject();
                        item.add("share", toShareBean(data, viewer, share));
                        item.add("pet", pet);
                        item.addProperty("distance", params.containsKey("lat") ? distance(longParam(params, "lat"), longParam(params, "lng"),
                                share.get("lat").getAsLong(), share.get("lng").getAsLong()) : 0);
                        nearPets.add(item);
                    }
                    Collections.sort(nearPets, new Comparator<JsonObject>() {
                        @Override
                        public int compare(JsonObject a, JsonObject b) {
                            return Double.compare(a.get("distance").getAsDouble(), b.get("distance").getAsDouble());
                        }
                    });
                    JsonObject result = new JsonObject();
                    result.add("nearPets", ServerData.page(nearPets, intParam(params, "pageNum"), intParam(params, "pageSize")));
                    result.addProperty("count", nearPets.size());
                    return result;
                }
            }
        });
        server.handle("/user/attention/add", new FollowAnswer(server, data, true, false));
        server.handle("/user/attention/del", new FollowAnswer(server, data, false, false));
        server.handle("/user/attention/special/add", new FollowAnswer(server, data, true, true));
        server.handle("/user/attention/special/del", new FollowAnswer(server, data, true, false));
        server.handle("/share/add", new PetServer.Answer() {
            @Override
            public JsonElement answer(Map<String, String> params, String body) {
                long uid = server.getSignedInUser(params).get("uid").getAsLong();
                synchronized (data) {
                    JsonObject share = new JsonObject();
                    share.addProperty("id", data.newId("shares"));
                    share.addProperty("uid", uid);
                    share.addProperty("petId", longParam(params, "petId"));
                    if (pet(data, share) == null) {
                        throw new PetServer.ServerException(CODE_NOT_ALLOWED, "Choose one of your pets for the share");
                    }
                    share.addProperty("type", intParam(params, "type"));
                    share.addProperty("content", params.containsKey("content") ? params.get("content") : "");
                    // the share shows the uploaded picture or video (and the video's cover)
                    share.addProperty("url", uploadedFile(data, params.get("url")));
                    if (intParam(params, "type") == 3) {
                        share.addProperty("attachment", uploadedFile(data, params.get("attachment")));
                    }
                    if (params.containsKey("imageSize")) {
                        share.addProperty("imageSize", params.get("imageSize"));
                    }
                    share.addProperty("createTime", System.currentTimeMillis());
                    share.addProperty("lat", longParam(params, "lat"));
                    share.addProperty("lng", longParam(params, "lng"));
                    share.addProperty("address", params.get("address"));
                    share.addProperty("isLocalVideo", intParam(params, "isLocalVideo"));
                    share.add("likes", new JsonArray());
                    data.list("shares").add(share);
                    JsonObject result = new JsonObject();
                    result.add("shareInfo", toShareBean(data, uid, share));
                    return result;
                }
            }
        });
        addShowHandlers(server, data);
    }

    /**
     * Follows (with or without special attention) or unfollows the user "uid"; answers the user as
     * the follower now sees it.
     */
    private static final class FollowAnswer implements PetServer.Answer {
        private final PetServer mServer;
        private final ServerData mData;
        private final boolean isFollow;
        private final boolean isSpecial;

        FollowAnswer(PetServer server, ServerData data, boolean follow, boolean special) {
            mServer = server;
            mData = data;
            isFollow = follow;
            isSpecial = special;
        }

        @Override
        public JsonElement answer(Map<String, String> params, String body) {
            long uid = mServer.getSignedInUser(params).get("uid").getAsLong();
            long target = longParam(params, "uid");
            if (target == uid || mData.getUser(target) == null) {
                throw new PetServer.ServerException(CODE_NOT_ALLOWED, "This user can't be followed");
            }
            synchronized (mData) {
                JsonObject follow = follow(mData, uid, target);
                if (follow != null) {
                    mData.list("follows").remove(follow);
                }
                if (isFollow) {
                    follow = new JsonObject();
                    follow.addProperty("uid", uid);
                    follow.addProperty("targetUid", target);
                    follow.addProperty("special", isSpecial ? 1 : 0);
                    if (params.containsKey("petId")) {
                        follow.addProperty("petId", longParam(params, "petId"));
                    }
                    mData.list("follows").add(follow);
                }
                return user(mData, uid, target);
            }
        }
    }

    /** The signed-in user's uid, 0 for a visitor. */
    private static long viewer(ServerData data, Map<String, String> params) {
        JsonObject user = params.containsKey("sessionId") ? data.getUserBySession(params.get("sessionId")) : null;
        return user == null ? 0 : user.get("uid").getAsLong();
    }

    private static JsonObject findShare(ServerData data, long id) {
        for (JsonObject share : data.list("shares")) {
            if (share.get("id").getAsLong() == id) {
                return share;
            }
        }
        return null;
    }

    /** The share of the param "id", or 6103 when there is none (any more). */
    private static JsonObject getShare(ServerData data, Map<String, String> params) {
        JsonObject share = findShare(data, longParam(params, "id"));
        if (share == null) {
            throw new PetServer.ServerException(CODE_SHARE_DELETED, "This share has been deleted");
        }
        return share;
    }

    private static List<JsonObject> newestShares(ServerData data) {
        List<JsonObject> shares = new ArrayList<JsonObject>(data.list("shares"));
        Collections.sort(shares, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(b.get("createTime").getAsLong(), a.get("createTime").getAsLong());
            }
        });
        return shares;
    }

    /** The share's reviews, oldest first. */
    private static List<JsonObject> reviewsOf(ServerData data, long shareId) {
        List<JsonObject> reviews = new ArrayList<JsonObject>();
        for (JsonObject review : data.list("shareReviews")) {
            if (review.get("shareId").getAsLong() == shareId) {
                reviews.add(review);
            }
        }
        Collections.sort(reviews, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(a.get("createTime").getAsLong(), b.get("createTime").getAsLong());
            }
        });
        return reviews;
    }

    private static int indexOfLike(JsonArray likes, long uid) {
        for (int i = 0; i < likes.size(); i++) {
            if (likes.get(i).getAsJsonObject().get("uid").getAsLong() == uid) {
                return i;
            }
        }
        return -1;
    }

    static JsonObject follow(ServerData data, long uid, long targetUid) {
        for (JsonObject follow : data.list("follows")) {
            if (follow.get("uid").getAsLong() == uid && follow.get("targetUid").getAsLong() == targetUid) {
                return follow;
            }
        }
        return null;
    }

    /**
     * The user as the viewer sees it: relation 0 none, 2 followed, 3 follows the viewer, 4 both;
     * isSpecial 1 under the viewer's special attention.
     */
    static JsonObject user(ServerData data, long viewer, long uid) {
        JsonObject user = data.getPublicUser(data.getUser(uid));
        JsonObject follow = follow(data, viewer, uid);
        boolean isFan = follow(data, uid, viewer) != null;
        user.addProperty("relation", follow != null ? (isFan ? 4 : 2) : (isFan ? 3 : 0));
        user.addProperty("isSpecial", follow != null && follow.get("special").getAsInt() == 1 ? 1 : 0);
        return user;
    }

    private static JsonObject pet(ServerData data, JsonObject share) {
        for (JsonElement pet : data.getUser(share.get("uid").getAsLong()).getAsJsonArray("pets")) {
            if (pet.getAsJsonObject().get("id").getAsLong() == share.get("petId").getAsLong()) {
                return pet.getAsJsonObject();
            }
        }
        return null;
    }

    /** The app's ShareBean of the share, as the viewer sees it. */
    static JsonObject toShareBean(ServerData data, long viewer, JsonObject share) {
        JsonObject bean = new JsonObject();
        for (String field : new String[]{"id", "type", "content", "url", "attachment", "imageSize", "createTime", "lat", "lng", "address"}) {
            if (share.has(field)) {
                bean.add(field, share.get(field));
            }
        }
        bean.add("user", user(data, viewer, share.get("uid").getAsLong()));
        bean.add("pet", pet(data, share));
        JsonArray likes = new JsonArray();
        for (JsonElement like : share.getAsJsonArray("likes")) {
            likes.add(user(data, viewer, like.getAsJsonObject().get("uid").getAsLong()));
        }
        bean.add("likes", likes);
        bean.addProperty("likeNum", likes.size());
        bean.addProperty("isLike", indexOfLike(share.getAsJsonArray("likes"), viewer) >= 0 ? 1 : 0);
        bean.addProperty("reviewNum", reviewsOf(data, share.get("id").getAsLong()).size());
        return bean;
    }

    /** Whether the pet is of the params' gender, breed and race (0 or none: any). */
    private static boolean isFilterPet(JsonObject pet, Map<String, String> params) {
        JsonObject breed = pet.has("breed") ? pet.getAsJsonObject("breed") : new JsonObject();
        return (intParam(params, "gender") == 0 || pet.get("gender").getAsInt() == intParam(params, "gender"))
                && (longParam(params, "breedId") == 0 || breed.has("id") && breed.get("id").getAsLong() == longParam(params, "breedId"))
                && (longParam(params, "raceId") == 0 || breed.has("raceId") && breed.get("raceId").getAsLong() == longParam(params, "raceId"));
    }

    /** Great-circle distance in meters between two points in degrees times 1E6. */
    static double distance(long lat1, long lng1, long lat2, long lng2) {
        double p1 = Math.toRadians(lat1 / 1E6);
        double p2 = Math.toRadians(lat2 / 1E6);
        double dp = p2 - p1;
        double dl = Math.toRadians((lng2 - lng1) / 1E6);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static int intParam(Map<String, String> params, String name) {
        return params.containsKey(name) ? Integer.parseInt(params.get(name)) : 0;
    }

    private static long longParam(Map<String, String> params, String name) {
        return params.containsKey(name) ? Long.parseLong(params.get(name)) : 0;
    }

    /** The served path ("/files/key") of a file uploaded to this server, or 6105 when it was not. */
    private static String uploadedFile(ServerData data, String url) {
        int index = url == null ? -1 : url.indexOf("/files/");
        if (index < 0 || data.getUpload(url.substring(index + "/files/".length())) == null) {
            throw new PetServer.ServerException(CODE_NOT_UPLOADED, "The file of the share was not uploaded");
        }
        return url.substring(index);
    }

    // ---------------------------------------------------------------- the Show tab

    private static final int SECTION_SIZE = 4;
    private static final int ATTENTIONS_BATCH = 2;

    /**
     * The Show tab's calls. The choice shares are all shares, the latest chosen first (choiceTime,
     * else createTime), of the tag asked ("shareTags": all, or those of a raceId or shareType); the
     * running "choicePositions" (shareId, position from 1, endTime) come on the first page, at
     * their positions, and not again among the others. Recommended attentions: users with pets that
     * the user doesn't follow, nearest first, the next batch on each call. The recommend page's
     * sections come from the shares, likes, follows and "stars".
     */
    private static void addShowHandlers(final PetServer server, final ServerData data) {
        server.handle("/share/choice", new PetServer.Answer() {
            @Override
            public JsonElement answer(Map<String, String> params, String body) {
                synchronized (data) {
                    long viewer = viewer(data, params);
                    long time = longParam(params, "time");
                    JsonObject tag = findTag(data, intParam(params, "type"));
                    JsonArray positions = new JsonArray();
                    List<JsonObject> pinned = new ArrayList<JsonObject>();
                    for (JsonObject position : data.list("choicePositions")) {
                        JsonObject share = findShare(data, position.get("shareId").getAsLong());
                        if (share != null && position.get("endTime").getAsLong() > System.currentTimeMillis() && isTagShare(data, tag, share)) {
                            pinned.add(share);
                            JsonObject bean = new JsonObject();
                            bean.add("id", position.get("id"));
                            bean.add("position", position.get("position"));
                            bean.add("endTime", position.get("endTime"));
                            bean.add("shareInfo", toChoiceBean(data, viewer, share));
                            positions.add(bean);
                        }
                    }
                    List<JsonObject> choices = new ArrayList<JsonObject>();
                    for (JsonObject share : data.list("shares")) {
                        if (!pinned.contains(share) && isTagShare(data, tag, share)) {
                            choices.add(share);
                        }
                    }
                    Collections.sort(choices, new Comparator<JsonObject>() {
                        @Override
                        public int compare(JsonObject a, JsonObject b) {
                            return Long.compare(choiceTime(b), choiceTime(a));
                        }
                    });
                    JsonArray shares = new JsonArray();
                    long pageNextNo = 0;
                    for (JsonObject share : choices) {
                        if ((time == 0 || choiceTime(share) < time) && shares.size() < intParam(params, "pageSize")) {
                            shares.add(toChoiceBean(data, viewer, share));
                            pageNextNo = choiceTime(share);
                        }
                    }
                    JsonObject result = new JsonObject();
                    result.add("shares", shares);
                    if (time == 0) {
                        result.add("positions", positions);
                    }
                    result.addProperty("count", choices.size() + positions.size());
                    result.addProperty("pageNextNo", pageNextNo);
                    return result;
                }
            }
        });
        server.handle("/share/tags", new PetServer.Answer() {
            @Override
            public JsonElement answer(Map<String, String> params, String body) {
                synchronized (data) {
                    JsonArray tags = new JsonArray();
                    for (JsonObject tag : data.list("shareTags")) {
                        JsonObject bean = new JsonObject();
                        bean.add("tagId", tag.get("tagId"));
                        bean.add("tagName", tag.get("tagName"));
                        tags.add(bean);
                    }
                    JsonObject result = new JsonObject();
                    result.add("tags", tags);
                    return result;
                }
            }
        });
        server.handle("/share/recommendAttentions", new PetServer.Answer() {
            @Override
            public JsonElement answer(final Map<String, String> params, String body) {
                final long viewer = server.getSignedInUser(params).get("uid").getAsLong();
                synchronized (data) {
                    final List<JsonObject> users = new ArrayList<JsonObject>();
                    for (JsonObject user : data.getUsers()) {
                        long uid = user.get("uid").getAsLong();
                        if (uid != viewer && !user.has("disabled") && user.getAsJsonArray("pets").size() > 0 && follow(data, viewer, uid) == null) {
                            users.add(user);
                        }
                    }
                    Collections.sort(users, new Comparator<JsonObject>() {
                        @Override
                        public int compare(JsonObject a, JsonObject b) {
                            return Double.compare(userDistance(data, a, params), userDistance(data, b, params));
                        }
                    });
                    // the batch after the one the user was last given
                    JsonObject batch = null;
                    for (JsonObject item : data.list("attentionBatches")) {
                        if (item.get("uid").getAsLong() == viewer) {
                            batch = item;
                        }
                    }
                    if (batch == null) {
                        batch = new JsonObject();
                        batch.addProperty("uid", viewer);
                        batch.addProperty("next", 0);
                        data.list("attentionBatches").add(batch);
                    }
                    int start = users.isEmpty() ? 0 : batch.get("next").getAsInt() % users.size();
                    JsonArray attentions = new JsonArray();
                    for (int i = 0; i < Math.min(ATTENTIONS_BATCH, users.size()); i++) {
                        JsonObject attention = new JsonObject();
                        attention.add("user", user(data, viewer, users.get((start + i) % users.size()).get("uid").getAsLong()));
                        attentions.add(attention);
                    }
                    batch.addProperty("next", start + ATTENTIONS_BATCH);
                    JsonObject result = new JsonObject();
                    result.add("attentions", attentions);
                    return result;
                }
            }
        });
        server.handle("/share/recommendPets", new PetServer.Answer() {
            @Override
            public JsonElement answer(final Map<String, String> params, String body) {
                synchronized (data) {
                    long viewer = viewer(data, params);
                    JsonObject result = new JsonObject();
                    JsonArray starPets = new JsonArray();
                    for (JsonObject star : data.list("stars")) {
                        if (starPets.size() < SECTION_SIZE) {
                            starPets.add(user(data, viewer, star.get("uid").getAsLong()));
                        }
                    }
                    result.add("starPets", starPets);
                    List<JsonObject> shares = newestShares(data);
                    result.add("latest", sectionShares(data, viewer, shares));
                    // pets newest first, each with its latest share
                    List<JsonObject> newPets = new ArrayList<JsonObject>();
                    List<Long> petIds = new ArrayList<Long>();
                    for (JsonObject share : shares) {
                        JsonObject pet = pet(data, share);
                        if (pet != null && !petIds.contains(pet.get("id").getAsLong())) {
                            petIds.add(pet.get("id").getAsLong());
                            newPets.add(share);
                        }
                    }
                    final List<JsonObject> nearPets = new ArrayList<JsonObject>(newPets);
                    Collections.sort(newPets, new Comparator<JsonObject>() {
                        @Override
                        public int compare(JsonObject a, JsonObject b) {
                            return Long.compare(pet(data, b).get("createTime").getAsLong(), pet(data, a).get("createTime").getAsLong());
                        }
                    });
                    result.add("newPets", sectionShares(data, viewer, newPets));
                    Collections.sort(nearPets, new Comparator<JsonObject>() {
                        @Override
                        public int compare(JsonObject a, JsonObject b) {
                            return Double.compare(distance(longParam(params, "lat"), longParam(params, "lng"), a.get("lat").getAsLong(), a.get("lng").getAsLong()),
                                    distance(longParam(params, "lat"), longParam(params, "lng"), b.get("lat").getAsLong(), b.get("lng").getAsLong()));
                        }
                    });
                    result.add("nearPets", sectionShares(data, viewer, nearPets));
                    List<JsonObject> hotLikes = new ArrayList<JsonObject>(shares);
                    Collections.sort(hotLikes, new Comparator<JsonObject>() {
                        @Override
                        public int compare(JsonObject a, JsonObject b) {
                            return b.getAsJsonArray("likes").size() - a.getAsJsonArray("likes").size();
                        }
                    });
                    result.add("hotLikes", sectionShares(data, viewer, hotLikes));
                    List<JsonObject> friendsLikes = new ArrayList<JsonObject>();
                    for (JsonObject share : shares) {
                        for (JsonElement like : share.getAsJsonArray("likes")) {
                            if (follow(data, viewer, like.getAsJsonObject().get("uid").getAsLong()) != null && !friendsLikes.contains(share)) {
                                friendsLikes.add(share);
                            }
                        }
                    }
                    result.add("friendsLikes", sectionShares(data, viewer, friendsLikes));
                    // users with pets: by the likes their shares got, boys and girls in turn
                    final Map<Long, Integer> likes = new HashMap<Long, Integer>();
                    final Map<Long, Integer> fans = new HashMap<Long, Integer>();
                    List<JsonObject> users = new ArrayList<JsonObject>();
                    for (JsonObject user : data.getUsers()) {
                        if (!user.has("disabled") && user.getAsJsonArray("pets").size() > 0) {
                            users.add(user);
                            likes.put(user.get("uid").getAsLong(), 0);
                            fans.put(user.get("uid").getAsLong(), 0);
                        }
                    }
                    for (JsonObject share : shares) {
                        Long uid = share.get("uid").getAsLong();
                        if (likes.containsKey(uid)) {
                            likes.put(uid, likes.get(uid) + share.getAsJsonArray("likes").size());
                        }
                    }
                    for (JsonObject follow : data.list("follows")) {
                        Long uid = follow.get("targetUid").getAsLong();
                        if (fans.containsKey(uid)) {
                            fans.put(uid, fans.get(uid) + 1);
                        }
                    }
                    result.add("boysAndGirls", sectionUsers(data, viewer, users, likes, true));
                    result.add("charmRanks", sectionUsers(data, viewer, users, fans, false));
                    return result;
                }
            }
        });
    }

    private static long choiceTime(JsonObject share) {
        return share.has("choiceTime") ? share.get("choiceTime").getAsLong() : share.get("createTime").getAsLong();
    }

    /** The app's ShareBean with its choice time. */
    private static JsonObject toChoiceBean(ServerData data, long viewer, JsonObject share) {
        JsonObject bean = toShareBean(data, viewer, share);
        bean.addProperty("choiceTime", choiceTime(share));
        return bean;
    }

    private static JsonObject findTag(ServerData data, int tagId) {
        for (JsonObject tag : data.list("shareTags")) {
            if (tag.get("tagId").getAsInt() == tagId) {
                return tag;
            }
        }
        return new JsonObject();
    }

    /** Whether the share is of the tag: of its pets' race or its share type, when it names one. */
    private static boolean isTagShare(ServerData data, JsonObject tag, JsonObject share) {
        JsonObject pet = pet(data, share);
        return (!tag.has("raceId") || pet != null && pet.has("breed") && pet.getAsJsonObject("breed").get("raceId").getAsInt() == tag.get("raceId").getAsInt())
                && (!tag.has("shareType") || share.get("type").getAsInt() == tag.get("shareType").getAsInt());
    }

    /** How far the user's latest share is from the params' place (no share: farthest). */
    private static double userDistance(ServerData data, JsonObject user, Map<String, String> params) {
        for (JsonObject share : newestShares(data)) {
            if (share.get("uid").getAsLong() == user.get("uid").getAsLong()) {
                return distance(longParam(params, "lat"), longParam(params, "lng"), share.get("lat").getAsLong(), share.get("lng").getAsLong());
            }
        }
        return Double.MAX_VALUE;
    }

    private static JsonArray sectionShares(ServerData data, long viewer, List<JsonObject> shares) {
        JsonArray section = new JsonArray();
        for (int i = 0; i < shares.size() && i < SECTION_SIZE; i++) {
            section.add(toShareBean(data, viewer, shares.get(i)));
        }
        return section;
    }

    /** The users with the most of the counts first; inTurn: boys and girls one after the other. */
    private static JsonArray sectionUsers(ServerData data, long viewer, List<JsonObject> users, final Map<Long, Integer> counts, boolean inTurn) {
        List<JsonObject> sorted = new ArrayList<JsonObject>(users);
        Collections.sort(sorted, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return counts.get(b.get("uid").getAsLong()) - counts.get(a.get("uid").getAsLong());
            }
        });
        JsonArray section = new JsonArray();
        int gender = 1;
        while (section.size() < SECTION_SIZE && !sorted.isEmpty()) {
            JsonObject next = sorted.get(0);
            for (JsonObject user : sorted) {
                if (inTurn && user.get("gender").getAsInt() == gender) {
                    next = user;
                    break;
                }
            }
            sorted.remove(next);
            section.add(user(data, viewer, next.get("uid").getAsLong()));
            gender = 3 - gender;
        }
        return section;
    }
}
