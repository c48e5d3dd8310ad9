package callara.client.android.petstar.ui.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The panel over a video that shows where a sideways drag seeks to (UniversalMediaController
 * shows and hides it).
 */
public class UniversalPannel extends TextView {

    public UniversalPannel(Context context) {
        super(context);
    }

    public UniversalPannel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
