package callara.client.android.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;

/**
 * Small helpers: byte order of flag words, the clipboard, full-screen windows.
 */
public class Helper {

    /**
     * Big-endian bytes of the value: 0x01020304 gives {1, 2, 3, 4}, so index 3 holds the lowest 8
     * bits.
     */
    public static byte[] int2Bytes(int value) {
        return new byte[] {(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    public static void setPrimaryClip(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /**
     * True when screens draw under a translucent status bar (KitKat and later), so content at the
     * top must leave the status bar's height free.
     */
    public static boolean isFullScreen() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
}
