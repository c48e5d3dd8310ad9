package callara.client.android.uilibrary.ptr;

import android.content.Context;
import android.util.AttributeSet;

import callara.client.android.uilibrary.ptr.indicator.PtrIndicator;

/**
 * The pull-to-refresh frame of ultra-ptr (in.srain.cube:ultra-ptr). It keeps the project's
 * indicator, so that the project's handlers get the project's types.
 */
public class PtrFrameLayout extends in.srain.cube.views.ptr.PtrFrameLayout {

    private static final long FRAME_DELAY = 16;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setPtrIndicator(new PtrIndicator());
    }

    /**
     * The library moves the header by posting its scroll step again and again; each step runs a
     * frame after the last, so the scroll's clock moves on between steps.
     */
    @Override
    public boolean post(Runnable action) {
        return postDelayed(action, FRAME_DELAY);
    }
}
