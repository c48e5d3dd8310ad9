/*
 * Wraps one walk record as a clusterable map point; position and icon are read from the record on
 * every call.
 */
package callara.client.android.uilibrary.cluster;

import android.net.Uri;

import com.amap.api.maps.model.LatLng;

import callara.client.android.library.bean.WalkBean;

public class ClusterItem {
    private WalkBean walkBean;

    public ClusterItem(WalkBean walkBean) {
        this.walkBean = walkBean;
    }

    public LatLng getPosition() {
        return walkBean.getLatLng();
    }

    public Uri getIcon() {
        // Requires the record's user to be non-null.
        return walkBean.user.getSmallIconUri();
    }

    public WalkBean getData(){
        return walkBean;
    }
}
