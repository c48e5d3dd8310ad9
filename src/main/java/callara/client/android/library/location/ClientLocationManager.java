/*
 * Each request first drops any earlier registration, then picks a provider and registers the
 * shared mLocationListener on the main looper. Every fix then flows through onLocation into the
 * store and the listener and, when mIsNeedAddress is set, on to a background geocode that posts a
 * ClientLocation back to the main thread. Every failure, from a missing provider, a permission
 * refusal or the geocoder, ends in onError, which posts to the main thread. mListener is checked
 * at each delivery, so release() silences callbacks that are still in flight.
 */
package callara.client.android.library.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import callara.client.android.exception.ClientException;
import callara.client.android.library.bean.CityBean;
import callara.client.android.library.controller.ProvinceController;
import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.R;
import callara.client.android.utils.executor.AsyncExecutor;
import callara.client.android.utils.executor.MainThreadExecutor;

import java.util.List;

/**
 * Takes location fixes from the system's LocationManager, once or at an interval, and hands
 * them to its listener on the main thread. Every fix is kept in ClientLocationStore; when an
 * address is asked for, the fix is also reverse-geocoded into a ClientLocation.
 */
public class ClientLocationManager {

    /**
     * The first onSuccess comes for every fix. The second comes only when an address was asked for
     * and the geocode found one, after the first.
     */
    public interface ClientLocationListener {
        void onSuccess(ClientLocationManager clientLocationManager, ClientLatLng clientLatLng);

        void onSuccess(ClientLocationManager clientLocationManager, ClientLocation clientLocation);

        void onError(ClientLocationManager clientLocationManager, ClientException exception);
    }

    private final Context mContext;
    private final LocationManager mLocationManager;
    private ClientLocationListener mListener;
    /**
     * Each request sets this flag, and each fix reads it, so the latest request decides whether
     * later fixes get an address.
     */
    private boolean mIsNeedAddress;

    private final LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            onLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public ClientLocationManager(Context context, ClientLocationListener listener) {
        // The application context is kept because the Geocoder later uses it on a background
        // thread, and this way the manager does not hold the caller's context.
        mContext = context.getApplicationContext();
        mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        mListener = listener;
    }

    /** Takes one fix. */
    public void requestLocation(boolean isNeedAddress, boolean isUseGps) {
        String provider = startRequest(isNeedAddress, isUseGps);
        if (provider != null) {
            try {
                // Android throws SecurityException here when location permission is not granted;
                // that case is reported through the listener instead of crashing.
                mLocationManager.requestSingleUpdate(provider, mLocationListener, Looper.getMainLooper());
            } catch (SecurityException e) {
                onError(e);
            }
        }
    }

    /** Takes a fix every intervalTime milliseconds until release. */
    public void requestLocationIntervalTime(boolean isNeedAddress, boolean isUseGps, long intervalTime) {
        String provider = startRequest(isNeedAddress, isUseGps);
        if (provider != null) {
            try {
                // A minimum distance of 0 means a fix is delivered at each interval even when the
                // device has not moved.
                mLocationManager.requestLocationUpdates(provider, intervalTime, 0, mLocationListener, Looper.getMainLooper());
            } catch (SecurityException e) {
                onError(e);
            }
        }
    }

    /** Stops the fixes; the listener hears nothing more. */
    public void release() {
        mLocationManager.removeUpdates(mLocationListener);
        // With the listener gone, a geocode already running and an onError already posted both
        // find null and deliver nothing.
        mListener = null;
    }

    /**
     * Stops earlier requests and picks the provider: GPS when asked for and on, otherwise the
     * network. Gives null, after telling the listener, when neither is on.
     */
    private String startRequest(boolean isNeedAddress, boolean isUseGps) {
        mIsNeedAddress = isNeedAddress;
        // Removing first means that switching from interval to single updates, or back, leaves
        // only one registration.
        mLocationManager.removeUpdates(mLocationListener);
        if (isUseGps && mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return LocationManager.GPS_PROVIDER;
        }
        if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            return LocationManager.NETWORK_PROVIDER;
        }
        // null makes onError use the generic location-failure message.
        onError(null);
        return null;
    }

    private void onLocation(Location location) {
        ClientLatLng clientLatLng = new ClientLatLng(location.getLatitude(), location.getLongitude());
        // The fix is stored before the listener hears of it, so a listener that reads
        // ClientLocationStore sees this fix.
        ClientLocationStore.getInstance().saveClientLatLng(clientLatLng);
        if (mListener != null) {
            mListener.onSuccess(this, clientLatLng);
        }
        if (mIsNeedAddress) {
            requestAddress(location.getLatitude(), location.getLongitude());
        }
    }

    private void requestAddress(final double latitude, final double longitude) {
        AsyncExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Geocoder.getFromLocation blocks on lookup, which is why this runs on
                    // AsyncExecutor; it asks for at most one result.
                    List<Address> addresses = new Geocoder(mContext).getFromLocation(latitude, longitude, 1);
                    if (addresses == null || addresses.isEmpty()) {
                        // An empty result counts as a failure with the generic message.
                        onError(null);
                        return;
                    }
                    Address address = addresses.get(0);
                    final ClientLocation clientLocation = new ClientLocation(latitude, longitude);
                    clientLocation.provinceName = address.getAdminArea();
                    clientLocation.cityName = address.getLocality();
                    // getMaxAddressLineIndex is -1 when the address has no lines, so address then
                    // stays null.
                    clientLocation.address = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null;
                    // When the locality is not in the province list, cityId stays at 0.
                    CityBean city = ProvinceController.getInstance().findCity(clientLocation.cityName);
                    if (city != null) {
                        clientLocation.cityId = city.cityID;
                    }
                    // Saving the ClientLocation also overwrites the stored plain fix.
                    ClientLocationStore.getInstance().saveClientLocation(clientLocation);
                    MainThreadExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            if (mListener != null) {
                                mListener.onSuccess(ClientLocationManager.this, clientLocation);
                            }
                        }
                    });
                } catch (Exception e) {
                    // Any geocoding failure, including the geocoder's IOException, reaches the
                    // listener here.
                    onError(e);
                }
            }
        });
    }

    private void onError(Exception e) {
        // null stands for "no cause" and gives the location_fail string; any other exception is
        // wrapped as it is.
        final ClientException error = e == null
                ? new ClientException(PetStringUtil.getString(R.string.location_fail))
                : new ClientException(e);
        MainThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onError(ClientLocationManager.this, error);
                }
            }
        });
    }
}
