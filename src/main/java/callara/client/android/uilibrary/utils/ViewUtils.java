package callara.client.android.uilibrary.utils;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

/**
 * Small view helpers: compound drawables beside a text, and telling a single tap from a double
 * tap.
 */
public class ViewUtils {

    private ViewUtils() {
    }

    /** Puts the drawable right of the text, at its own size, in place of any other there. */
    public static void setRightDrawable(TextView textView, int drawableRes) {
        Drawable[] drawables = textView.getCompoundDrawables();
        textView.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], getDrawable(textView, drawableRes), drawables[3]);
    }

    /** Puts the drawable left of the text, at its own size, in place of any other there. */
    public static void setLeftDrawable(TextView textView, int drawableRes) {
        Drawable[] drawables = textView.getCompoundDrawables();
        textView.setCompoundDrawablesWithIntrinsicBounds(getDrawable(textView, drawableRes), drawables[1], drawables[2], drawables[3]);
    }

    private static Drawable getDrawable(View view, int drawableRes) {
        return drawableRes == 0 ? null : ContextCompat.getDrawable(view.getContext(), drawableRes);
    }

    /**
     * A second tap within the system's double-tap time makes a double click; a tap that none
     * follows is a single click, told once that time has passed.
     */
    public static void registerDoubleClickListener(final View view, final OnDoubleClickListener listener) {
        view.setOnClickListener(new View.OnClickListener() {

            private boolean isWaiting;

            private final Runnable mSingleClick = new Runnable() {
                @Override
                public void run() {
                    isWaiting = false;
                    listener.OnSingleClick(view);
                }
            };

            @Override
            public void onClick(View v) {
                if (isWaiting) {
                    isWaiting = false;
                    v.removeCallbacks(mSingleClick);
                    listener.OnDoubleClick(v);
                } else {
                    isWaiting = true;
                    v.postDelayed(mSingleClick, ViewConfiguration.getDoubleTapTimeout());
                }
            }
        });
    }

    public interface OnDoubleClickListener {
        void OnSingleClick(View v);

        void OnDoubleClick(View v);
    }
}
