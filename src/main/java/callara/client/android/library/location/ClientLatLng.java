package callara.client.android.library.location;

import com.amap.api.maps.model.LatLng;
import com.google.gson.annotations.Expose;

/**
 * A location fix in degrees.
 */
public class ClientLatLng {
    @Expose
    public double latitude;
    @Expose
    public double longitude;
    /** When the fix was taken (ms), 0 when not known. */
    @Expose
    public long time;

    /** An unknown place: 0, 0. */
    public ClientLatLng() {
    }

    public ClientLatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public ClientLatLng(double latitude, double longitude, long time) {
        this(latitude, longitude);
        this.time = time;
    }

    /** The latitude in millionths of a degree, as the server takes it. */
    public long getLat() {
        return (long) (latitude * 1000000);
    }

    public long getLng() {
        return (long) (longitude * 1000000);
    }

    public LatLng getLatLng() {
        return new LatLng(latitude, longitude);
    }
}
