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

    /** An unknown place: 0, 0. */
    public ClientLatLng() {
    }

    public ClientLatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public LatLng getLatLng() {
        return new LatLng(latitude, longitude);
    }
}
