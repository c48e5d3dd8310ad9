package callara.client.android.library.utils;

import android.util.Log;

import callara.client.android.library.account.AccountManager;
import callara.client.android.library.controller.StatisticsController;
import callara.client.android.library.statistics.CrashStatistics;

/**
 * Reports an exception that the app caught and survived: it goes to the statistics server as a
 * crash event (title, description and stack trace).
 */
public class ExceptionLogUtils {

    public static void postCatchedException(String title, String describ) {
        postCatchedException(title, describ, null);
    }

    public static void postCatchedException(String title, String describ, Throwable e) {
        CrashStatistics statistics = new CrashStatistics();
        statistics.uid = AccountManager.getInstance().getLoginAccount().getUid();
        statistics.time = System.currentTimeMillis();
        statistics.title = title;
        statistics.describ = describ;
        statistics.trace = e == null ? "" : Log.getStackTraceString(e);
        StatisticsController.getInstance().onStatisticsEvent(statistics);
    }
}
