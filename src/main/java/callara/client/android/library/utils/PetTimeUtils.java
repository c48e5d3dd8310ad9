package callara.client.android.library.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import yourpet.client.android.controller.R;

/**
 * Times as the share, walk and device screens show them.
 */
public class PetTimeUtils {

    /**
     * Under a minute "just now", under an hour "N min ago", under a day "N h ago", this year
     * "MM-dd HH:mm", earlier years "yyyy-MM-dd".
     */
    public static String timeFormatForShare(long time) {
        long passed = System.currentTimeMillis() - time;
        if (passed < 60 * 1000L) {
            return PetStringUtil.getString(R.string.time_just_now);
        } else if (passed < 60 * 60 * 1000L) {
            return String.format(PetStringUtil.getString(R.string.time_minutes_ago), passed / (60 * 1000L));
        } else if (passed < 24 * 60 * 60 * 1000L) {
            return String.format(PetStringUtil.getString(R.string.time_hours_ago), passed / (60 * 60 * 1000L));
        }
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        boolean isThisYear = then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
        return new SimpleDateFormat(isThisYear ? "MM-dd HH:mm" : "yyyy-MM-dd", Locale.getDefault()).format(new Date(time));
    }

    /** A moment as "MM-dd HH:mm". */
    public static String timeFormat(long time) {
        return new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
    }

    /** A duration (ms) as "HH:mm:ss". */
    public static String timeFormat8(long duration) {
        long seconds = Math.max(0, duration / 1000);
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /** The day of the time as "M-d", e.g. "3-5". */
    public static String timeFormat7(long time) {
        return new SimpleDateFormat("M-d", Locale.getDefault()).format(new Date(time));
    }
}
