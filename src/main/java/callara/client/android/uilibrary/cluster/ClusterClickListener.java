/*
 * Callback invoked with a tapped cluster marker and its grouped items.
 */
package callara.client.android.uilibrary.cluster;

import com.amap.api.maps.model.Marker;

import java.util.List;

public interface ClusterClickListener {
    void onClick(Marker marker, List<ClusterItem> clusterItems);
}
