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
 * The news calls. Seed lists: "newsCategories" ({categoryId, categoryName, isDefault: shown to a
 * user who has not chosen}), "news" (the app's NewsBean plus categoryId and, for the episodes of
 * a video series, seriesId); the users' chosen categories go to "newsUserCategories" ({uid, ids}).
 * Category 0 (recommended) lists all news; a list is ordered top news first, then newest first.
 */
class NewsApi {

    private static final int CATEGORY_RECOMMEND = 0;
    private static final int CODE_NO_NEWS = 4201;

    static void addHandlers(final PetServer server, final ServerData data) {
        server.handle("/news/category/list", new PetServer.Answer() {
            @Override
            public JsonElement answer(Map<String, String> params, String body) {
                JsonObject user = params.containsKey("sessionId") ? data.getUserBySession(params.get("sessionId")) : null;
                return getCategories(data, user == null ? null : getChosenIds(data, user.get("uid").getAsLong()));
            }
        });
        server.handle("/news/category/update", new PetServer.Answer() {
            @Override
            public JsonElement answer(Map<String, String> params, String body) {
                long uid = server.getSignedInUser(params).get("uid").getAsLong();
                JsonArray ids = new JsonArray();
                for (String id : params.get("ids").split(",")) {
                    ids.add(Integer.parseInt(id));
                }
                synchronized (data) {
                    JsonObject chosen = null;
                    for (JsonObject item : data.list("newsUserCategories")) {
                        if (item.get("uid").getAsLong() == uid) {
                            chosen = item;
                        }
                    }
                    if (chosen == null) {
                        chosen = new JsonObject();
                        chosen.addProperty("uid", uid);
                        data.list("newsUserCategories").add(chosen);
                    }
                    chosen.add("ids", ids);
                }
                return getCategories(data, ids);
            }
        });
        server.handle("/news/list", new PetServer.Answer() {
            @Override
            public JsonElement answer(Map<String, String> params, String body) {
                int categoryId = Integer.parseInt(params.get("categoryId"));
                List<JsonObject> news = new ArrayList<JsonObject>();
                synchronized (data) {
                    for (JsonObject item : data.list("news")) {
                        if (categoryId == CATEGORY_RECOMMEND || item.get("categoryId").getAsInt() == categoryId) {
                            news.add(item);
                        }
                    }
                }
                Collections.sort(news, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        int top = getInt(b, "isTop") - getInt(a, "isTop");
                        return top != 0 ? top : Long.compare(b.get("createTime").getAsLong(), a.get("createTime").getAsLong());
                    }
                });
                return newsPage(data, news, params);
            }
        });
        server.handle("/news/recommend", new PetServer.Answer() {
            @Override
            public JsonElement answer(Map<String, String> params, String body) {
                JsonObject played = findNews(data, Long.parseLong(params.get("newsId")));
                // the episodes of its series, or else the videos of its category, oldest first
                List<JsonObject> videos = new ArrayList<JsonObject>();
                synchronized (data) {
                    for (JsonObject item : data.list("news")) {
                        boolean related = played.has("seriesId") ? item.has("seriesId") && item.get("seriesId").equals(played.get("seriesId"))
                                : item.get("categoryId").equals(played.get("categoryId"));
                        if (related && item.has("video")) {
                            videos.add(item);
                        }
                    }
                }
                Collections.sort(videos, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        return Long.compare(a.get("createTime").getAsLong(), b.get("createTime").getAsLong());
                    }
                });
                return newsPage(data, videos, params);
            }
        });
        server.handle("/news/video/play", new PetServer.Answer() {
            @Override
            public JsonElement answer(Map<String, String> params, String body) {
                JsonObject news = findNews(data, Long.parseLong(params.get("newsId")));
                synchronized (data) {
                    news.addProperty("viewsNum", getInt(news, "viewsNum") + 1);
                }
                return null;
            }
        });
    }

    /** The user's chosen category ids, or null when the user has not chosen. */
    private static JsonArray getChosenIds(ServerData data, long uid) {
        synchronized (data) {
            for (JsonObject item : data.list("newsUserCategories")) {
                if (item.get("uid").getAsLong() == uid) {
                    return item.getAsJsonArray("ids");
                }
            }
        }
        return null;
    }

    /** The NewsCatesListBean: the chosen categories (null: the default ones) in their order, then the others. */
    private static JsonObject getCategories(ServerData data, JsonArray chosenIds) {
        JsonArray defaultList = new JsonArray();
        JsonArray moreList = new JsonArray();
        synchronized (data) {
            if (chosenIds != null) {
                for (JsonElement id : chosenIds) {
                    JsonObject category = findCategory(data, id.getAsInt());
                    if (category != null) {
                        defaultList.add(toCategoryBean(category));
                    }
                }
            }
            for (JsonObject category : data.list("newsCategories")) {
                boolean shown = chosenIds == null ? getInt(category, "isDefault") == 1 : chosenIds.contains(category.get("categoryId"));
                if (chosenIds == null && shown) {
                    defaultList.add(toCategoryBean(category));
                } else if (!shown) {
                    moreList.add(toCategoryBean(category));
                }
            }
        }
        JsonObject result = new JsonObject();
        result.add("defaultList", defaultList);
        result.add("moreList", moreList);
        return result;
    }

    private static JsonObject toCategoryBean(JsonObject category) {
        JsonObject bean = new JsonObject();
        bean.add("categoryId", category.get("categoryId"));
        bean.add("categoryName", category.get("categoryName"));
        return bean;
    }

    private static JsonObject findCategory(ServerData data, int categoryId) {
        for (JsonObject category : data.list("newsCategories")) {
            if (category.get("categoryId").getAsInt() == categoryId) {
                return category;
            }
        }
        return null;
    }

    private static JsonObject findNews(ServerData data, long newsId) {
        synchronized (data) {
            for (JsonObject item : data.list("news")) {
                if (item.get("newsId").getAsLong() == newsId) {
                    return item;
                }
            }
        }
        throw new PetServer.ServerException(CODE_NO_NEWS, "This news is no longer there");
    }

    /** The NewsCateNewsBean of the page asked for; each news with its category's name and its page's URL. */
    private static JsonObject newsPage(ServerData data, List<JsonObject> news, Map<String, String> params) {
        JsonArray page = ServerData.page(news, Integer.parseInt(params.get("pageNum")), Integer.parseInt(params.get("pageSize")));
        JsonArray newsList = new JsonArray();
        synchronized (data) {
            for (JsonElement item : page) {
                JsonObject bean = item.getAsJsonObject().deepCopy();
                JsonObject category = findCategory(data, bean.get("categoryId").getAsInt());
                bean.addProperty("categoryName", category == null ? "" : category.get("categoryName").getAsString());
                bean.addProperty("htmlUrl", "/web/news/" + bean.get("newsId").getAsLong());
                newsList.add(bean);
            }
        }
        JsonObject result = new JsonObject();
        result.add("newsList", newsList);
        result.addProperty("count", news.size());
        return result;
    }

    private static int getInt(JsonObject item, String name) {
        return item.has(name) ? item.get(name).getAsInt() : 0;
    }
}
