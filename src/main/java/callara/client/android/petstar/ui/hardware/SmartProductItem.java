/*
 * Binds one smart-product row in an adapter list. onBindViews looks up the icon, name and content
 * views once and wires the "come in" button, then onUpdateViews fills them for each model. Both
 * taps end in abstract methods that the subclass implements: the button calls onComeInOnclick with
 * the bound model, and the adapter's row click calls onClickItem(model, position), which passes on
 * only the model.
 */
package callara.client.android.petstar.ui.hardware;

import android.view.View;
import android.widget.TextView;

import callara.client.android.library.bean.SmartProductBean;
import callara.client.android.petstar.R;
import callara.client.android.support.ImageDisplayer;
import callara.client.android.uilibrary.adapter.item.AdapterItem;
import callara.client.android.uilibrary.utils.OnNotFastClickListener;
import callara.client.android.uilibrary.widget.FrescoImageView;
import callara.client.android.utils.java.UriUtils;

/**
 * A smart product: a tap on the row and a tap on its "open" button each go to the subclass.
 */
public abstract class SmartProductItem extends AdapterItem<SmartProductBean> {
    private FrescoImageView mIconView;
    private TextView mNameView;
    private TextView mContentView;

    public abstract void onComeInOnclick(SmartProductBean smartProductBean);

    public abstract void onClickItem(SmartProductBean smartProductBean);

    @Override
    public int getLayoutResId() {
        return R.layout.smart_product_item;
    }

    @Override
    public void onBindViews(View root) {
        super.onBindViews(root);
        mIconView = (FrescoImageView) root.findViewById(R.id.icon);
        mNameView = (TextView) root.findViewById(R.id.name);
        mContentView = (TextView) root.findViewById(R.id.content);
        root.findViewById(R.id.come_in).setOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                // The model is fetched when the tap happens rather than captured here, because
                // this listener is set once in onBindViews while onUpdateViews may bind other
                // models later.
                onComeInOnclick(getModel());
            }
        });
    }

    @Override
    public void onUpdateViews(SmartProductBean model, int position) {
        super.onUpdateViews(model, position);
        // The icon key goes through getS150PicUrl and is then parsed into the Uri that the Fresco
        // view loads.
        mIconView.setImageURI(UriUtils.parseUri(ImageDisplayer.getS150PicUrl(model.icon)));
        mNameView.setText(model.name);
        mContentView.setText(model.content);
    }

    @Override
    public void onClickItem(SmartProductBean model, int position) {
        onClickItem(model);
    }
}
