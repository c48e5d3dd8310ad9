/*
 * Shows a step count as text, put into the health_steps string by String.format as its one
 * argument.
 */
package callara.client.android.petstar.ui.hardware.beibei.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.R;

/**
 * A pet's steps of the day.
 */
public class PetActiveView extends TextView {

    public PetActiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStepCount(int steps) {
        setText(String.format(PetStringUtil.getString(R.string.health_steps), steps));
    }
}
