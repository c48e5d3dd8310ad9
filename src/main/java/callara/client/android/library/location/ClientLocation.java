package callara.client.android.library.location;

import com.google.gson.annotations.Expose;

/**
 * A location fix with its address; cityId is the city's id in the province list (0 when the city
 * is not in it).
 */
public class ClientLocation extends ClientLatLng {
    @Expose
    public String provinceName;
    @Expose
    public String cityName;
    @Expose
    public int cityId;
    @Expose
    public String address;

    public ClientLocation(double latitude, double longitude) {
        super(latitude, longitude);
    }

    /** The latitude in degrees times 1E6, as the server takes it. */
    public long getLat() {
        return (long) (latitude * 1E6);
    }

    public long getLng() {
        return (long) (longitude * 1E6);
    }

    @Override
    public String toString() {
        return address == null ? "" : address;
    }
}
