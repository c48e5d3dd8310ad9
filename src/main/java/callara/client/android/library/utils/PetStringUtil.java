package callara.client.android.library.utils;

import callara.client.android.library.BaseApplication;

/**
 * Reads strings of the app's resources (in the current language) where no context is at hand.
 */
public class PetStringUtil {

    public static String getString(int resId) {
        return BaseApplication.app.getResources().getString(resId);
    }
}
