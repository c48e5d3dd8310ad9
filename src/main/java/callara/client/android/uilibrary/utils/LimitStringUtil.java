package callara.client.android.uilibrary.utils;

/**
 * Cuts texts to the length a place takes, counted as EditTextUtil counts it (a wide character
 * counts two).
 */
public class LimitStringUtil {

    /**
     * The text, cut after maxLength counted units; null stays null.
     */
    public static String limitString(String text, int maxLength) {
        return text == null ? null : text.substring(0, EditTextUtil.getCutIndex(text, maxLength));
    }
}
