package callara.client.android.uilibrary.viewpagerindicator;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The dots of a CirclePageIndicator, moved by the caller instead of a pager.
 */
public class CircleCountIndicator extends CirclePageIndicator {

    public CircleCountIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCurrentItem(int item) {
        onPageSelected(item);
    }
}
