/*
 * Binds a Bubble to its row view: the icon view is found once in onBindViews, and each
 * onUpdateViews loads the bubble's icon from a local file.
 */
package callara.client.android.petstar.ui.media.photo.fragment.adapteritem;

import android.net.Uri;
import android.view.View;

import callara.client.android.library.entity.Bubble;
import callara.client.android.petstar.R;
import callara.client.android.uilibrary.adapter.item.AdapterItem;
import callara.client.android.uilibrary.widget.FrescoImageView;

import java.io.File;

/**
 * One bubble in the bubbles row: its icon, read from the local file the resources hold.
 */
public class BubbleItem extends AdapterItem<Bubble> {

    private FrescoImageView mIconView;

    @Override
    public int getLayoutResId() {
        return R.layout.bubble_item_view;
    }

    @Override
    public void onBindViews(View root) {
        super.onBindViews(root);
        mIconView = (FrescoImageView) root.findViewById(R.id.icon);
    }

    @Override
    public void onUpdateViews(Bubble model, int position) {
        super.onUpdateViews(model, position);
        // iconName is used as a file path, not as a resource name, so it must name a file on the
        // device.
        mIconView.setImageURI(Uri.fromFile(new File(model.iconName)));
    }
}
