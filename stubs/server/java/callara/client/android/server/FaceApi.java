// Backend replacement: a stand-in for the app's server, which can't be had here (README).
package callara.client.android.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The face shop's calls: the faces the user bought, newest first, and buying one (before its
 * download), which holds only for a face the user paid for in the shop. Seed lists: "faces" (id,
 * name, icon, downloadUrl: the face's file), "faceBuys" (uid, faceId, time).
 */
final class FaceApi {

    static final int CODE_NOT_PAID = 6202;

    private FaceApi() {
    }

    static void addHandlers(final PetServer server, final ServerData data) {
        server.handle("/face/buyList", new PetServer.Answer() {
            @Override
            public JsonElement answer(Map<String, String> params, String body) {
                long uid = server.getSignedInUser(params).get("uid").getAsLong();
                synchronized (data) {
                    List<JsonObject> buys = new ArrayList<JsonObject>();
                    for (JsonObject buy : data.list("faceBuys")) {
                        if (buy.get("uid").getAsLong() == uid) {
                            buys.add(buy);
                        }
                    }
                    Collections.sort(buys, new Comparator<JsonObject>() {
                        @Override
                        public int compare(JsonObject a, JsonObject b) {
                            return Long.compare(b.get("time").getAsLong(), a.get("time").getAsLong());
                        }
                    });
                    List<JsonObject> faces = new ArrayList<JsonObject>();
                    for (JsonObject buy : buys) {
                        JsonObject face = findFace(data, buy.get("faceId").getAsLong()).deepCopy();
                        face.addProperty("buyStatus", 1);
                        faces.add(face);
                    }
                    JsonObject result = new JsonObject();
                    result.add("buyRecords", ServerData.page(faces, Integer.parseInt(params.get("pageNum")), Integer.parseInt(params.get("pageSize"))));
                    result.addProperty("count", faces.size());
                    return result;
                }
            }
        });
        server.handle("/face/buy", new PetServer.Answer() {
            @Override
            public JsonElement answer(Map<String, String> params, String body) {
                long uid = server.getSignedInUser(params).get("uid").getAsLong();
                long faceId = Long.parseLong(params.get("id"));
                synchronized (data) {
                    for (JsonObject buy : data.list("faceBuys")) {
                        if (buy.get("uid").getAsLong() == uid && buy.get("faceId").getAsLong() == faceId) {
                            return null;
                        }
                    }
                    throw new PetServer.ServerException(CODE_NOT_PAID, "Buy this face in the shop first");
                }
            }
        });
    }

    private static JsonObject findFace(ServerData data, long id) {
        for (JsonObject face : data.list("faces")) {
            if (face.get("id").getAsLong() == id) {
                return face;
            }
        }
        return null;
    }
}
