package callara.client.android.utils;

/**
 * Null-safe string checks and small text filters.
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }

    /**
     * True for null, "" and text made only of whitespace.
     */
    public static boolean isEmptyOrBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean equals(String str1, String str2) {
        return str1 == null ? str2 == null : str1.equals(str2);
    }

    public static boolean contains(String str, String searchStr) {
        return str != null && searchStr != null && str.contains(searchStr);
    }

    /**
     * Only digits, at least one: "12" is a number, "", "-1" and "1.5" are not.
     */
    public static boolean isNumber(String str) {
        return str != null && str.matches("[0-9]+");
    }

    /**
     * Every line break (and the blanks around it) becomes one space, so the text stays on one line.
     */
    public static String filterNewline(String str) {
        return str == null ? null : str.replaceAll("[ \\t]*[\\r\\n]+[ \\t]*", " ");
    }

    /**
     * Trims the text and shrinks every run of blanks inside a line to one space.
     */
    public static String filterSpace(String str) {
        return str == null ? null : str.trim().replaceAll("[ \\t\\u3000]+", " ");
    }
}
