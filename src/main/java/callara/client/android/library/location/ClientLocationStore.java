/*
 * Lazily loads the last plain fix and the last addressed fix from the "location" preferences on
 * first read and caches them. Saving writes memory and preferences together. Every accessor is
 * synchronized on the singleton, so the geocoding thread and the main thread can both save and
 * read it.
 */
package callara.client.android.library.location;

import callara.client.android.library.BaseApplication;
import callara.client.android.support.GsonUtils;
import callara.client.android.utils.LocalPreferencesHelper;

/**
 * The last location fixes, kept in preferences so they outlive the process.
 */
public class ClientLocationStore {

    private static final String KEY_LAT_LNG = "last_lat_lng";
    private static final String KEY_LOCATION = "last_location";

    private ClientLatLng mLastClientLatLng;
    private ClientLocation mLastClientLocation;

    public static ClientLocationStore getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private ClientLocationStore() {
    }

    /** The last fix, with or without an address; null before the first one. */
    public synchronized ClientLatLng getLastClientLatLng() {
        if (mLastClientLatLng == null) {
            mLastClientLatLng = GsonUtils.getInstance().parseIfNull(ClientLatLng.class, getPreferences().getString(KEY_LAT_LNG));
        }
        return mLastClientLatLng;
    }

    /** The last fix that has an address; null before the first one. */
    public synchronized ClientLocation getLastClientLocation() {
        if (mLastClientLocation == null) {
            mLastClientLocation = GsonUtils.getInstance().parseIfNull(ClientLocation.class, getPreferences().getString(KEY_LOCATION));
        }
        return mLastClientLocation;
    }

    public synchronized void saveClientLatLng(ClientLatLng clientLatLng) {
        // Only latitude and longitude are copied. The time and any ClientLocation fields are
        // dropped, so a ClientLocation passed in from saveClientLocation is kept here as a bare
        // ClientLatLng.
        mLastClientLatLng = new ClientLatLng(clientLatLng.latitude, clientLatLng.longitude);
        getPreferences().saveOrUpdate(KEY_LAT_LNG, GsonUtils.getInstance().parseIfNull(mLastClientLatLng));
    }

    public synchronized void saveClientLocation(ClientLocation clientLocation) {
        mLastClientLocation = clientLocation;
        getPreferences().saveOrUpdate(KEY_LOCATION, GsonUtils.getInstance().parseIfNull(clientLocation));
        // This keeps the plain fix at least as recent as the addressed one.
        saveClientLatLng(clientLocation);
    }

    private LocalPreferencesHelper getPreferences() {
        // A new helper is built on the application context for each read or write.
        return new LocalPreferencesHelper(BaseApplication.app, "location");
    }

    /**
     * The holder class creates the instance on the first getInstance call, and the JVM's class
     * initialization makes that creation thread-safe.
     */
    private static class SingletonHolder {
        public static final ClientLocationStore INSTANCE = new ClientLocationStore();
    }
}
