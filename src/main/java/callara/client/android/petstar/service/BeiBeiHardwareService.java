package callara.client.android.petstar.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import callara.client.android.petstar.ui.hardware.beibei.manager.HardwareManager;

/**
 * Keeps the app's process alive while a device walk (fence or Bluetooth) runs with no screen
 * open; HardwareManager holds the walk. It stops itself once neither runs.
 */
public class BeiBeiHardwareService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!HardwareManager.getInstance().isWalkRunning() && !HardwareManager.getInstance().isBluetoothScanRunning()) {
            stopSelf();
            return START_NOT_STICKY;
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
