package callara.client.android.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Calendar fields of a time in millis (local time zone) and the FFmpeg time format.
 */
public class TimeUtils {

    public static int getYear(long timeMills) {
        return getCalendar(timeMills).get(Calendar.YEAR);
    }

    /**
     * 1 for January.
     */
    public static int getMonth(long timeMills) {
        return getCalendar(timeMills).get(Calendar.MONTH) + 1;
    }

    public static int getDay(long timeMills) {
        return getCalendar(timeMills).get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Midnight at the start of the day that holds timeMills.
     */
    public static long getDayMills(long timeMills) {
        Calendar calendar = getCalendar(timeMills);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * A duration or offset in millis as "HH:mm:ss.SSS" (for FFmpeg's -ss and -t); 1500 gives
     * "00:00:01.500".
     */
    public static String formatGMTTime(long timeMills) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(timeMills);
    }

    private static Calendar getCalendar(long timeMills) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMills);
        return calendar;
    }
}
