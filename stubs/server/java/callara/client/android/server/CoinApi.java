// Backend replacement: a stand-in for the app's server, which can't be had here (README).
package callara.client.android.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Coins and diamonds: the history of the user's changes and the coin tasks. Seed lists
 * "coinHistory" (uid, taskType (0: no task), taskName, icon, coinCount (negative: spent),
 * currencyType 1 coins or 2 diamonds, createTime) and "coinTasks" (id, taskType, name, icon,
 * coinCount, limit, daily 1: the limit is a day's). What the user did of a task is counted from its
 * data: a complete profile (1), a pet (2), today's shares (6), comments (7), likes (9) and walks
 * (33); each of those not paid yet (up to the limit) is paid into the history before the tasks, the
 * history or a balance is answered. A balance is the history's sum.
 */
final class CoinApi {

    private CoinApi() {
    }

    static void addHandlers(final PetServer server, final ServerData data) {
        UsersApi.relativeTimes(data, "createTime", "coinHistory");
        // the user's changes before "time" (0: the newest first); pageNextNo: the last one's time
        server.handle("/coin/history", new PetServer.Answer() {
            @Override
            public JsonElement answer(Map<String, String> params, String body) {
                JsonObject user = server.getSignedInUser(params);
                long uid = UsersApi.uid(user);
                long time = Long.parseLong(params.get("time"));
                synchronized (data) {
                    pay(data, user);
                    List<JsonObject> history = history(data, uid);
                    JsonArray page = new JsonArray();
                    long pageNextNo = 0;
                    for (JsonObject item : history) {
                        long createTime = item.get("createTime").getAsLong();
                        if ((time == 0 || createTime < time) && page.size() < Integer.parseInt(params.get("pageSize"))) {
                            page.add(item);
                            pageNextNo = createTime;
                        }
                    }
                    JsonObject result = new JsonObject();
                    result.add("coinHistoryList", page);
                    result.addProperty("count", history.size());
                    result.addProperty("pageNextNo", pageNextNo);
                    return result;
                }
            }
        });
        server.handle("/coin/tasks", new PetServer.Answer() {
            @Override
            public JsonElement answer(Map<String, String> params, String body) {
                JsonObject user = server.getSignedInUser(params);
                JsonArray tasks = new JsonArray();
                synchronized (data) {
                    pay(data, user);
                    for (JsonObject task : data.list("coinTasks")) {
                        JsonObject bean = task.deepCopy();
                        bean.addProperty("finishCount", paid(data, user, task));
                        bean.addProperty("todayFinish", paidToday(data, user, task) ? 1 : 0);
                        tasks.add(bean);
                    }
                }
                JsonObject result = new JsonObject();
                result.add("tasks", tasks);
                return result;
            }
        });
        server.handle("/coin/task/isFinish", new PetServer.Answer() {
            @Override
            public JsonElement answer(Map<String, String> params, String body) {
                JsonObject user = server.getSignedInUser(params);
                synchronized (data) {
                    for (JsonObject task : data.list("coinTasks")) {
                        if (task.get("taskType").getAsInt() == Integer.parseInt(params.get("taskType"))) {
                            return new JsonPrimitive(Math.max(paid(data, user, task), done(data, user, task)) >= task.get("limit").getAsInt());
                        }
                    }
                }
                return new JsonPrimitive(false);
            }
        });
    }

    /** The user's coins (currencyType 1) or diamonds (2), with the rewards earned so far paid. */
    static long balance(ServerData data, long uid, int currencyType) {
        long balance = 0;
        synchronized (data) {
            pay(data, data.getUser(uid));
            for (JsonObject item : data.list("coinHistory")) {
                if (UsersApi.uid(item) == uid && item.get("currencyType").getAsInt() == currencyType) {
                    balance += item.get("coinCount").getAsLong();
                }
            }
        }
        return balance;
    }

    /** Pays into the history each task the user did and was not paid for yet (up to its limit). */
    private static void pay(ServerData data, JsonObject user) {
        for (JsonObject task : data.list("coinTasks")) {
            for (int paid = paid(data, user, task), done = done(data, user, task); paid < done; paid++) {
                JsonObject item = new JsonObject();
                item.add("uid", user.get("uid"));
                item.add("taskType", task.get("taskType"));
                item.add("taskName", task.get("name"));
                item.add("icon", task.get("icon"));
                item.add("coinCount", task.get("coinCount"));
                item.addProperty("currencyType", 1);
                item.addProperty("createTime", System.currentTimeMillis());
                data.list("coinHistory").add(item);
            }
        }
    }

    /** Midnight today, server time. */
    static long today() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    private static List<JsonObject> history(ServerData data, long uid) {
        List<JsonObject> history = new ArrayList<JsonObject>();
        for (JsonObject item : data.list("coinHistory")) {
            if (UsersApi.uid(item) == uid) {
                history.add(item);
            }
        }
        Collections.sort(history, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(b.get("createTime").getAsLong(), a.get("createTime").getAsLong());
            }
        });
        return history;
    }

    private static boolean isDaily(JsonObject task) {
        return task.get("daily").getAsInt() == 1;
    }

    /** How often the task was paid to the user (today, for a daily task). */
    private static int paid(ServerData data, JsonObject user, JsonObject task) {
        int paid = 0;
        for (JsonObject item : history(data, UsersApi.uid(user))) {
            if (item.get("taskType").getAsInt() == task.get("taskType").getAsInt() && (!isDaily(task) || item.get("createTime").getAsLong() >= today())) {
                paid++;
            }
        }
        return paid;
    }

    private static boolean paidToday(ServerData data, JsonObject user, JsonObject task) {
        for (JsonObject item : history(data, UsersApi.uid(user))) {
            if (item.get("taskType").getAsInt() == task.get("taskType").getAsInt() && item.get("createTime").getAsLong() >= today()) {
                return true;
            }
        }
        return false;
    }

    /** How often the user did the task (today, for a daily task), up to its limit. */
    private static int done(ServerData data, JsonObject user, JsonObject task) {
        long uid = UsersApi.uid(user);
        int done = 0;
        switch (task.get("taskType").getAsInt()) {
            case 1:
                done = user.has("icon") && user.has("birthday") ? 1 : 0;
                break;
            case 2:
                done = user.getAsJsonArray("pets").size() > 0 ? 1 : 0;
                break;
            case 6:
                done = countToday(data.list("shares"), uid, "createTime");
                break;
            case 7:
                done = countToday(data.list("shareReviews"), uid, "createTime");
                break;
            case 9:
                for (JsonObject share : data.list("shares")) {
                    done += countToday(share.getAsJsonArray("likes"), uid, "time");
                }
                break;
            case 33:
                done = countToday(data.list("walks"), uid, "startTime");
                break;
            default:
                break;
        }
        return Math.min(done, task.get("limit").getAsInt());
    }

    private static int countToday(Iterable<? extends JsonElement> items, long uid, String timeField) {
        int count = 0;
        for (JsonElement item : items) {
            if (UsersApi.uid(item.getAsJsonObject()) == uid && item.getAsJsonObject().get(timeField).getAsLong() >= today()) {
                count++;
            }
        }
        return count;
    }
}
