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

    @Override
    public String toString() {
        return address == null ? "" : address;
    }
}
