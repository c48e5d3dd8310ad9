package callara.client.android.petstar.ui.input;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * The bar under a text field that works its keyboard: it brings the keyboard up for the field,
 * tells its listener when the keyboard shows or goes, and takes back to close the keyboard first.
 */
public class SimpleInputBar extends LinearLayout {

    public interface PublishInputBarListener {
        void onInputShowStatusChange(boolean isShow);
    }

    private EditText mEditText;
    private PublishInputBarListener mListener;
    private boolean isListening;
    private boolean isShowing;

    public SimpleInputBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPublishInputBarListener(PublishInputBarListener listener) {
        mListener = listener;
    }

    /** From now on the field's focus tells that the keyboard shows or goes. */
    public void listenKeyBoard() {
        isListening = true;
    }

    /**
     * Works the keyboard for this field; with showInput the keyboard comes up for it after the
     * delay (ms).
     */
    public void attachEditText(final EditText editText, boolean showInput, int delay) {
        mEditText = editText;
        if (isListening) {
            editText.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    setShowing(hasFocus);
                }
            });
        }
        if (showInput) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mEditText == editText) {
                        editText.requestFocus();
                        getInputMethodManager().showSoftInput(editText, 0);
                        setShowing(true);
                    }
                }
            }, delay);
        }
    }

    /** Closes the keyboard if it is up; false when it was not. */
    public boolean onBackKeyDown() {
        if (!isShowing || mEditText == null) {
            return false;
        }
        getInputMethodManager().hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        mEditText.clearFocus();
        setShowing(false);
        return true;
    }

    public void release() {
        if (mEditText != null) {
            mEditText.setOnFocusChangeListener(null);
            mEditText = null;
        }
        mListener = null;
    }

    private void setShowing(boolean isShow) {
        if (isShowing != isShow) {
            isShowing = isShow;
            if (mListener != null) {
                mListener.onInputShowStatusChange(isShow);
            }
        }
    }

    private InputMethodManager getInputMethodManager() {
        return (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
