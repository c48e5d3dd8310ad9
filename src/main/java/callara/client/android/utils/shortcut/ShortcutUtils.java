/*
 * Asks the home screen for a shortcut that opens the given intent with this title and icon. The
 * call returns at once, and nothing here learns whether the launcher accepted it.
 */
package callara.client.android.utils.shortcut;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.os.Build;

/**
 * Puts a shortcut for an intent on the home screen: through ShortcutManager from Android O on,
 * through the launcher's install broadcast before.
 */
public class ShortcutUtils {

    private static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";

    public static void addShortcut(Context context, Intent intent, String title, boolean duplicate, Bitmap icon) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
            // When the manager is missing or pinning is unsupported, nothing happens and nothing
            // is reported.
            if (shortcutManager != null && shortcutManager.isRequestPinShortcutSupported()) {
                // The title doubles as the shortcut id, so two requests with one title name the
                // same shortcut; the duplicate flag plays no part on this path.
                ShortcutInfo info = new ShortcutInfo.Builder(context, title)
                        .setShortLabel(title)
                        .setIcon(Icon.createWithBitmap(icon))
                        .setIntent(intent)
                        .build();
                // A null callback means no result is delivered once the user confirms or declines
                // the pin.
                shortcutManager.requestPinShortcut(info, null);
            }
        } else {
            Intent shortcut = new Intent(ACTION_INSTALL_SHORTCUT);
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
            shortcut.putExtra("duplicate", duplicate);
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
            context.sendBroadcast(shortcut);
        }
    }
}
