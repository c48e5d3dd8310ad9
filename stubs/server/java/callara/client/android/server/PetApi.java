// Backend replacement: a stand-in for the app's server, which can't be had here (README).
package callara.client.android.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * The pets' calls: a text record for one of the user's pets. Records go to "petRecords"
 * (recordId, uid, petId, type 1 text, content, createTime).
 */
final class PetApi {

    static final int CODE_NOT_YOUR_PET = 6301;
    static final int CODE_EMPTY_TEXT = 6302;

    private PetApi() {
    }

    static void addHandlers(final PetServer server, final ServerData data) {
        server.handle("/pet/record/addText", new PetServer.Answer() {
            @Override
            public JsonElement answer(Map<String, String> params, String body) {
                JsonObject user = server.getSignedInUser(params);
                long petId = params.containsKey("petId") ? Long.parseLong(params.get("petId")) : 0;
                if (!hasPet(user, petId)) {
                    throw new PetServer.ServerException(CODE_NOT_YOUR_PET, "This is not one of your pets");
                }
                String content = params.get("content");
                if (content == null || content.isEmpty()) {
                    throw new PetServer.ServerException(CODE_EMPTY_TEXT, "Write something first");
                }
                synchronized (data) {
                    long recordId = 0;
                    for (JsonObject record : data.list("petRecords")) {
                        recordId = Math.max(recordId, record.get("recordId").getAsLong());
                    }
                    JsonObject record = new JsonObject();
                    record.addProperty("recordId", recordId + 1);
                    record.add("uid", user.get("uid"));
                    record.addProperty("petId", petId);
                    record.addProperty("type", 1);
                    record.addProperty("content", content);
                    record.addProperty("createTime", System.currentTimeMillis());
                    data.list("petRecords").add(record);
                    return record;
                }
            }
        });
    }

    private static boolean hasPet(JsonObject user, long petId) {
        for (JsonElement pet : user.getAsJsonArray("pets")) {
            if (pet.getAsJsonObject().get("id").getAsLong() == petId) {
                return true;
            }
        }
        return false;
    }
}
