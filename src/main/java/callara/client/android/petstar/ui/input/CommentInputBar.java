package callara.client.android.petstar.ui.input;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import callara.client.android.petstar.R;
import callara.client.android.uilibrary.utils.OnNotFastClickListener;

import java.util.HashMap;
import java.util.Map;

/**
 * The comment bar at the bottom of a screen: a field and a send button. Its listener tells what a
 * sent text is for, and under which key an unsent text is kept as a draft until the same target
 * is picked again.
 */
public class CommentInputBar extends LinearLayout {

    /** Unsent texts by their save keys, for as long as the app runs. */
    private static final Map<String, String> sDrafts = new HashMap<String, String>();

    private final EditText mEditText;
    private CommentInputBarChangeListener mListener;
    private boolean isShowing;

    public CommentInputBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_comment_input_bar, this);
        mEditText = (EditText) findViewById(R.id.comment_input);
        findViewById(R.id.comment_send).setOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                CommentInputBarChangeListener listener = mListener;
                String key = listener == null ? null : listener.getSaveKey();
                CharSequence message = mEditText.getText().toString();
                mEditText.setText("");
                if (key != null) {
                    sDrafts.remove(key);
                }
                hideAll();
                if (listener != null) {
                    listener.onInputMessage(message);
                }
            }
        });
    }

    public void setMaxLength(int maxLength) {
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    public void requestInputFocus() {
        mEditText.setFocusableInTouchMode(true);
    }

    /** A tap into the field opens the bar as the keyboard comes up. */
    public void listenKeyBoard() {
        mEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showInputKeyBoard();
                }
            }
        });
    }

    /**
     * Points the bar at a new target: the draft of the old one is kept, the new one's is shown.
     */
    public void init(CommentInputBarChangeListener listener, String hint) {
        saveDraft();
        mListener = listener;
        mEditText.setHint(hint);
        String key = listener.getSaveKey();
        mEditText.setText(key == null || !sDrafts.containsKey(key) ? "" : sDrafts.get(key));
    }

    public void showInputKeyBoard() {
        mEditText.requestFocus();
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(mEditText, 0);
        if (!isShowing) {
            isShowing = true;
            if (mListener != null) {
                mListener.onInputShowStatusChange(true);
            }
        }
    }

    public void hideAll() {
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        mEditText.clearFocus();
        saveDraft();
        if (isShowing) {
            isShowing = false;
            if (mListener != null) {
                mListener.onInputShowStatusChange(false);
            }
        }
    }

    /** Closes the open bar; false when it was closed. */
    public boolean onBackKeyDown() {
        if (isShowing) {
            hideAll();
            return true;
        }
        return false;
    }

    private void saveDraft() {
        String key = mListener == null ? null : mListener.getSaveKey();
        if (key != null) {
            if (TextUtils.isEmpty(mEditText.getText())) {
                sDrafts.remove(key);
            } else {
                sDrafts.put(key, mEditText.getText().toString());
            }
        }
    }

    public interface CommentInputBarChangeListener {
        void onInputShowStatusChange(boolean isShow);

        /** The key of the target's draft, or null to keep none. */
        String getSaveKey();

        void onInputMessage(CharSequence msg);
    }
}
