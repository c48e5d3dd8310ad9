package callara.client.android.petstar.ui.media.photo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * An ImageView that reports press and release to a CustomTouchListener, while clicks still work
 * as usual. The camera's take-picture button plays the funny voice while it is held.
 */
public class TouchImageView extends ImageView {

    public interface CustomTouchListener {
        void onTouch();

        void onTouchUp();
    }

    private CustomTouchListener mCustomTouchListener;

    public TouchImageView(Context context) {
        super(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCustomTouchListener(CustomTouchListener listener) {
        mCustomTouchListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mCustomTouchListener != null) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mCustomTouchListener.onTouch();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mCustomTouchListener.onTouchUp();
                    break;
                default:
                    break;
            }
        }
        // The click listener is handled by ImageView itself.
        return super.onTouchEvent(event);
    }
}
