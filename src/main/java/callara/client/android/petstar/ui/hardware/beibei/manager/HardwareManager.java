package callara.client.android.petstar.ui.hardware.beibei.manager;

import android.bluetooth.BluetoothAdapter;
import android.os.Handler;
import android.os.Looper;

/**
 * Runs the smart tracker's (beibei) work that outlives a screen: a hardware walk, the Bluetooth
 * scan for the tracker, and the repeated location requests for a pet.
 */
public class HardwareManager {

    private boolean isWalkRunning;
    private BluetoothAdapter.LeScanCallback mLeScanCallback;
    private Runnable mLocationRunnable;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private HardwareManager() {
    }

    public static HardwareManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        public static final HardwareManager INSTANCE = new HardwareManager();
    }

    public void stopWalk() {
        isWalkRunning = false;
    }

    public void stopScanBluetoothDevice() {
        if (mLeScanCallback != null) {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter != null) {
                adapter.stopLeScan(mLeScanCallback);
            }
            mLeScanCallback = null;
        }
    }

    public void stopLocation() {
        if (mLocationRunnable != null) {
            mHandler.removeCallbacks(mLocationRunnable);
            mLocationRunnable = null;
        }
    }
}
