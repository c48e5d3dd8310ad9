// Backend replacement: a stand-in for the app's server, which can't be had here (README).
package callara.client.android.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * The Me tab's user centre and the user's tools. Seed list "userCenters": {uid, couponCount,
 * giftCount, shoppingCartCount, orderCount, tools (the chosen tools' ids, in order)}; a user
 * without one has none of them. Coins and diamonds are the user's balances (CoinApi).
 */
final class MeApi {

    private MeApi() {
    }

    static void addHandlers(final PetServer server, final ServerData data) {
        server.handle("/user/center", new PetServer.Answer() {
            @Override
            public JsonElement answer(Map<String, String> params, String body) {
                JsonObject user = server.getSignedInUser(params);
                long uid = user.get("uid").getAsLong();
                JsonObject result = new JsonObject();
                result.add("user", data.getPublicUser(user));
                result.addProperty("coin", CoinApi.balance(data, uid, 1));
                result.addProperty("diamond", CoinApi.balance(data, uid, 2));
                JsonArray tools = new JsonArray();
                synchronized (data) {
                    JsonObject center = center(data, uid);
                    for (String name : new String[]{"couponCount", "giftCount", "shoppingCartCount", "orderCount"}) {
                        result.addProperty(name, center.has(name) ? center.get(name).getAsInt() : 0);
                    }
                    if (center.has("tools")) {
                        for (JsonElement id : center.getAsJsonArray("tools")) {
                            for (JsonObject tool : data.list("tools")) {
                                if (tool.get("id").getAsLong() == id.getAsLong()) {
                                    tools.add(tool);
                                }
                            }
                        }
                    }
                }
                result.add("tools", tools);
                return result;
            }
        });
        // ids: "id1,id2," in the user's order
        server.handle("/user/makeTools", new PetServer.Answer() {
            @Override
            public JsonElement answer(Map<String, String> params, String body) {
                long uid = server.getSignedInUser(params).get("uid").getAsLong();
                JsonArray tools = new JsonArray();
                for (String id : params.get("ids").split(",")) {
                    if (!id.isEmpty()) {
                        tools.add(Long.parseLong(id));
                    }
                }
                synchronized (data) {
                    center(data, uid).add("tools", tools);
                }
                return null;
            }
        });
    }

    /** The user's centre data, added when the user has none. */
    private static JsonObject center(ServerData data, long uid) {
        for (JsonObject center : data.list("userCenters")) {
            if (center.get("uid").getAsLong() == uid) {
                return center;
            }
        }
        JsonObject center = new JsonObject();
        center.addProperty("uid", uid);
        data.list("userCenters").add(center);
        return center;
    }
}
