package callara.client.android.library.store.remote;

import callara.client.android.library.http.bean.SmartProductListBean;
import callara.client.android.library.http.protocol.HardwareHttpProtocol;
import callara.client.android.library.store.remote.core.BaseHttpStore;
import callara.client.android.retrofit.http.RestAdapter;

/**
 * Smart devices and products.
 */
public class HttpHardwareStore extends BaseHttpStore {

    private final HardwareHttpProtocol mProtocol = RestAdapter.create(HardwareHttpProtocol.class);

    public SmartProductListBean smartProductList(String tag) {
        return parseAnswer(mProtocol.smartProductList(tag, newParamsRequest()), SmartProductListBean.class);
    }
}
