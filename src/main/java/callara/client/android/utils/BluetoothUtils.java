package callara.client.android.utils;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;

/**
 * The device's Bluetooth: whether it is on, and the system's prompt to switch it on.
 */
public class BluetoothUtils {

    public static boolean isBluetoothOn(Context context) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /** The answer comes to the activity's onActivityResult with the request code. */
    public static void askUserToEnableBluetoothForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), requestCode);
    }
}
