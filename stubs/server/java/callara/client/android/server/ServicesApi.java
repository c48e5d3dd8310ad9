// Backend replacement: a stand-in for the app's server, which can't be had here (README).
package callara.client.android.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The services area's calls: city shops (lists by city, county, distance and category; the shops
 * nearest a map's centre), help posts with their categories and reviews, recommended experts, pet
 * tools, smart products and the ads of a place. Seed lists: shops, shopCategories, helpCategories,
 * helps (each with the uid of its author and its raceId), experts, tools, smartProducts, ads.
 * Coordinates are in millionths of a degree, distances in metres.
 */
class ServicesApi {

    static void addHandlers(final PetServer server, final ServerData data) {
        server.handle("/business/categoryList", new PetServer.Answer() {
            @Override
            public JsonElement answer(Map<String, String> params, String body) {
                JsonObject result = new JsonObject();
                synchronized (data) {
                    result.add("categoryList", toArray(data.list("shopCategories")));
                }
                return result;
            }
        });
        // cityId 0: every city, nearest first when a position is given, within distance km when
        // one is given; countyId 0 or less: the whole city
        server.handle("/business/list", new PetServer.Answer() {
            @Override
            public JsonElement answer(Map<String, String> params, String body) {
                int cityId = getInt(params, "cityId");
                int countyId = getInt(params, "countyId");
                int distance = getInt(params, "distance");
                List<JsonObject> shops = new ArrayList<JsonObject>();
                for (JsonObject shop : getShops(data, getLong(params, "categoryId"), getLong(params, "lat"), getLong(params, "lng"))) {
                    if ((cityId <= 0 || shop.get("cityId").getAsInt() == cityId)
                            && (cityId <= 0 || countyId <= 0 || shop.get("countyId").getAsInt() == countyId)
                            && (distance <= 0 || shop.get("distance").getAsInt() >= 0 && shop.get("distance").getAsInt() <= distance * 1000)) {
                        shops.add(shop);
                    }
                }
                return newBusinessList(ServerData.page(shops, getInt(params, "pageNum"), getInt(params, "pageSize")), shops.size());
            }
        });
        // the pageSize shops nearest the map's centre, with their distance from the user
        server.handle("/business/mapList", new PetServer.Answer() {
            @Override
            public JsonElement answer(Map<String, String> params, String body) {
                List<JsonObject> shops = getShops(data, getLong(params, "categoryId"), getLong(params, "lat"), getLong(params, "lng"));
                JsonArray page = ServerData.page(shops, 1, getInt(params, "pageSize"));
                for (JsonElement shop : page) {
                    shop.getAsJsonObject().addProperty("distance", getDistance(shop.getAsJsonObject(), getLong(params, "userLat"), getLong(params, "userLng")));
                }
                return newBusinessList(page, shops.size());
            }
        });
        server.handle("/help/categoryList", new PetServer.Answer() {
            @Override
            public JsonElement answer(Map<String, String> params, String body) {
                JsonObject result = new JsonObject();
                synchronized (data) {
                    result.add("categorys", toArray(data.list("helpCategories")));
                }
                return result;
            }
        });
        // type 0: every category, raceId 0: every race; pinned posts first, then the newest;
        // pageNextNo: how many posts the app has; the answer's: how many it has after this page
        server.handle("/help/allList", new PetServer.Answer() {
            @Override
            public JsonElement answer(Map<String, String> params, String body) {
                int type = getInt(params, "type");
                long raceId = getLong(params, "raceId");
                List<JsonObject> helps = new ArrayList<JsonObject>();
                synchronized (data) {
                    for (JsonObject help : data.list("helps")) {
                        if ((type == 0 || help.get("type").getAsInt() == type) && (raceId == 0 || help.get("raceId").getAsLong() == raceId)) {
                            helps.add(toHelp(data, help));
                        }
                    }
                }
                Collections.sort(helps, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        int top = b.get("isTop").getAsInt() - a.get("isTop").getAsInt();
                        return top != 0 ? top : Long.compare(b.get("createTime").getAsLong(), a.get("createTime").getAsLong());
                    }
                });
                int from = getInt(params, "pageNextNo");
                JsonArray page = new JsonArray();
                for (int i = from; i < helps.size() && page.size() < getInt(params, "pageSize"); i++) {
                    page.add(helps.get(i));
                }
                JsonObject result = new JsonObject();
                result.add("helps", page);
                result.addProperty("count", helps.size());
                result.addProperty("pageNextNo", from + page.size());
                return result;
            }
        });
        server.handle("/help/detail", new PetServer.Answer() {
            @Override
            public JsonElement answer(Map<String, String> params, String body) {
                synchronized (data) {
                    return toHelp(data, getHelp(data, getLong(params, "id")));
                }
            }
        });
        server.handle("/help/review", new PetServer.Answer() {
            @Override
            public JsonElement answer(Map<String, String> params, String body) {
                JsonObject user = server.getSignedInUser(params);
                if (params.get("content") == null || params.get("content").trim().isEmpty()) {
                    throw new PetServer.ServerException(4201, "Please write your answer");
                }
                synchronized (data) {
                    JsonObject help = getHelp(data, getLong(params, "id"));
                    JsonObject review = new JsonObject();
                    review.add("uid", user.get("uid"));
                    review.addProperty("content", params.get("content").trim());
                    review.addProperty("createTime", System.currentTimeMillis());
                    if (!help.has("reviews")) {
                        help.add("reviews", new JsonArray());
                    }
                    help.getAsJsonArray("reviews").add(review);
                    return toHelp(data, help);
                }
            }
        });
        // the experts of the category (type 0: all), those who answered most first
        server.handle("/professional/recommendList", new PetServer.Answer() {
            @Override
            public JsonElement answer(Map<String, String> params, String body) {
                int type = getInt(params, "type");
                List<JsonObject> experts = new ArrayList<JsonObject>();
                synchronized (data) {
                    for (JsonObject expert : data.list("experts")) {
                        if (type == 0 || expert.getAsJsonArray("types").contains(new JsonPrimitive(type))) {
                            experts.add(expert);
                        }
                    }
                }
                Collections.sort(experts, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        return b.get("answerCount").getAsInt() - a.get("answerCount").getAsInt();
                    }
                });
                JsonObject result = new JsonObject();
                result.add("professionalList", toArray(experts));
                return result;
            }
        });
        server.handle("/services/knowledgeList", new PetServer.Answer() {
            @Override
            public JsonElement answer(Map<String, String> params, String body) {
                JsonObject result = new JsonObject();
                synchronized (data) {
                    result.add("knowledgeList", toArray(data.list("tools")));
                }
                return result;
            }
        });
        server.handle("/device/smartProductList", new PetServer.Answer() {
            @Override
            public JsonElement answer(Map<String, String> params, String body) {
                JsonObject result = new JsonObject();
                synchronized (data) {
                    result.add("productList", toArray(data.list("smartProducts")));
                }
                return result;
            }
        });
        // the ads of the place (AdBean.placeType) the app names
        server.handle("/system/getAdvertising", new PetServer.Answer() {
            @Override
            public JsonElement answer(Map<String, String> params, String body) {
                JsonArray ads = new JsonArray();
                synchronized (data) {
                    for (JsonObject ad : data.list("ads")) {
                        if (ad.get("placeType").getAsInt() == getInt(params, "type")) {
                            ads.add(ad);
                        }
                    }
                }
                return ads;
            }
        });
    }

    /**
     * Copies of the shops of the category (0: all) with their distance from the position (-1
     * without one), nearest first when a position is given, else in the seed's order; each with
     * the name of its category.
     */
    private static List<JsonObject> getShops(ServerData data, long categoryId, long lat, long lng) {
        List<JsonObject> shops = new ArrayList<JsonObject>();
        synchronized (data) {
            for (JsonObject shop : data.list("shops")) {
                if (categoryId <= 0 || shop.get("categoryId").getAsLong() == categoryId) {
                    JsonObject copy = shop.deepCopy();
                    copy.addProperty("distance", getDistance(shop, lat, lng));
                    for (JsonObject category : data.list("shopCategories")) {
                        if (category.get("id").getAsLong() == shop.get("categoryId").getAsLong()) {
                            copy.add("categoryDesc", category.get("name"));
                        }
                    }
                    shops.add(copy);
                }
            }
        }
        if (hasPosition(lat, lng)) {
            Collections.sort(shops, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return a.get("distance").getAsInt() - b.get("distance").getAsInt();
                }
            });
        }
        return shops;
    }

    /** The app sends 0,0 or -1,-1 when it knows no position. */
    private static boolean hasPosition(long lat, long lng) {
        return !(lat == 0 && lng == 0) && !(lat == -1 && lng == -1);
    }

    /** Metres from the position to the shop (haversine), -1 without a position. */
    private static int getDistance(JsonObject shop, long lat, long lng) {
        if (!hasPosition(lat, lng)) {
            return -1;
        }
        double lat1 = Math.toRadians(lat / 1e6);
        double lat2 = Math.toRadians(shop.get("lat").getAsLong() / 1e6);
        double dLng = Math.toRadians(shop.get("lng").getAsLong() / 1e6 - lng / 1e6);
        double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return (int) Math.round(2 * 6371008.8 * Math.asin(Math.min(1, Math.sqrt(a))));
    }

    private static JsonObject newBusinessList(JsonArray shops, int count) {
        JsonObject result = new JsonObject();
        result.add("businessList", shops);
        result.addProperty("count", count);
        return result;
    }

    private static JsonObject getHelp(ServerData data, long id) {
        for (JsonObject help : data.list("helps")) {
            if (help.get("id").getAsLong() == id) {
                return help;
            }
        }
        throw new PetServer.ServerException(4202, "This post was deleted");
    }

    /** The post as the app's ExpertHelpBean: its author and how many reviews it has. */
    private static JsonObject toHelp(ServerData data, JsonObject help) {
        JsonObject result = help.deepCopy();
        result.remove("reviews");
        result.add("user", data.getPublicUser(data.getUser(help.get("uid").getAsLong())));
        result.addProperty("reviewCount", help.has("reviews") ? help.getAsJsonArray("reviews").size() : 0);
        return result;
    }

    private static JsonArray toArray(List<JsonObject> items) {
        JsonArray array = new JsonArray();
        for (JsonObject item : items) {
            array.add(item);
        }
        return array;
    }

    private static int getInt(Map<String, String> params, String name) {
        return (int) getLong(params, name);
    }

    private static long getLong(Map<String, String> params, String name) {
        return params.containsKey(name) ? Long.parseLong(params.get(name)) : 0;
    }
}
