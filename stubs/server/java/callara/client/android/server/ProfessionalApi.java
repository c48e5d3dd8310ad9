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
 * A professional's (professionalType 1 expert, 2 professional) answer manager: daily task cards
 * and the month, counted from the professional's answers (the helps' reviews; "accepted": 1 when
 * the asker accepted it); the questions the professional is invited to and those nobody has
 * answered yet. Seed lists "helpInvites" (helpId, uid, time), "professionalTasks" (cards of one or
 * two counters: taskName, coinCount, limit (-1: none), action, counted today: answer,
 * invitedAnswer, accepted or share), "professionalMonth" (answerTarget, acceptedTarget, aboutUrl,
 * rewardAboutUrl) and "helpAnswers" (helpId, uid, content, createTime, accepted), added to the
 * helps' reviews at the start.
 */
final class ProfessionalApi {

    static final int CODE_NOT_PROFESSIONAL = 4501;

    private ProfessionalApi() {
    }

    static void addHandlers(final PetServer server, final ServerData data) {
        UsersApi.relativeTimes(data, "createTime", "helpAnswers");
        UsersApi.relativeTimes(data, "time", "helpInvites");
        synchronized (data) {
            for (JsonObject answer : data.list("helpAnswers")) {
                JsonObject help = findHelp(data, answer.get("helpId").getAsLong());
                if (!help.has("reviews")) {
                    help.add("reviews", new JsonArray());
                }
                JsonObject review = answer.deepCopy();
                review.remove("helpId");
                help.getAsJsonArray("reviews").add(review);
            }
        }
        server.handle("/professional/taskManager", new PetServer.Answer() {
            @Override
            public JsonElement answer(Map<String, String> params, String body) {
                JsonObject user = server.getSignedInUser(params);
                int professionalType = user.has("professionalType") ? user.get("professionalType").getAsInt() : 0;
                if (professionalType != 1 && professionalType != 2) {
                    throw new PetServer.ServerException(CODE_NOT_PROFESSIONAL, "Only experts and professionals have an answer manager");
                }
                long uid = UsersApi.uid(user);
                synchronized (data) {
                    JsonObject month = data.list("professionalMonth").get(0);
                    JsonArray cards = new JsonArray();
                    for (JsonObject card : data.list("professionalTasks")) {
                        JsonArray limitList = new JsonArray();
                        for (JsonElement counter : card.getAsJsonArray("limitList")) {
                            JsonObject bean = counter.getAsJsonObject().deepCopy();
                            bean.addProperty("finishCount", count(data, uid, bean.remove("action").getAsString(), CoinApi.today()));
                            limitList.add(bean);
                        }
                        JsonObject bean = new JsonObject();
                        bean.add("limitList", limitList);
                        cards.add(bean);
                    }
                    Calendar calendar = Calendar.getInstance();
                    Calendar monthStart = Calendar.getInstance();
                    monthStart.setTimeInMillis(CoinApi.today());
                    monthStart.set(Calendar.DAY_OF_MONTH, 1);
                    JsonObject monthly = new JsonObject();
                    int answers = count(data, uid, "answer", monthStart.getTimeInMillis());
                    int accepted = count(data, uid, "accepted", monthStart.getTimeInMillis());
                    monthly.addProperty("answerCount", answers);
                    monthly.addProperty("unAnswerCount", Math.max(0, month.get("answerTarget").getAsInt() - answers));
                    monthly.addProperty("acceptedCount", accepted);
                    monthly.addProperty("unAcceptedCount", Math.max(0, month.get("acceptedTarget").getAsInt() - accepted));
                    monthly.addProperty("dayCount", professionalType == 1
                            ? calendar.getActualMaximum(Calendar.DAY_OF_MONTH) - calendar.get(Calendar.DAY_OF_MONTH) + 1 : 0);
                    monthly.add("aboutUrl", month.get("aboutUrl"));
                    JsonObject result = new JsonObject();
                    result.addProperty("coinCount", CoinApi.balance(data, uid, 1));
                    result.addProperty("professionalType", professionalType);
                    result.add("rewardAboutUrl", month.get("rewardAboutUrl"));
                    result.add("dailyTaskList", cards);
                    result.add("monthlyTask", monthly);
                    return result;
                }
            }
        });
        // the latest invitation first
        server.handle("/professional/invitedList", new PetServer.Answer() {
            @Override
            public JsonElement answer(Map<String, String> params, String body) {
                long uid = UsersApi.uid(server.getSignedInUser(params));
                synchronized (data) {
                    List<JsonObject> invites = new ArrayList<JsonObject>();
                    for (JsonObject invite : data.list("helpInvites")) {
                        if (UsersApi.uid(invite) == uid) {
                            invites.add(invite);
                        }
                    }
                    Collections.sort(invites, new Comparator<JsonObject>() {
                        @Override
                        public int compare(JsonObject a, JsonObject b) {
                            return Long.compare(b.get("time").getAsLong(), a.get("time").getAsLong());
                        }
                    });
                    List<JsonObject> helps = new ArrayList<JsonObject>();
                    for (JsonObject invite : invites) {
                        helps.add(findHelp(data, invite.get("helpId").getAsLong()));
                    }
                    return page(data, helps, params);
                }
            }
        });
        // the questions of others without an answer: sortType 1 the newest, 2 the earliest first
        server.handle("/professional/unSolveList", new PetServer.Answer() {
            @Override
            public JsonElement answer(final Map<String, String> params, String body) {
                long uid = UsersApi.uid(server.getSignedInUser(params));
                synchronized (data) {
                    List<JsonObject> helps = new ArrayList<JsonObject>();
                    for (JsonObject help : data.list("helps")) {
                        if (UsersApi.uid(help) != uid && (!help.has("reviews") || help.getAsJsonArray("reviews").size() == 0)) {
                            helps.add(help);
                        }
                    }
                    Collections.sort(helps, new Comparator<JsonObject>() {
                        @Override
                        public int compare(JsonObject a, JsonObject b) {
                            int order = Long.compare(a.get("createTime").getAsLong(), b.get("createTime").getAsLong());
                            return "2".equals(params.get("sortType")) ? order : -order;
                        }
                    });
                    return page(data, helps, params);
                }
            }
        });
    }

