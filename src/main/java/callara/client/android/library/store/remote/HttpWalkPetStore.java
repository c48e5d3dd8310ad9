package callara.client.android.library.store.remote;

import android.text.TextUtils;

import callara.client.android.library.bean.WalkBean;
import callara.client.android.library.http.bean.WalkOpenResultBean;
import callara.client.android.library.http.protocol.WalkPetHttpProtocol;
import callara.client.android.library.store.remote.core.BaseHttpStore;
import callara.client.android.retrofit.http.RestAdapter;

import java.util.List;

/**
 * Pet walks of the signed-in user.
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
}
