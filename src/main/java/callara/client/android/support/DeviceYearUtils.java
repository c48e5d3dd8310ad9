package callara.client.android.support;

import android.content.Context;

/**
 * How strong the device is, from the heap the system gives the app: 1 low (under 128 MB), 2 middle
 * (under 256 MB), 3 high.
 */
public class DeviceYearUtils {

    public static int getDeviceLevel(Context context) {
        long maxMemory = Runtime.getRuntime().maxMemory();
        if (maxMemory < 128L * 1024 * 1024) {
            return 1;
        } else if (maxMemory < 256L * 1024 * 1024) {
            return 2;
        }
        return 3;
    }
}
