/*
 * Serializable walk record that stores coordinates as longs scaled by 1E6 and converts them back
 * to degrees for map types. startTime must be set before addLocation records anything. Each
 * accepted point moves lat and lng and is appended to traces, while updataWalkTime and
 * updataWalkDistance keep the totals. getTrackLocationList separately rebuilds points from the
 * locations string.
 */
package callara.client.android.library.bean;

import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

import callara.client.android.utils.LogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WalkBean implements Serializable{

    private static final long serialVersionUID = 2587910378818837407L;

    public long walkId;
    public UserBean user;
    public List<PetBean> pets;
    public String address;
    public int distance;
    public long lng;
    public long lat;
    public long walkTime;
    public int walkDistance;
    public String imageUrl;
    public String localImageurl;
    public long lastAddTime;
    public long startTime;
    public String locations;

    public List<TrackLocationBean> traces;
    
    public LatLng getLatLng(){
        // Divides by 1E6, so a lat of 39908823 becomes 39.908823 degrees.
        return  new LatLng(lat / 1E6, lng / 1E6);
    }
    
    public LatLonPoint getLatLogPoint(){
        return  new LatLonPoint(lat / 1E6, lng / 1E6);
    }
    
    public void updataWalkTime(){
        // Milliseconds since startTime, recomputed on each call rather than accumulated.
        this.walkTime = System.currentTimeMillis() - startTime;
    }

    public void updataWalkDistance(float distance){
        // Adds half and then truncates, so 12.6 adds 13 and 12.4 adds 12 to the running total.
        this.walkDistance += (int) (distance + 0.5);
    }
    
    public void addLocation(double latPoint, double lngPoint){
        // Points are dropped while startTime is 0, and the traces list is created on first use.
        if(startTime != 0){
            lastAddTime = System.currentTimeMillis();
            this.lat = (long) (latPoint * 1E6);
            this.lng = (long) (lngPoint * 1E6);
            if(traces == null){
                traces = new ArrayList<TrackLocationBean>();
            }
            traces.add(new TrackLocationBean(latPoint,lngPoint, lastAddTime));
            LogUtils.i("WalkPetManager","增加了一个点:  " + lastAddTime);
        }
    }

    public List<TrackLocationBean> getTrackLocationList(){
        List<TrackLocationBean> list = new ArrayList<TrackLocationBean>();
        if(!TextUtils.isEmpty(locations)){
            // Entries are split on | and then on commas, each part being integer microdegrees.
            // Entries with fewer than two parts or with non-integer values are skipped, extra
            // parts are ignored, and every point gets time 0; for example,
            // "39908823,116397470|bad" yields one point.
            String[] beans = locations.split("\\|");
            for(String locationStr: beans){
                String[] location = locationStr.split(",");
                if(location.length >= 2){
                    try {
                        double lat = Long.parseLong(location[0]);
                        double lng = Long.parseLong(location[1]);
                        list.add(new TrackLocationBean(lat / 1E6,lng / 1E6, 0));
                    } catch (NumberFormatException e) {
                    }
                }
            }
        }
        return list;
    }
}
