/*
 * Parses one packed string into TrackLocationBean points. Records are split on "|" and fields on
 * ",", and malformed records are dropped rather than failing the whole list.
 */
package callara.client.android.library.http.bean;

import android.text.TextUtils;

import callara.client.android.library.bean.TrackLocationBean;

import java.util.ArrayList;
import java.util.List;

public class LocationsBean {

    private String locations;

    public LocationsBean() {
    }

    public List<TrackLocationBean> getTrackLocationList() {
        List<TrackLocationBean> locationList = new ArrayList<>();
        // A null or empty string yields an empty list, never null.
        if(!TextUtils.isEmpty(locations)){
            // The pipe is escaped because split takes a regular expression.
            String[] trackLocationBeans=locations.split("\\|");
            for(String locationBean:trackLocationBeans){
                String[] location = locationBean.split(",");
                // Records with fewer than three fields are skipped, and any fields after the third
                // are ignored.
                if(location.length>=3){
                    double lng;
                    double lat;
                    long time;
                    // Each field is parsed as a long, so a decimal such as "121.5" throws and only
                    // that record is skipped.
                    try {
                        lng=Long.parseLong(location[0]);
                        lat=Long.parseLong(location[1]);
                        time=Long.parseLong(location[2]);
                    } catch (NumberFormatException e) {
                        continue;
                    }
                    // The values are already doubles, so "121500000,31230000,1600" gives lat
                    // 31.23, lng 121.5 and time 1600.
                    TrackLocationBean trackLocationBean = new TrackLocationBean(lat / 1000000, lng / 1000000, time);
                    locationList.add(trackLocationBean);
                }
            }
        }
        return locationList;
    }
}
