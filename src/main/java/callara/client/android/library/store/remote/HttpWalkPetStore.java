package callara.client.android.library.store.remote;

import android.text.TextUtils;

import callara.client.android.library.bean.WalkBean;
import callara.client.android.library.http.bean.GetWalkListBean;
import callara.client.android.library.http.bean.WalkOpenResultBean;
import callara.client.android.library.http.protocol.WalkPetHttpProtocol;
import callara.client.android.library.store.remote.core.BaseHttpStore;
import callara.client.android.retrofit.http.RestAdapter;

import java.util.List;

/**
 * Pet walks: the signed-in user's, and the others' near the user. Positions are degrees times 1E6
 * (0, 0 when the user's is not known).
 */
public class HttpWalkPetStore extends BaseHttpStore {

    private final WalkPetHttpProtocol mProtocol = RestAdapter.create(WalkPetHttpProtocol.class);

    public WalkOpenResultBean walkOpen(String tag, List<Long> petIds) {
        return parseAnswer(mProtocol.walkOpen(tag, newParamsRequest("petIds", TextUtils.join(",", petIds))), WalkOpenResultBean.class);
    }

    /**
     * Sends the walk with its track and the URL of its picture; gives the walk as the server
     * keeps it.
     */
    public WalkBean walkClose(String tag, WalkBean walkBean, String imageUrl) {
        walkBean.imageUrl = imageUrl;
        return parseAnswer(mProtocol.walkClose(tag, newDataRequest(walkBean)), WalkBean.class);
    }

    /** The walks near the position, newest first, each with its distance from it. */
    public GetWalkListBean getWalkNearList(String tag, long lat, long lng, int pageNum, int pageSize) {
        return parseAnswer(mProtocol.walkNearList(tag, newParamsRequest("lat", lat, "lng", lng, "pageNum", pageNum, "pageSize", pageSize)), GetWalkListBean.class);
    }

    /** Up to pageSize walks inside the box, each with its distance from the user. */
    public GetWalkListBean getWalkMaps(String tag, long leftTopLat, long leftTopLng, long rightBottomLat, long rightBottomLng, long lat, long lng, int pageSize) {
        return parseAnswer(mProtocol.walkMapList(tag, newParamsRequest("leftTopLat", leftTopLat, "leftTopLng", leftTopLng,
                "rightBottomLat", rightBottomLat, "rightBottomLng", rightBottomLng, "lat", lat, "lng", lng, "pageSize", pageSize)), GetWalkListBean.class);
    }

    public WalkBean getWalkInfo(String tag, long walkId) {
        return parseAnswer(mProtocol.walkInfo(tag, newParamsRequest("walkId", walkId)), WalkBean.class);
    }
}
