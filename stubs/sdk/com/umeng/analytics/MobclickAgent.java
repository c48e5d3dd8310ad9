// Stand-in for Umeng's MobclickAgent (the analytics service can't be had): accepts events and
// keeps the latest ones in memory ("eventId" or "eventId label"), where they can be read.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MobclickAgent {

    private static final int MAX_EVENTS = 100;
    private static final LinkedList<String> sEvents = new LinkedList<String>();

    public static void onEvent(Context context, String eventId) {
        record(eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        record(eventId + " " + label);
    }

    private static synchronized void record(String event) {
        sEvents.add(event);
        if (sEvents.size() > MAX_EVENTS) {
            sEvents.removeFirst();
        }
    }

    public static synchronized List<String> getEvents() {
        return new ArrayList<String>(sEvents);
    }
}
