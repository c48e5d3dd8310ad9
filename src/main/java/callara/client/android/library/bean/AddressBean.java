/*
 * Mutable location record holding chosen and current city ids, a county, a distance and
 * coordinates in decimal degrees.
 */
package callara.client.android.library.bean;

import callara.client.android.library.location.ClientLatLng;

public class AddressBean {
    public int choiceCityID;
    public int choiceCountyID;
    public String choiceCountyName;
    public int currentCityID;
    public double latitude;
    public double longitude;
    public int distance;

    public ClientLatLng getClientLatLng() {
        return new ClientLatLng(latitude, longitude, 0L);
    }
    /**
     * Converts degrees to whole microdegrees; 2.5 becomes 2500000, and the cast truncates toward
     * zero past the sixth decimal.
     */
    public long getLat() {
        return (long) (latitude * 1000000);
    }

    public long getLng() {
        return (long) (longitude * 1000000);
    }
}
