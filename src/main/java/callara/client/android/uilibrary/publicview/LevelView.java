/*
 * setLevel replaces any text from the layout with the number after "Lv.", e.g. -1 shows "Lv.-1".
 */
package callara.client.android.uilibrary.publicview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A user's level, as "Lv.3".
 */
public class LevelView extends TextView {

    public LevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLevel(int level) {
        setText("Lv." + level);
    }
}
