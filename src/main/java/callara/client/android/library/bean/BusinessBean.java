/*
 * Serializable business listing whose coordinates are kept as microdegree longs and turned back
 * into degrees, or into an AMap LatLng, on read.
 */
package callara.client.android.library.bean;

import com.amap.api.maps.model.LatLng;

import java.io.Serializable;

public class BusinessBean implements Serializable {
    private static final long serialVersionUID = -3531225201242853819L;

    public long id;
    public String name;
    public String icon;
    public String address;
    public String businessCircle;
    public String categoryDesc;
    public long lat;
    public long lng;
    /**
     * Starts at -1 rather than 0, so an instance whose distance was never assigned reads -1.
     */
    public int distance = -1;

    /**
     * Divides by 1e6 in double arithmetic; 31230400 becomes 31.2304.
     */
    public double getLat() {
        return lat / 1e6;
    }

    public double getLng() {
        return lng / 1e6;
    }

    public LatLng getLatLng() {
        return new LatLng(lat / 1e6, lng / 1e6);
    }

}
