/*
 * Binds one BusinessBean to a shop list row: onBindViews looks up the row's views once, and
 * onUpdateViews fills them for each position with icon, name, category, formatted distance and
 * business circle.
 */
package callara.client.android.petstar.ui.services.cityshop.adapteritem;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import callara.client.android.library.bean.BusinessBean;
import callara.client.android.petstar.R;
import callara.client.android.support.ImageDisplayer;
import callara.client.android.uilibrary.adapter.item.AdapterItem;
import callara.client.android.uilibrary.widget.FrescoImageView;
import callara.client.android.utils.LocationUtils;
import callara.client.android.utils.java.UriUtils;

public class CityShopItem extends AdapterItem<BusinessBean> {
    /**
     * Set by onBindViews and null until the row's views are bound.
     */
    public FrescoImageView icon;
    public TextView name;
    public TextView type;
    public TextView distance;
    public TextView businessCircle;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_shop_list_item;
    }

    @Override
    public void onBindViews(View root) {
        super.onBindViews(root);

        icon = (FrescoImageView) root.findViewById(R.id.icon);
        name = (TextView) root.findViewById(R.id.name);
        type = (TextView) root.findViewById(R.id.type);
        distance = (TextView) root.findViewById(R.id.distance);
        businessCircle = (TextView) root.findViewById(R.id.businessCircle);
    }

    @Override
    public void onUpdateViews(BusinessBean model, int position) {
        super.onUpdateViews(model, position);
        // An empty or null icon string shows the default shop image; otherwise the picture is
        // loaded from the URL built by getSS300PicUrl.
        if (!TextUtils.isEmpty(model.icon)) {
            icon.setImageURI(UriUtils.parseUri(ImageDisplayer.getSS300PicUrl(model.icon)));
        } else {
            icon.setImageResource(R.drawable.ic_shop_fail_default);
        }

        name.setText(model.name);
        type.setText(model.categoryDesc);
        // The raw distance is turned into display text by LocationUtils.covertSelfDistance.
        distance.setText(LocationUtils.covertSelfDistance(model.distance));
        businessCircle.setText(model.businessCircle);
    }

    /**
     * Clicks and long clicks on a row take no action here.
     */
    @Override
    public void onClickItem(BusinessBean model, int position) {

    }

    @Override
    public void onLongClickItem(BusinessBean model, int position) {

    }
}
