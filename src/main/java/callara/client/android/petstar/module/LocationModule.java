package callara.client.android.petstar.module;

import android.content.Context;
import android.location.LocationManager;

import callara.client.android.exception.ClientException;
import callara.client.android.library.location.ClientLatLng;
import callara.client.android.library.location.ClientLocation;
import callara.client.android.library.location.ClientLocationManager;
import callara.client.android.library.location.ClientLocationStore;

/**
 * Gets the user's location for a screen and tells its callback: first the last known one when
 * asked for, then a fresh fix (with its address when asked for). It also tells whether GPS is on,
 * and when GPS was switched on while the screen was away.
 */
public class LocationModule extends BaseModule {

    public interface LocationModuleCallback {
        void onGetClientLocation(ClientLatLng clientLatLng, boolean isCache);

        void onGetClientLocation(ClientLocation clientLocation, boolean isCache);

        void onCheckGpsDisEnable();

        void onCheckGpsEnable();

        void onGetClientLocationError(ClientException e);

        void onGPSChangeEnable();
    }

    private final ModuleManager mModuleManager;
    private final LocationModuleCallback mCallback;
    private ClientLocationManager mClientLocationManager;
    private boolean isWaitGpsEnable;

    public LocationModule(ModuleManager moduleManager, LocationModuleCallback callback) {
        mModuleManager = moduleManager;
        mCallback = callback;
    }

    /**
     * @param isUseCache    first answer with the last known location, if any
     * @param isNeedAddress also answer with the address (city) of the fix
     * @param isCheckGps    tell whether GPS is on before locating
     */
    public void getClientLocation(boolean isUseCache, boolean isNeedAddress, boolean isCheckGps) {
        getClientLocation(isUseCache, isNeedAddress, isCheckGps, true);
    }

    /**
     * @param isUseGps locate by GPS when it is on (else by the network)
     */
    public void getClientLocation(boolean isUseCache, boolean isNeedAddress, boolean isCheckGps, boolean isUseGps) {
        if (isCheckGps) {
            if (isGpsEnable()) {
                mCallback.onCheckGpsEnable();
            } else {
                isWaitGpsEnable = true;
                mCallback.onCheckGpsDisEnable();
            }
        }
        if (isUseCache) {
            ClientLatLng clientLatLng = ClientLocationStore.getInstance().getLastClientLatLng();
            if (clientLatLng != null) {
                mCallback.onGetClientLocation(clientLatLng, true);
            }
            ClientLocation clientLocation = ClientLocationStore.getInstance().getLastClientLocation();
            if (isNeedAddress && clientLocation != null) {
                mCallback.onGetClientLocation(clientLocation, true);
            }
        }
        if (mClientLocationManager == null) {
            mClientLocationManager = new ClientLocationManager(mModuleManager.getActivity(), new ClientLocationManager.ClientLocationListener() {
                @Override
                public void onSuccess(ClientLocationManager clientLocationManager, ClientLatLng clientLatLng) {
                    mCallback.onGetClientLocation(clientLatLng, false);
                }

                @Override
                public void onSuccess(ClientLocationManager clientLocationManager, ClientLocation clientLocation) {
                    mCallback.onGetClientLocation(clientLocation, false);
                }

                @Override
                public void onError(ClientLocationManager clientLocationManager, ClientException exception) {
                    mCallback.onGetClientLocationError(exception);
                }
            });
        }
        mClientLocationManager.requestLocation(isNeedAddress, isUseGps);
    }

    private boolean isGpsEnable() {
        LocationManager locationManager = (LocationManager) mModuleManager.getActivity().getSystemService(Context.LOCATION_SERVICE);
        return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    @Override
    public void onActivityResume() {
        // back from the system settings with GPS switched on
        if (isWaitGpsEnable && isGpsEnable()) {
            isWaitGpsEnable = false;
            mCallback.onGPSChangeEnable();
        }
    }

    @Override
    public void onActivityRelease() {
        if (mClientLocationManager != null) {
            mClientLocationManager.release();
            mClientLocationManager = null;
        }
    }

    @Override
    public String getModuleName() {
        return "LocationModule";
    }
}
