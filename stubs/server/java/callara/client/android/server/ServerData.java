// Backend replacement: a stand-in for the app's server, which can't be had here (README).
package callara.client.android.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The backend's state, in memory: seeded from seed.json, then changed by what the app posts.
 * Objects are kept as the JSON the app and the seed use; URLs of served files are kept relative
 * ("/files/..."), PetServer makes them absolute in its answers. A user keeps, besides the fields
 * of the app's UserBean, its private fields: sessionId, mobile, password, thirdIds (platform type
 * to platform user id), language, disabled (the appeal code of a disabled account), openWalk and
 * disabledEntries (the ids of the app's entries switched off for the user, e.g. "1,2").
 * Tests read the state through the getters.
 */
public class ServerData {

    private static final String[] PRIVATE_USER_FIELDS = {"sessionId", "mobile", "password", "thirdIds", "language", "disabled", "openWalk", "disabledEntries"};

    private final List<JsonObject> mUsers = new ArrayList<JsonObject>();
    private final JsonObject mConfigure;
    private final List<JsonObject> mPatches = new ArrayList<JsonObject>();
    private final JsonArray mStickerGroups;
    private final JsonArray mStickers;
    private final int mWalkTimeInterval;
    private final JsonArray mDisabledStatistics;
    /** Statistics devices by ycid: the last login the device sent. */
    private final Map<Long, JsonObject> mDevices = new LinkedHashMap<Long, JsonObject>();
    private final List<JsonObject> mStatistics = new ArrayList<JsonObject>();
    /** Upload tokens not used yet: token to {key, type, serviceType}. */
    private final Map<String, JsonObject> mUploadTokens = new HashMap<String, JsonObject>();
    private final Map<String, byte[]> mUploads = new HashMap<String, byte[]>();
    /** The seed's other arrays by name ("shares", "news"...): the areas' data, changed by their calls. */
    private final Map<String, List<JsonObject>> mLists = new HashMap<String, List<JsonObject>>();
    private long mLastYcid;
    private long mLastFileId;

    public ServerData(File seedFile) throws IOException {
        JsonObject seed = new JsonParser().parse(new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement user : seed.getAsJsonArray("users")) {
            mUsers.add(user.getAsJsonObject());
        }
        mConfigure = seed.getAsJsonObject("configure");
        for (JsonElement patch : seed.getAsJsonArray("patches")) {
            mPatches.add(patch.getAsJsonObject());
        }
        mStickerGroups = seed.getAsJsonArray("stickerGroups");
        mStickers = seed.getAsJsonArray("stickers");
        mWalkTimeInterval = seed.getAsJsonObject("walk").get("timeInterval").getAsInt();
        mDisabledStatistics = seed.getAsJsonObject("statistics").getAsJsonArray("disabled");
        mLastYcid = seed.getAsJsonObject("statistics").get("lastYcid").getAsLong();
        for (Map.Entry<String, JsonElement> entry : seed.entrySet()) {
            if (entry.getValue().isJsonArray() && !Arrays.asList("users", "patches", "stickerGroups", "stickers").contains(entry.getKey())) {
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (JsonElement item : entry.getValue().getAsJsonArray()) {
                    if (item.isJsonObject()) {
                        list.add(item.getAsJsonObject());
                    }
                }
                mLists.put(entry.getKey(), list);
            }
        }
    }

    /**
     * The seed's array of that name, kept and changed in memory (an empty one when the seed has
     * none). Callers that change or walk it hold the ServerData's lock.
     */
    public synchronized List<JsonObject> list(String name) {
        List<JsonObject> list = mLists.get(name);
        if (list == null) {
            list = new ArrayList<JsonObject>();
            mLists.put(name, list);
        }
        return list;
    }

    /** Page pageNum (from 1) of pageSize items, as the app's lists ask for them. */
    public static JsonArray page(List<? extends JsonElement> items, int pageNum, int pageSize) {
        JsonArray page = new JsonArray();
        for (int i = (pageNum - 1) * pageSize; i >= 0 && i < items.size() && i < pageNum * pageSize; i++) {
            page.add(items.get(i));
        }
        return page;
    }

    /** A new id for an item of the list: one more than the largest "id" in it. */
    public synchronized long newId(String name) {
        long id = 0;
        for (JsonObject item : list(name)) {
            id = Math.max(id, item.get("id").getAsLong());
        }
        return id + 1;
    }

    public synchronized JsonObject getUser(long uid) {
        for (JsonObject user : mUsers) {
            if (user.get("uid").getAsLong() == uid) {
                return user;
            }
        }
        return null;
    }

    /** The user signed in with the session, or null. */
    public synchronized JsonObject getUserBySession(String sessionId) {
        for (JsonObject user : mUsers) {
            if (user.has("sessionId") && user.get("sessionId").getAsString().equals(sessionId)) {
                return user;
            }
        }
        return null;
    }

    /** The user with the mobile number (type 1) or third-party user id (types 2 to 6), or null. */
    public synchronized JsonObject findUser(int type, String userName) {
        for (JsonObject user : mUsers) {
            if (type == 1 ? user.has("mobile") && user.get("mobile").getAsString().equals(userName)
                    : user.has("thirdIds") && user.getAsJsonObject("thirdIds").has(String.valueOf(type))
                    && user.getAsJsonObject("thirdIds").get(String.valueOf(type)).getAsString().equals(userName)) {
                return user;
            }
        }
        return null;
    }

    /** Adds a user with a new uid and no pets. */
    public synchronized JsonObject addUser(JsonObject user) {
        long uid = 0;
        for (JsonObject other : mUsers) {
            uid = Math.max(uid, other.get("uid").getAsLong());
        }
        user.addProperty("uid", uid + 1);
        user.add("pets", new JsonArray());
        mUsers.add(user);
        return user;
    }

    /** Signs the user in with a new session, ending the one before. Gives the session. */
    public synchronized String newSession(JsonObject user) {
        String sessionId = UUID.randomUUID().toString();
        user.addProperty("sessionId", sessionId);
        return sessionId;
    }

    /** The user as others see it (the app's UserBean): without the private fields. */
    public synchronized JsonObject getPublicUser(JsonObject user) {
        JsonObject copy = user.deepCopy();
        for (String field : PRIVATE_USER_FIELDS) {
            copy.remove(field);
        }
        return copy;
    }

    public synchronized void updateUser(JsonObject user, String field, JsonElement value) {
        user.add(field, value);
    }

    public synchronized JsonObject getConfigure() {
        return mConfigure;
    }

    /**
     * The newest patch of the app version published after lastTime, or null.
     */
    public synchronized JsonObject getNewestPatch(int version, long lastTime) {
        JsonObject newest = null;
        for (JsonObject patch : mPatches) {
            if (patch.get("version").getAsInt() == version && patch.get("time").getAsLong() > lastTime
                    && (newest == null || patch.get("patchVersion").getAsInt() > newest.get("patchVersion").getAsInt())) {
                newest = patch;
            }
        }
        return newest;
    }

    public synchronized JsonArray getStickerGroups() {
        return mStickerGroups;
    }

    public synchronized JsonArray getStickers(long groupId) {
        JsonArray stickers = new JsonArray();
        for (JsonElement sticker : mStickers) {
            if (sticker.getAsJsonObject().get("groupId").getAsLong() == groupId) {
                stickers.add(sticker);
            }
        }
        return stickers;
    }

    /**
     * Opens a walk of the user with those of the pets that are the user's. Gives the seconds
     * between the walk's location fixes.
     */
    public synchronized int openWalk(JsonObject user, List<Long> petIds) {
        JsonArray pets = new JsonArray();
        for (JsonElement pet : user.getAsJsonArray("pets")) {
            if (petIds.contains(pet.getAsJsonObject().get("id").getAsLong())) {
                pets.add(pet);
            }
        }
        JsonObject openWalk = new JsonObject();
        openWalk.add("pets", pets);
        openWalk.addProperty("startTime", System.currentTimeMillis());
        user.add("openWalk", openWalk);
        return mWalkTimeInterval;
    }

    /**
     * Keeps the user's walk in the list "walks": the track and figures the app sent (not its
     * local picture path nor its raw points), with a new walkId, the user's uid, its end time and
     * the ids of the pets of the open walk (or, with no open walk, of the pets sent). Gives it as
     * WalkApi answers walks.
     */
    public synchronized JsonObject closeWalk(JsonObject user, JsonObject walk) {
        JsonArray pets = user.has("openWalk") ? user.getAsJsonObject("openWalk").getAsJsonArray("pets")
                : walk.has("pets") ? walk.getAsJsonArray("pets") : new JsonArray();
        user.remove("openWalk");
        JsonArray petIds = new JsonArray();
        for (JsonElement pet : pets) {
            petIds.add(pet.getAsJsonObject().get("id"));
        }
        long walkId = 0;
        for (JsonObject other : list("walks")) {
            walkId = Math.max(walkId, other.get("walkId").getAsLong());
        }
        for (String field : new String[]{"user", "pets", "traces", "localImageurl"}) {
            walk.remove(field);
        }
        walk.addProperty("walkId", walkId + 1);
        walk.add("uid", user.get("uid"));
        walk.add("petIds", petIds);
        walk.addProperty("endTime", System.currentTimeMillis());
        list("walks").add(walk);
        return WalkApi.toWalk(this, walk);
    }

    public synchronized List<JsonObject> getWalks() {
        return new ArrayList<JsonObject>(list("walks"));
    }

    /**
     * Records a device start; a device without a ycid (0) gets a new one. Gives the ycid.
     */
    public synchronized long loginDevice(JsonObject login) {
        long ycid = login.has("ycid") ? login.get("ycid").getAsLong() : 0;
        if (ycid == 0) {
            ycid = ++mLastYcid;
            login.addProperty("ycid", ycid);
        }
        mDevices.put(ycid, login);
        return ycid;
    }

    public synchronized JsonArray getDisabledStatistics() {
        return mDisabledStatistics;
    }

    public synchronized void addStatistics(JsonObject statistics) {
        mStatistics.add(statistics);
    }

    public synchronized Map<Long, JsonObject> getDevices() {
        return new LinkedHashMap<Long, JsonObject>(mDevices);
    }

    public synchronized List<JsonObject> getStatistics() {
        return new ArrayList<JsonObject>(mStatistics);
    }

    /**
     * Issues a token for one upload; the file will be served under /files/{key}.
     */
    public synchronized JsonObject newUploadToken(int type, int serviceType) {
        String key = "upload/" + type + "/" + (++mLastFileId) + getExtension(type);
        JsonObject entry = new JsonObject();
        entry.addProperty("key", key);
        entry.addProperty("type", type);
        entry.addProperty("serviceType", serviceType);
        String token = UUID.randomUUID().toString();
        mUploadTokens.put(token, entry);
        JsonObject result = new JsonObject();
        result.addProperty("token", token);
        result.addProperty("fileId", key);
        return result;
    }

    /**
     * Stores an upload of an issued token under the token's key; gives false when the token was
     * not issued, is used up or is for another key.
     */
    public synchronized boolean storeUpload(String token, String key, byte[] content) {
        JsonObject entry = mUploadTokens.get(token);
        if (entry == null || !entry.get("key").getAsString().equals(key)) {
            return false;
        }
        mUploadTokens.remove(token);
        mUploads.put(key, content);
        return true;
    }

    public synchronized byte[] getUpload(String key) {
        return mUploads.get(key);
    }

    private static String getExtension(int type) {
        switch (type) {
            case 1:
                return ".jpg";
            case 2:
                return ".aac";
            case 3:
                return ".mp4";
            default:
                return ".log";
        }
    }

    /** All users (a copy of the list; the users are the kept ones). */
    public synchronized List<JsonObject> getUsers() {
        return new ArrayList<JsonObject>(mUsers);
    }
}
