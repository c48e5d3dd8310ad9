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
}
