// Backend replacement: a stand-in for the app's server, which can't be had here (README).
package callara.client.android.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The circles' (moments') calls: the circles page's head (the user's circles and the ones
 * recommended, those with the most members that the user is not in), joining a circle, and the
 * recommended posts (most reviewed first, then newest). Seed lists: "circles" (id, circleName,
 * icon, content), "circleMembers" (circleId, uid) and "circlePosts" (id, circleId, uid, content,
 * createTime, images, reviewCount).
 */
final class MomentsApi {

    static final int CODE_JOINED = 6201;
    private static final int RECOMMEND_COUNT = 3;

    private MomentsApi() {
    }

    static void addHandlers(final PetServer server, final ServerData data) {
        server.handle("/moments/home", new PetServer.Answer() {
            @Override
            public JsonElement answer(Map<String, String> params, String body) {
                synchronized (data) {
                    // a visitor is in no circle
                    JsonObject user = params.containsKey("sessionId") ? data.getUserBySession(params.get("sessionId")) : null;
                    long uid = user == null ? 0 : user.get("uid").getAsLong();
                    JsonArray myCircles = new JsonArray();
                    List<JsonObject> others = new ArrayList<JsonObject>();
                    for (JsonObject circle : data.list("circles")) {
                        if (isMember(data, circle.get("id").getAsLong(), uid)) {
                            JsonObject mine = new JsonObject();
                            mine.add("circle", circle);
                            mine.addProperty("postCount", postCount(data, circle.get("id").getAsLong()));
                            myCircles.add(mine);
                        } else {
                            others.add(circle);
                        }
                    }
                    Collections.sort(others, new Comparator<JsonObject>() {
                        @Override
                        public int compare(JsonObject a, JsonObject b) {
                            return memberCount(data, b.get("id").getAsLong()) - memberCount(data, a.get("id").getAsLong());
                        }
                    });
                    JsonArray recommendCircles = new JsonArray();
                    for (int i = 0; i < others.size() && i < RECOMMEND_COUNT; i++) {
                        JsonObject recommend = new JsonObject();
                        recommend.add("circle", others.get(i));
                        recommend.addProperty("postCount", postCount(data, others.get(i).get("id").getAsLong()));
                        recommend.addProperty("isJoin", 0);
                        recommendCircles.add(recommend);
                    }
                    JsonObject result = new JsonObject();
                    result.add("myCircles", myCircles);
                    result.add("recommendCircles", recommendCircles);
                    return result;
                }
            }
        });
        server.handle("/moments/join", new PetServer.Answer() {
            @Override
            public JsonElement answer(Map<String, String> params, String body) {
                long uid = server.getSignedInUser(params).get("uid").getAsLong();
                long circleId = Long.parseLong(params.get("circleId"));
                synchronized (data) {
                    if (isMember(data, circleId, uid)) {
                        throw new PetServer.ServerException(CODE_JOINED, "You are in this circle already");
                    }
                    JsonObject member = new JsonObject();
                    member.addProperty("circleId", circleId);
                    member.addProperty("uid", uid);
                    data.list("circleMembers").add(member);
                    return null;
                }
            }
        });
        server.handle("/moments/recommendPosts", new PetServer.Answer() {
            @Override
            public JsonElement answer(Map<String, String> params, String body) {
                synchronized (data) {
                    List<JsonObject> posts = new ArrayList<JsonObject>(data.list("circlePosts"));
                    Collections.sort(posts, new Comparator<JsonObject>() {
                        @Override
                        public int compare(JsonObject a, JsonObject b) {
                            int reviews = b.get("reviewCount").getAsInt() - a.get("reviewCount").getAsInt();
                            return reviews != 0 ? reviews : Long.compare(b.get("createTime").getAsLong(), a.get("createTime").getAsLong());
                        }
                    });
                    JsonArray page = new JsonArray();
                    for (JsonElement item : ServerData.page(posts, Integer.parseInt(params.get("pageNum")), Integer.parseInt(params.get("pageSize")))) {
                        JsonObject post = item.getAsJsonObject();
                        JsonObject bean = new JsonObject();
                        for (String field : new String[]{"id", "content", "createTime", "reviewCount"}) {
                            bean.add(field, post.get(field));
                        }
                        bean.add("user", data.getPublicUser(data.getUser(post.get("uid").getAsLong())));
                        bean.add("circle", findCircle(data, post.get("circleId").getAsLong()));
                        JsonArray imageUrls = new JsonArray();
                        for (JsonElement image : post.getAsJsonArray("images")) {
                            JsonObject imageUrl = new JsonObject();
                            imageUrl.add("image", image);
                            imageUrls.add(imageUrl);
                        }
                        bean.add("imageUrls", imageUrls);
                        page.add(bean);
                    }
                    JsonObject result = new JsonObject();
                    result.add("posts", page);
                    result.addProperty("count", posts.size());
                    return result;
                }
            }
        });
    }

    private static JsonObject findCircle(ServerData data, long circleId) {
        for (JsonObject circle : data.list("circles")) {
            if (circle.get("id").getAsLong() == circleId) {
                return circle;
            }
        }
        return null;
    }

    private static boolean isMember(ServerData data, long circleId, long uid) {
        for (JsonObject member : data.list("circleMembers")) {
            if (member.get("circleId").getAsLong() == circleId && member.get("uid").getAsLong() == uid) {
                return true;
            }
        }
        return false;
    }

    private static int memberCount(ServerData data, long circleId) {
        int count = 0;
        for (JsonObject member : data.list("circleMembers")) {
            count += member.get("circleId").getAsLong() == circleId ? 1 : 0;
        }
        return count;
    }

    private static int postCount(ServerData data, long circleId) {
        int count = 0;
        for (JsonObject post : data.list("circlePosts")) {
            count += post.get("circleId").getAsLong() == circleId ? 1 : 0;
        }
        return count;
    }
}
