// Backend replacement: a stand-in for the app's server, which can't be had here (README).
package callara.client.android.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Pet walks and the pet tracker (beibei). Walks: those near the user (within NEAR_DISTANCE, newest
 * first), those in a part of the map, one walk; the weather where the user is (the nearest seeded
 * city's). The tracker, as the backend sees a device: the user's pets that wear one, where each
 * is (an online device whose real-time reports are on reports now), its switches (real-time
 * location, fence walk, Bluetooth walk), a pet's track of a day and the days with one, its health
 * of a day (the steps' rank among the devices' pets of its race, what its food makes of the
 * calories) and the days with it, the user's notices, and the foods of a race.
 * Seed lists: walks (uid, petIds, end point, track "lat,lng|..."), weather, devices (petId,
 * onlineStatus, battery, last place), trackDays and healthDays (of the day dayOffset days before
 * the server's start; track points "lng,lat,minute of the day|..."), petFoods (energy: kcal per
 * 100 g). Coordinates are degrees times 1E6, distances in metres, times in ms.
 */
class WalkApi {

    private static final int NEAR_DISTANCE = 20000;
    /** A device's place counts as fresh for this long. */
    private static final long FRESH_TIME = 10 * 60 * 1000L;
    private static final long DAY = 24 * 3600 * 1000L;

    static void addHandlers(final PetServer server, final ServerData data) {
        final long today = dayStart(System.currentTimeMillis());
        server.handle("/walk/nearList", new PetServer.Answer() {
            @Override
            public JsonElement answer(Map<String, String> params, String body) {
                List<JsonObject> walks = new ArrayList<JsonObject>();
                synchronized (data) {
                    for (JsonObject walk : data.list("walks")) {
                        int distance = getDistance(walk, getLong(params, "lat"), getLong(params, "lng"));
                        if (distance <= NEAR_DISTANCE) {
                            walks.add(withDistance(data, walk, distance));
                        }
                    }
                }
                sortNewestFirst(walks);
                return newWalkList(ServerData.page(walks, (int) getLong(params, "pageNum"), (int) getLong(params, "pageSize")), walks.size());
            }
        });
        // the walks that ended inside the box, newest first
        server.handle("/walk/mapList", new PetServer.Answer() {
            @Override
            public JsonElement answer(Map<String, String> params, String body) {
                List<JsonObject> walks = new ArrayList<JsonObject>();
                synchronized (data) {
                    for (JsonObject walk : data.list("walks")) {
                        long lat = walk.get("lat").getAsLong(), lng = walk.get("lng").getAsLong();
                        if (lat <= getLong(params, "leftTopLat") && lat >= getLong(params, "rightBottomLat")
                                && lng >= getLong(params, "leftTopLng") && lng <= getLong(params, "rightBottomLng")) {
                            walks.add(withDistance(data, walk, getDistance(walk, getLong(params, "lat"), getLong(params, "lng"))));
                        }
                    }
                }
                sortNewestFirst(walks);
                return newWalkList(ServerData.page(walks, 1, (int) getLong(params, "pageSize")), walks.size());
            }
        });
        server.handle("/walk/info", new PetServer.Answer() {
            @Override
            public JsonElement answer(Map<String, String> params, String body) {
                synchronized (data) {
                    for (JsonObject walk : data.list("walks")) {
                        if (walk.get("walkId").getAsLong() == getLong(params, "walkId")) {
                            return toWalk(data, walk);
                        }
                    }
                }
                throw new PetServer.ServerException(4401, "This walk is no longer there");
            }
        });
        server.handle("/home/weather", new PetServer.Answer() {
            @Override
            public JsonElement answer(Map<String, String> params, String body) {
                JsonObject result = new JsonObject();
                JsonObject nearest = null;
                synchronized (data) {
                    for (JsonObject city : data.list("weather")) {
                        int distance = getDistance(city, getLong(params, "lat"), getLong(params, "lng"));
                        if (distance >= 0 && (nearest == null || distance < getDistance(nearest, getLong(params, "lat"), getLong(params, "lng")))) {
                            nearest = city;
                        }
                    }
                }
                if (nearest != null) {
                    JsonObject weather = new JsonObject();
                    weather.add("temperature", nearest.get("temperature"));
                    weather.add("walkIndex", nearest.get("walkIndex"));
                    result.add("weather", weather);
                }
                return result;
            }
        });
        server.handle("/device/petList", new PetServer.Answer() {
            @Override
            public JsonElement answer(Map<String, String> params, String body) {
                JsonObject user = server.getSignedInUser(params);
                JsonArray pets = new JsonArray();
                synchronized (data) {
                    for (JsonElement pet : user.getAsJsonArray("pets")) {
                        JsonObject device = findDevice(data, pet.getAsJsonObject().get("id").getAsLong());
                        if (device != null) {
                            JsonObject deviceInfo = new JsonObject();
                            deviceInfo.add("deviceId", device.get("deviceId"));
                            deviceInfo.add("onlineStatus", device.get("onlineStatus"));
                            JsonObject copy = pet.getAsJsonObject().deepCopy();
                            copy.add("deviceInfo", deviceInfo);
                            pets.add(copy);
                        }
                    }
                }
                JsonObject result = new JsonObject();
                result.add("pets", pets);
                return result;
            }
        });
        server.handle("/device/location", new PetServer.Answer() {
            @Override
            public JsonElement answer(Map<String, String> params, String body) {
                JsonObject user = server.getSignedInUser(params);
                JsonArray locations = new JsonArray();
                synchronized (data) {
                    for (String petId : params.get("petIds").split(",")) {
                        JsonObject device = getDevice(data, user, Long.parseLong(petId));
                        if (device.get("onlineStatus").getAsInt() != 3 && device.has("realTime")) {
                            device.addProperty("lastLocationTime", System.currentTimeMillis());
                        }
                        JsonObject location = new JsonObject();
                        for (String field : new String[]{"petId", "lat", "lng", "type", "accuracy", "electricity", "lastLocationTime"}) {
                            location.add(field, device.get(field));
                        }
                        location.addProperty("newdata", System.currentTimeMillis() - device.get("lastLocationTime").getAsLong() < FRESH_TIME ? 1 : 0);
                        locations.add(location);
                    }
                }
                JsonObject result = new JsonObject();
                result.add("petLocations", locations);
                return result;
            }
        });
        // the device's switches: each sets (open) or clears its flag; the answer tells how often it reports
        for (final String[] paths : new String[][]{{"/device/openRealTimeLocation", "/device/closeRealTimeLocation", "realTime"},
                {"/device/openWalk", "/device/closeWalk", "walking"}, {"/device/openBluetooth", "/device/closeBluetooth", "bluetooth"}}) {
            for (int i = 0; i < 2; i++) {
                final boolean open = i == 0;
                server.handle(paths[i], new PetServer.Answer() {
                    @Override
                    public JsonElement answer(Map<String, String> params, String body) {
                        JsonObject user = server.getSignedInUser(params);
                        JsonObject result = new JsonObject();
                        synchronized (data) {
                            JsonObject device = getDevice(data, user, getLong(params, "petId"));
                            if (open) {
                                device.addProperty(paths[2], true);
                            } else {
                                device.remove(paths[2]);
                            }
                            result.add("timeInterval", device.get("reportInterval"));
                        }
                        return result;
                    }
                });
            }
        }
        server.handle("/device/petLocationList", new PetServer.Answer() {
            @Override
            public JsonElement answer(Map<String, String> params, String body) {
                JsonObject user = server.getSignedInUser(params);
                long day = dayStart(getLong(params, "time"));
                StringBuilder locations = new StringBuilder();
                synchronized (data) {
                    getDevice(data, user, getLong(params, "petId"));
                    for (JsonObject track : getDays(data, "trackDays", getLong(params, "petId"))) {
                        if (getDay(track, today) == day) {
                            for (String point : track.get("points").getAsString().split("\\|")) {
                                String[] parts = point.split(",");
                                locations.append(locations.length() == 0 ? "" : "|").append(parts[0]).append(',').append(parts[1])
                                        .append(',').append(day + Long.parseLong(parts[2]) * 60000);
                            }
                        }
                    }
                }
                JsonObject result = new JsonObject();
                result.addProperty("locations", locations.toString());
                return result;
            }
        });
        server.handle("/device/petLocationStatus", new PetServer.Answer() {
            @Override
            public JsonElement answer(Map<String, String> params, String body) {
                return getDaysIn(data, "trackDays", getLong(params, "petId"), params.get("range"), today);
            }
        });
        server.handle("/device/petHealthStatus", new PetServer.Answer() {
            @Override
            public JsonElement answer(Map<String, String> params, String body) {
                return getDaysIn(data, "healthDays", getLong(params, "petId"), params.get("range"), today);
            }
        });
        server.handle("/device/healthManage", new PetServer.Answer() {
            @Override
            public JsonElement answer(Map<String, String> params, String body) {
                JsonObject user = server.getSignedInUser(params);
                long petId = getLong(params, "petId");
                long day = dayStart(getLong(params, "time"));
                JsonObject result = new JsonObject();
                synchronized (data) {
                    JsonObject device = getDevice(data, user, petId);
                    for (JsonObject health : getDays(data, "healthDays", petId)) {
                        if (getDay(health, today) == day) {
                            result = health.deepCopy();
                            result.remove("petId");
                            result.remove("dayOffset");
                            result.addProperty("updateTime", day);
                            result.addProperty("rank", getRank(data, health, today));
                            JsonObject food = device.has("foodId") ? findFood(data, device.get("foodId").getAsLong()) : null;
                            if (food != null) {
                                result.add("food", food);
                                result.addProperty("foodWeight", Math.round((health.get("normalCost").getAsInt() + health.get("sportsCost").getAsInt()) * 100f
                                        / food.get("energy").getAsInt()));
                            }
                        }
                    }
                }
                return result;
            }
        });
        // every notice is on unless the user switched some off (setting bits)
        server.handle("/device/getNotice", new PetServer.Answer() {
            @Override
            public JsonElement answer(Map<String, String> params, String body) {
                JsonObject user = server.getSignedInUser(params);
                JsonObject result = new JsonObject();
                result.addProperty("setting", user.has("deviceNotice") ? user.get("deviceNotice").getAsInt() : 0);
                return result;
            }
        });
        server.handle("/pet/foodList", new PetServer.Answer() {
            @Override
            public JsonElement answer(Map<String, String> params, String body) {
                JsonArray foods = new JsonArray();
                synchronized (data) {
                    for (JsonObject food : data.list("petFoods")) {
                        if (food.get("raceId").getAsLong() == getLong(params, "raceId")) {
                            foods.add(food);
                        }
                    }
                }
                return foods;
            }
        });
        server.handle("/pet/updateFood", new PetServer.Answer() {
            @Override
            public JsonElement answer(Map<String, String> params, String body) {
                JsonObject user = server.getSignedInUser(params);
                synchronized (data) {
                    JsonObject device = getDevice(data, user, getLong(params, "petId"));
                    if (findFood(data, getLong(params, "foodId")) == null) {
                        throw new PetServer.ServerException(4302, "This food is no longer there");
                    }
                    device.addProperty("foodId", getLong(params, "foodId"));
                }
                return null;
            }
        });
    }

    /** The walk as the app's WalkBean: with its walker and pets. */
    static JsonObject toWalk(ServerData data, JsonObject walk) {
        JsonObject result = walk.deepCopy();
        JsonObject user = data.getUser(walk.get("uid").getAsLong());
        result.add("user", data.getPublicUser(user));
        JsonArray pets = new JsonArray();
        for (JsonElement pet : user.getAsJsonArray("pets")) {
            if (walk.getAsJsonArray("petIds").contains(pet.getAsJsonObject().get("id"))) {
                pets.add(pet);
            }
        }
        result.add("pets", pets);
        return result;
    }

    /** The walk as the lists give it: with its distance from the user, without its track. */
    private static JsonObject withDistance(ServerData data, JsonObject walk, int distance) {
        JsonObject result = toWalk(data, walk);
        result.remove("locations");
        result.addProperty("distance", distance);
        return result;
    }

    private static void sortNewestFirst(List<JsonObject> walks) {
        Collections.sort(walks, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(b.get("endTime").getAsLong(), a.get("endTime").getAsLong());
            }
        });
    }

    private static JsonObject newWalkList(JsonArray walks, int count) {
        JsonObject result = new JsonObject();
        result.add("walkList", walks);
        result.addProperty("count", count);
        return result;
    }

    /** Metres from the position to the item's lat, lng (haversine); -1 without a position. */
    private static int getDistance(JsonObject item, long lat, long lng) {
        if (lat == 0 && lng == 0) {
            return -1;
        }
        double lat1 = Math.toRadians(lat / 1e6);
        double lat2 = Math.toRadians(item.get("lat").getAsLong() / 1e6);
        double dLng = Math.toRadians(item.get("lng").getAsLong() / 1e6 - lng / 1e6);
        double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return (int) Math.round(2 * 6371008.8 * Math.asin(Math.min(1, Math.sqrt(a))));
    }

    private static JsonObject findDevice(ServerData data, long petId) {
        for (JsonObject device : data.list("devices")) {
            if (device.get("petId").getAsLong() == petId) {
                return device;
            }
        }
        return null;
    }

    /** The device of the user's pet, or 4301. */
    private static JsonObject getDevice(ServerData data, JsonObject user, long petId) {
        JsonObject device = findDevice(data, petId);
        boolean isUsers = false;
        for (JsonElement pet : user.getAsJsonArray("pets")) {
            isUsers |= pet.getAsJsonObject().get("id").getAsLong() == petId;
        }
        if (device == null || !isUsers) {
            throw new PetServer.ServerException(4301, "This pet wears no tracker");
        }
        return device;
    }

    private static JsonObject findFood(ServerData data, long foodId) {
        for (JsonObject food : data.list("petFoods")) {
            if (food.get("id").getAsLong() == foodId) {
                return food;
            }
        }
        return null;
    }

    private static List<JsonObject> getDays(ServerData data, String name, long petId) {
        List<JsonObject> days = new ArrayList<JsonObject>();
        for (JsonObject day : data.list(name)) {
            if (day.get("petId").getAsLong() == petId) {
                days.add(day);
            }
        }
        return days;
    }

    /** The start of the item's day: dayOffset days before today. */
    private static long getDay(JsonObject item, long today) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(today);
        day.add(Calendar.DAY_OF_MONTH, -item.get("dayOffset").getAsInt());
        return day.getTimeInMillis();
    }

    /** The starts of the pet's days in "start,end" that have an item of the list. */
    private static JsonArray getDaysIn(ServerData data, String name, long petId, String range, long today) {
        long start = Long.parseLong(range.split(",")[0]);
        long end = Long.parseLong(range.split(",")[1]);
        JsonArray days = new JsonArray();
        synchronized (data) {
            for (JsonObject item : getDays(data, name, petId)) {
                long day = getDay(item, today);
                if (day >= start && day <= end) {
                    days.add(day);
                }
            }
        }
        return days;
    }

    /** 1 + how many pets of the same race took more steps on the same day. */
    private static int getRank(ServerData data, JsonObject health, long today) {
        long raceId = getRaceId(data, health.get("petId").getAsLong());
        int rank = 1;
        for (JsonObject other : data.list("healthDays")) {
            if (getDay(other, today) == getDay(health, today) && getRaceId(data, other.get("petId").getAsLong()) == raceId
                    && other.get("step").getAsInt() > health.get("step").getAsInt()) {
                rank++;
            }
        }
        return rank;
    }

    private static long getRaceId(ServerData data, long petId) {
        for (JsonObject device : data.list("devices")) {
            if (device.get("petId").getAsLong() == petId) {
                return device.get("raceId").getAsLong();
            }
        }
        return 0;
    }

    private static long dayStart(long time) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(time);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis();
    }

    private static long getLong(Map<String, String> params, String name) {
        return params.containsKey(name) ? Long.parseLong(params.get(name)) : 0;
    }
}
