/*
 * A ProgressBar subclass that adds no behaviour of its own and offers only the constructor that
 * layout inflation uses.
 */
package callara.client.android.uilibrary.publicview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The app's round spinner.
 */
public class PetstarProgressBar extends ProgressBar {

    public PetstarProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
