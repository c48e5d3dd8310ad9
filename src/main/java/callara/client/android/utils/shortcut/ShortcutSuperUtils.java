/*
 * From Android O on, only the shortcut's title is compared, against the pinned shortcuts' short
 * labels, and the intent is ignored. Before O, a row in a launcher's favorites table must match
 * both the title and the intent.
 */
package callara.client.android.utils.shortcut;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

/**
 * Tells whether the home screen already holds a shortcut with this title: the pinned shortcuts
 * from Android O on, the launcher's favorites table before.
 */
public class ShortcutSuperUtils {

    /**
     * The authorities are tried in this order, and the first launcher whose query returns a cursor
     * decides the answer.
     */
    private static final String[] LAUNCHER_AUTHORITIES = {
            "com.android.launcher3.settings", "com.android.launcher2.settings", "com.android.launcher.settings"};

    public static boolean isShortCutExist(Context context, String title, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
            if (shortcutManager != null) {
                for (ShortcutInfo info : shortcutManager.getPinnedShortcuts()) {
                    if (TextUtils.equals(title, info.getShortLabel())) {
                        return true;
                    }
                }
            }
            // On O and later, a missing ShortcutManager or no equal label gives false, and the
            // launcher tables are never queried.
            return false;
        }
        for (String authority : LAUNCHER_AUTHORITIES) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(Uri.parse("content://" + authority + "/favorites?notify=true"),
                        new String[]{"title"}, "title=? and intent=?",
                        new String[]{title, intent.toUri(0)}, null);
                if (cursor != null) {
                    // A readable table ends the search: a count of zero gives false without trying
                    // the next authority.
                    return cursor.getCount() > 0;
                }
            } catch (Exception e) {
                // this launcher is not installed or not readable, try the next one
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return false;
    }
}
