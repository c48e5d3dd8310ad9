package callara.client.android.library.bean;

import com.amap.api.maps.model.LatLng;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * One point of a walk's track, in degrees, with the time it was taken (0 when unknown).
 */
public class TrackLocationBean implements Serializable {
    private static final long serialVersionUID = 8146250385716931455L;

    @Expose
    public double lat;
    @Expose
    public double lng;
    @Expose
    public long time;

    public TrackLocationBean(double lat, double lng, long time) {
        this.lat = lat;
        this.lng = lng;
        this.time = time;
    }

    public LatLng getLatLng() {
        return new LatLng(lat, lng);
    }
}
