package callara.client.android.uilibrary.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Limits the length of an edit text, counted in units where a wide (CJK) character counts 2 and
 * any other character 1, so a limit of 32 takes 32 letters or 16 Chinese characters.
 */
public class EditTextUtil {

    public interface OnLimitLengthListener {
        /**
         * Called after each change with the limit and the current counted length.
         */
        void limit(long limitCount, long overCount);
    }

    public static void autoLimitLength(EditText editText, int maxLength) {
        autoLimitLength(editText, maxLength, null);
    }

    /**
     * Text typed or pasted past the limit is cut off at the end.
     */
    public static void autoLimitLength(EditText editText, final int maxLength, final OnLimitLengthListener listener) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = calculateLength(s, true);
                if (length > maxLength) {
                    // Deleting calls this method again with the cut text.
                    s.delete(getCutIndex(s, maxLength), s.length());
                    return;
                }
                if (listener != null) {
                    listener.limit(maxLength, length);
                }
            }
        });
    }

    /**
     * The counted length; with wideAsTwo false every character counts 1.
     */
    public static int calculateLength(CharSequence text, boolean wideAsTwo) {
        int length = 0;
        for (int i = 0; i < text.length(); i++) {
            length += wideAsTwo && text.charAt(i) > 0xff ? 2 : 1;
        }
        return length;
    }

    // Index of the first character that no longer fits in maxLength.
    static int getCutIndex(CharSequence text, int maxLength) {
        int length = 0;
        for (int i = 0; i < text.length(); i++) {
            length += text.charAt(i) > 0xff ? 2 : 1;
            if (length > maxLength) {
                return i > 0 && Character.isSurrogatePair(text.charAt(i - 1), text.charAt(i)) ? i - 1 : i;
            }
        }
        return text.length();
    }
}
