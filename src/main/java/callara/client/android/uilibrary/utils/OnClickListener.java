package callara.client.android.uilibrary.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * A click listener whose onSafeClick is not called once the view's screen is finishing, so a
 * late tap cannot start work for a screen that is going away.
 */
public abstract class OnClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View v) {
        Context context = v.getContext();
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        onSafeClick(v);
    }

    public abstract void onSafeClick(View v);
}
