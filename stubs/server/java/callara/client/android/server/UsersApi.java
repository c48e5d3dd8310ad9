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
 * Finding users and the user's own things: the users recommended to follow (pet owners first,
 * then by level), following several at once, the users nearby, the wallet and the user's posts of
 * every kind. A user keeps its last place (lat, lng: degrees times 1E6), which asking for the users
 * nearby updates. Seed lists "adopts" and "mates" (id, uid, content, createTime, imageUrls). In the
 * seed lists of this class, CoinApi and ProfessionalApi a negative time is that long before the
 * server's start.
 */
final class UsersApi {

    static final int CODE_NO_LOCATION = 4401;

    private UsersApi() {
    }

    static void addHandlers(final PetServer server, final ServerData data) {
        relativeTimes(data, "createTime", "adopts", "mates");
        server.handle("/user/recommendUsers", new PetServer.Answer() {
            @Override
            public JsonElement answer(Map<String, String> params, String body) {
                long viewer = uid(server.getSignedInUser(params));
                synchronized (data) {
                    List<JsonObject> users = others(data, viewer);
                    Collections.sort(users, new Comparator<JsonObject>() {
                        @Override
                        public int compare(JsonObject a, JsonObject b) {
                            int pets = Boolean.compare(b.getAsJsonArray("pets").size() > 0, a.getAsJsonArray("pets").size() > 0);
                            int level = b.get("level").getAsInt() - a.get("level").getAsInt();
                            return pets != 0 ? pets : level != 0 ? level : Long.compare(uid(a), uid(b));
                        }
                    });
                    JsonArray page = new JsonArray();
                    for (JsonElement user : ServerData.page(users, Integer.parseInt(params.get("pageNum")), Integer.parseInt(params.get("pageSize")))) {
                        page.add(ShareApi.user(data, viewer, uid(user.getAsJsonObject())));
                    }
                    JsonObject result = new JsonObject();
                    result.add("users", page);
                    result.addProperty("count", users.size());
                    return result;
                }
            }
        });
        // follows each of the users (uids comma-separated) not followed yet; answers them as the user now sees them
        server.handle("/user/attention/addList", new PetServer.Answer() {
            @Override
            public JsonElement answer(Map<String, String> params, String body) {
                long viewer = uid(server.getSignedInUser(params));
                JsonArray users = new JsonArray();
                synchronized (data) {
                    for (String target : params.get("uids").split(",")) {
                        long uid = Long.parseLong(target);
                        if (uid != viewer && data.getUser(uid) != null && ShareApi.follow(data, viewer, uid) == null) {
                            JsonObject follow = new JsonObject();
                            follow.addProperty("uid", viewer);
                            follow.addProperty("targetUid", uid);
                            follow.addProperty("special", 0);
                            data.list("follows").add(follow);
                            users.add(ShareApi.user(data, viewer, uid));
                        }
                    }
                }
                return users;
            }
        });
        server.handle("/services/nearUsers", new PetServer.Answer() {
            @Override
            public JsonElement answer(Map<String, String> params, String body) {
                final JsonObject me = server.getSignedInUser(params);
                synchronized (data) {
                    if (params.containsKey("lat")) {
                        me.addProperty("lat", Long.parseLong(params.get("lat")));
                        me.addProperty("lng", Long.parseLong(params.get("lng")));
                    }
                    if (!me.has("lat")) {
                        throw new PetServer.ServerException(CODE_NO_LOCATION, "Your location is not known yet");
                    }
                    final List<JsonObject> users = new ArrayList<JsonObject>();
                    for (JsonObject user : others(data, uid(me))) {
                        if (user.has("lat")) {
                            JsonObject nearUser = ShareApi.user(data, uid(me), uid(user));
                            nearUser.addProperty("distance", (int) ShareApi.distance(me.get("lat").getAsLong(), me.get("lng").getAsLong(),
                                    user.get("lat").getAsLong(), user.get("lng").getAsLong()));
                            users.add(nearUser);
                        }
                    }
                    Collections.sort(users, new Comparator<JsonObject>() {
                        @Override
                        public int compare(JsonObject a, JsonObject b) {
                            return a.get("distance").getAsInt() - b.get("distance").getAsInt();
                        }
                    });
                    JsonObject result = new JsonObject();
                    result.add("nearUsers", ServerData.page(users, Integer.parseInt(params.get("pageNum")), Integer.parseInt(params.get("pageSize"))));
                    result.addProperty("count", users.size());
                    return result;
                }
            }
        });
        server.handle("/user/wallet", new PetServer.Answer() {
            @Override
            public JsonElement answer(Map<String, String> params, String body) {
                long uid = uid(server.getSignedInUser(params));
                JsonObject result = new JsonObject();
                result.addProperty("coin", CoinApi.balance(data, uid, 1));
                result.addProperty("diamond", CoinApi.balance(data, uid, 2));
                return result;
            }
        });
        // the user's helps (type 1), adoptions (2), matings (3), circle posts (4) and shares (5)
        // created before "time" (0: the newest first); pageNextNo: the last one's time
        server.handle("/user/posts", new PetServer.Answer() {
            @Override
            public JsonElement answer(Map<String, String> params, String body) {
                long uid = uid(server.getSignedInUser(params));
                long time = Long.parseLong(params.get("time"));
                List<JsonObject> posts = new ArrayList<JsonObject>();
                synchronized (data) {
                    String[] lists = {"helps", "adopts", "mates", "circlePosts", "shares"};
                    for (int type = 1; type <= lists.length; type++) {
                        for (JsonObject item : data.list(lists[type - 1])) {
                            if (uid(item) == uid) {
                                JsonObject poster = new JsonObject();
                                poster.addProperty("type", type);
                                poster.add("post", type == 5 ? ShareApi.toShareBean(data, uid, item) : type == 4 ? toMomentsPost(data, item) : item);
                                posts.add(poster);
                            }
                        }
                    }
                }
                Collections.sort(posts, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        return Long.compare(createTime(b), createTime(a));
                    }
                });
                JsonArray page = new JsonArray();
                long pageNextNo = 0;
                for (JsonObject poster : posts) {
                    if ((time == 0 || createTime(poster) < time) && page.size() < Integer.parseInt(params.get("pageSize"))) {
                        JsonObject copy = poster.deepCopy();
                        copy.getAsJsonObject("post").remove("reviews");
                        page.add(copy);
                        pageNextNo = createTime(poster);
                    }
                }
                JsonObject result = new JsonObject();
                result.add("postList", page);
                result.addProperty("count", posts.size());
                result.addProperty("pageNextNo", pageNextNo);
                return result;
            }
        });
    }

    /** Turns the negative times (that long before now) of the field in the seed lists into times. */
    static void relativeTimes(ServerData data, String field, String... lists) {
        long now = System.currentTimeMillis();
        synchronized (data) {
            for (String list : lists) {
                for (JsonObject item : data.list(list)) {
                    if (item.get(field).getAsLong() < 0) {
                        item.addProperty(field, now + item.get(field).getAsLong());
                    }
                }
            }
        }
    }

    static long uid(JsonObject item) {
        return item.get("uid").getAsLong();
    }

    /** The users other than the viewer, disabled ones left out. */
    private static List<JsonObject> others(ServerData data, long viewer) {
        List<JsonObject> users = new ArrayList<JsonObject>();
        for (JsonObject user : data.getUsers()) {
            if (uid(user) != viewer && !user.has("disabled")) {
                users.add(user);
            }
        }
        return users;
    }

    private static long createTime(JsonObject poster) {
        return poster.getAsJsonObject("post").get("createTime").getAsLong();
    }

    /** A circle post as the app's MomentsPostBean. */
    private static JsonObject toMomentsPost(ServerData data, JsonObject post) {
        JsonObject bean = new JsonObject();
        for (String field : new String[]{"id", "content", "createTime", "reviewCount"}) {
            bean.add(field, post.get(field));
        }
        JsonObject circle = new JsonObject();
        circle.add("id", post.get("circleId"));
        bean.add("circle", circle);
        JsonArray imageUrls = new JsonArray();
        for (JsonElement image : post.getAsJsonArray("images")) {
            JsonObject imageUrl = new JsonObject();
            imageUrl.add("image", image);
            imageUrls.add(imageUrl);
        }
        bean.add("imageUrls", imageUrls);
        return bean;
    }
}