    private static JsonObject findHelp(ServerData data, long id) {
        for (JsonObject help : data.list("helps")) {
            if (help.get("id").getAsLong() == id) {
                return help;
            }
        }
        throw new PetServer.ServerException(4202, "This post was deleted");
    }

    /** The page of the helps as the app's ProssfessionalInvitedBean. */
    private static JsonObject page(ServerData data, List<JsonObject> helps, Map<String, String> params) {
        JsonArray page = new JsonArray();
        for (JsonElement item : ServerData.page(helps, Integer.parseInt(params.get("pageNum")), Integer.parseInt(params.get("pageSize")))) {
            JsonObject help = item.getAsJsonObject();
            JsonObject bean = new JsonObject();
            bean.add("id", help.get("id"));
            bean.add("title", help.get("title"));
            bean.addProperty("reviewCount", help.has("reviews") ? help.getAsJsonArray("reviews").size() : 0);
            bean.add("createTime", help.get("createTime"));
            bean.add("user", data.getPublicUser(data.getUser(UsersApi.uid(help))));
            page.add(bean);
        }
        JsonObject result = new JsonObject();
        result.add("helps", page);
        result.addProperty("count", helps.size());
        return result;
    }

    /** How often since the time the user answered (invited or not), had an answer accepted, or shared. */
    private static int count(ServerData data, long uid, String action, long since) {
        int count = 0;
        if (action.equals("share")) {
            for (JsonObject share : data.list("shares")) {
                count += UsersApi.uid(share) == uid && share.get("createTime").getAsLong() >= since ? 1 : 0;
            }
            return count;
        }
        for (JsonObject help : data.list("helps")) {
            boolean isInvited = false;
            for (JsonObject invite : data.list("helpInvites")) {
                isInvited |= UsersApi.uid(invite) == uid && invite.get("helpId").getAsLong() == help.get("id").getAsLong();
            }
            for (JsonElement item : help.has("reviews") ? help.getAsJsonArray("reviews") : new JsonArray()) {
                JsonObject review = item.getAsJsonObject();
                if (UsersApi.uid(review) == uid && review.get("createTime").getAsLong() >= since
                        && (action.equals("answer") || action.equals("invitedAnswer") && isInvited
                        || action.equals("accepted") && review.has("accepted") && review.get("accepted").getAsInt() == 1)) {
                    count++;
                }
            }
        }
        return count;
    }
}
