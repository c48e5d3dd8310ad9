package callara.client.android.utils;

/**
 * Distances as the lists show them.
 */
public class LocationUtils {

    /** Metres as "350m" or "2.4km"; "" for an unknown (negative) distance. */
    public static String covertSelfDistance(int distance) {
        if (distance < 0) {
            return "";
        }
        if (distance < 1000) {
            return distance + "m";
        }
        return String.format(java.util.Locale.US, "%.1fkm", distance / 1000f);
    }
}
