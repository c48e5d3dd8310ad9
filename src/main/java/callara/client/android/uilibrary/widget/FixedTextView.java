/*
 * A TextView that adds no behaviour. Its constructors only pass through to TextView's, so layouts
 * can inflate it.
 */
package callara.client.android.uilibrary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The app's TextView.
 */
public class FixedTextView extends TextView {

    public FixedTextView(Context context) {
        super(context);
    }

    public FixedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
