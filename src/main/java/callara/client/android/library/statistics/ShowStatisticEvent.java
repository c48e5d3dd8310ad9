package callara.client.android.library.statistics;

import android.support.v4.util.ArrayMap;

import callara.client.android.library.controller.StatisticsController;

import java.util.Map;

/**
 * Statistics of the show (shares) screens.
 */
public class ShowStatisticEvent {

    /** Sends the event with one value, e.g. (12094, "type", 3). */
    public static void sendStatisticEvent(int eventId, String key, long value) {
        Map<String, Object> params = new ArrayMap<String, Object>();
        params.put(key, value);
        StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(eventId, params));
    }

    /** The event of a tap on an icon of a recommend page section, by the section's tag. */
    public static int getMomentRecommendListEvent(int tag) {
        switch (tag) {
            case 3:
                return 12014;
            case 4:
                return 12015;
            case 6:
                return 3011031;
            default:
                return 12012;
        }
    }
}
