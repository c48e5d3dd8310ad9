/*
 * Lets the library build the item's view, then restyles each direct TextView child with the colour
 * and size given at construction.
 */
package callara.client.android.uilibrary.droppy;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A menu item whose title has its own colour ("#rrggbb") and size in sp.
 */
public class DroppyMenuItem extends com.shehabic.droppy.DroppyMenuItem {
    private final String mColor;
    private final int mTextSize;

    public DroppyMenuItem(String title, String color, int textSize) {
        super(title);
        mColor = color;
        mTextSize = textSize;
    }

    @Override
    public View render(Context context) {
        View view = super.render(context);
        // Only direct children are searched, and the rendered view must be a ViewGroup for this
        // cast.
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            if (((ViewGroup) view).getChildAt(i) instanceof TextView) {
                TextView titleView = (TextView) ((ViewGroup) view).getChildAt(i);
                // An unreadable colour string makes parseColor throw, and this happens only when
                // the item is rendered.
                titleView.setTextColor(Color.parseColor(mColor));
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
            }
        }
        return view;
    }
}
