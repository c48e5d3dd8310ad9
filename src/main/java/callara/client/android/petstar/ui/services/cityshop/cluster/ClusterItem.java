/*
 * Wraps a BusinessBean as a clusterable map point, exposing its LatLng and a small icon Uri for
 * marker images.
 */
package callara.client.android.petstar.ui.services.cityshop.cluster;

import android.net.Uri;

import com.amap.api.maps.model.LatLng;

import callara.client.android.library.bean.BusinessBean;
import callara.client.android.petstar.R;
import callara.client.android.support.ImageDisplayer;
import callara.client.android.utils.java.UriUtils;

public class ClusterItem {

    private BusinessBean businessBean;

    public ClusterItem(BusinessBean businessBean) {
        this.businessBean = businessBean;
    }

    public LatLng getPosition() {
        return businessBean.getLatLng();
    }

    public Uri getIcon() {
        return getSmallIconUri(businessBean.icon);
    }

    /**
     * Builds the URL with getS60PicUrl; if that cannot be parsed into a Uri, a resource Uri for
     * the default shop image is returned instead.
     */
    public Uri getSmallIconUri(String icon) {
        Uri uri = UriUtils.parseUri(ImageDisplayer.getS60PicUrl(icon));
        if (uri == null) {
            uri = UriUtils.newWithResourceId(R.drawable.ic_shop_fail_default);
        }
        return uri;
    }

    public BusinessBean getData() {
        return businessBean;
    }
}
