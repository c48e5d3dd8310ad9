package callara.client.android.petstar.eventhandler;

import android.media.Ringtone;

import org.greenrobot.eventbus.Subscribe;

import callara.client.android.petstar.ProxyApplication;
import callara.client.android.petstar.ui.event.LoginEvent;

/**
 * App-wide handler of the smart tracker's (beibei) events. It owns the two fence alarms, which
 * sound when a pet leaves its Bluetooth or GPS fence; a new login stops both.
 */
public class HardwareBeiBeiEventHandler {

    private final ProxyApplication mApplication;
    private Ringtone mBluetoothFenceBeep;
    private Ringtone mGPSFenceBeep;

    public HardwareBeiBeiEventHandler(ProxyApplication application) {
        mApplication = application;
    }

    public void stopBluetoothFenceBeepManager() {
        if (mBluetoothFenceBeep != null) {
            mBluetoothFenceBeep.stop();
            mBluetoothFenceBeep = null;
        }
    }

    public void stopGPSFenceBeepManager() {
        if (mGPSFenceBeep != null) {
            mGPSFenceBeep.stop();
            mGPSFenceBeep = null;
        }
    }

    @Subscribe
    public void onEvent(LoginEvent event) {
        stopBluetoothFenceBeepManager();
        stopGPSFenceBeepManager();
    }
}
