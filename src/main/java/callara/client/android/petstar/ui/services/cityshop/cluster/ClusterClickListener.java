/*
 * Callback that receives the clicked map marker and the cluster items behind it.
 */
package callara.client.android.petstar.ui.services.cityshop.cluster;

import com.amap.api.maps.model.Marker;

import java.util.List;

public interface ClusterClickListener {
	void onClick(Marker marker, List<ClusterItem> clusterItems);
}
