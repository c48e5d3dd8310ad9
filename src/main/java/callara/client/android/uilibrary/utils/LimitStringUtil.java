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
        if (text == null) {
            return null;
        }
        int length = 0;
        for (int i = 0; i < text.length(); i++) {
            length += text.charAt(i) > 0xff ? 2 : 1;
            if (length > maxLength) {
                return text.substring(0, i);
            }
        }
        return text;
    }
}
