package callara.client.android.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

/**
 * Hides the soft keyboard and tells a listener when it opens or closes. The keyboard is seen
 * from the layout: the part of the window it covers is the window height minus the visible frame.
 */
public class KeyBoardUtils {

    public interface OnKeyBoardListener {
        void onKeyBoardShow(int height);

        void onKeyBoardHide();
    }

    // One listened window at a time; listening again replaces the previous listener.
    private static ViewTreeObserver.OnGlobalLayoutListener sLayoutListener;

    /**
     * The root view of the activity's content.
     */
    public static View getActivityRoot(Activity activity) {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Calls the listener each time the keyboard opens, closes or changes height.
     */
    public static void listenKeyBoard(final View root, final OnKeyBoardListener listener) {
        clearKeyBoardListener(root);
        sLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            private int mLastHeight = -1;

            @Override
            public void onGlobalLayout() {
                Rect frame = new Rect();
                root.getWindowVisibleDisplayFrame(frame);
                int windowHeight = root.getRootView().getHeight();
                int height = windowHeight - frame.bottom;
                // Less than a quarter of the window is a navigation or status bar, not a keyboard.
                if (height < windowHeight / 4) {
                    height = 0;
                }
                if (height != mLastHeight) {
                    mLastHeight = height;
                    if (height > 0) {
                        listener.onKeyBoardShow(height);
                    } else {
                        listener.onKeyBoardHide();
                    }
                }
            }
        };
        root.getViewTreeObserver().addOnGlobalLayoutListener(sLayoutListener);
    }

    /**
     * Stops the listener set by listenKeyBoard; any view of the same window will do.
     */
    public static void clearKeyBoardListener(View view) {
        if (sLayoutListener != null) {
            view.getViewTreeObserver().removeGlobalOnLayoutListener(sLayoutListener);
            sLayoutListener = null;
        }
    }

    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
