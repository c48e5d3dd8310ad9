package callara.client.android.petstar.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started for a few seconds when the system is about to kill the app in the background: a
 * process with a running service is kept longer.
 */
public class LowMemoryService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
