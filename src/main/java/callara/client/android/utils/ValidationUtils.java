package callara.client.android.utils;

/**
 * Checks for values typed in by the user or read from the server.
 */
public class ValidationUtils {

    /**
     * True for null and for text that is empty after trimming.
     */
    public static boolean isEmpty(String str) {
        return StringUtils.isEmptyOrBlank(str);
    }

    /**
     * True for a non-empty run of digits, such as "640".
     */
    public static boolean isNumber(String str) {
        return StringUtils.isNumber(str);
    }
}
