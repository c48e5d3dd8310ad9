/*
 * Fetches pet-knowledge lists and nearby users: each call sends a params request from the base
 * store and parses the answer's data into a bean, and the nearby call first reads the shared
 * location store.
 */
package callara.client.android.library.store.remote;

import callara.client.android.library.http.bean.KnowledgeListBean;
import callara.client.android.library.http.bean.NearUserListBean;
import callara.client.android.library.location.ClientLatLng;
import callara.client.android.library.location.ClientLocationStore;
import callara.client.android.library.http.protocol.ServicesHttpProtocol;
import callara.client.android.library.store.remote.core.BaseHttpStore;
import callara.client.android.retrofit.http.RestAdapter;

/**
 * Services: the pet tools.
 */
public class HttpServicesStore extends BaseHttpStore {

    private final ServicesHttpProtocol mProtocol = RestAdapter.create(ServicesHttpProtocol.class);

    public KnowledgeListBean getKnowledgeList(String tag) {
        return parseAnswer(mProtocol.getKnowledgeList(tag, newParamsRequest()), KnowledgeListBean.class);
    }

    /** The users near the device's last location fix (sent as the user's place), nearest first. */
    public NearUserListBean getNearUsers(String tag, int pageNum, int pageSize) {
        // May be null; then lat and lng pass as null and newParamsRequest leaves both keys out.
        ClientLatLng latLng = ClientLocationStore.getInstance().getLastClientLatLng();
        // Degrees times 1E6, cast to long, which drops the fraction: 22.5 gives 22500000.
        return parseAnswer(mProtocol.getNearUsers(tag, newParamsRequest("pageNum", pageNum, "pageSize", pageSize,
                "lat", latLng == null ? null : (long) (latLng.latitude * 1000000),
                "lng", latLng == null ? null : (long) (latLng.longitude * 1000000))), NearUserListBean.class);
    }
}
