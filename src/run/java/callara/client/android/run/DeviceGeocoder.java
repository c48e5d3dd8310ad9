package callara.client.android.run;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The device's geocoder, for the host: it knows the city the device is in (AppHost's fix), and
 * nothing farther than 30 km from it. Robolectric's own answers nothing.
 */
@Implements(Geocoder.class)
public class DeviceGeocoder {

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> addresses = new ArrayList<Address>();
        if (Math.abs(latitude - AppHost.LATITUDE) < 0.27 && Math.abs(longitude - AppHost.LONGITUDE) < 0.31) {
            Address address = new Address(Locale.getDefault());
            address.setAdminArea("Zhejiang");
            address.setLocality("Hangzhou");
            address.setAddressLine(0, "Hubin Road, Shangcheng, Hangzhou");
            address.setLatitude(latitude);
            address.setLongitude(longitude);
            addresses.add(address);
        }
        return addresses;
    }
}
