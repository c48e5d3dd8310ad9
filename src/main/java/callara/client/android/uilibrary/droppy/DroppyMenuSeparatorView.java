package callara.client.android.uilibrary.droppy;

import android.content.Context;

/**
 * The line between two menu items.
 */
public class DroppyMenuSeparatorView extends com.shehabic.droppy.views.DroppyMenuSeparatorView {

    public DroppyMenuSeparatorView(Context context) {
        super(context);
    }
}
