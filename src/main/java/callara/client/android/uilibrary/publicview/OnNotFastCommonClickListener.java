package callara.client.android.uilibrary.publicview;

import android.view.View;

import callara.client.android.uilibrary.utils.OnNotFastClickListener;

/**
 * A click listener that takes one tap of a fast series, as OnNotFastClickListener does, under the
 * name onClickNotFast.
 */
public abstract class OnNotFastCommonClickListener extends OnNotFastClickListener {

    @Override
    public final void onSafeClickNotFast(View v) {
        onClickNotFast(v);
    }

    public abstract void onClickNotFast(View v);
}
