/*
 * Binds the bar to one StickerView at a time through mStickerView, which the TextWatcher reads on
 * every edit. showInput loads the bubble's text while unbound, then binds, shows the bar, focuses
 * the editor and asks for the keyboard. hideAll, reached from the done label or any editor action,
 * hides the keyboard, unbinds, hides the bar and tells the listener. release cuts the watcher and
 * both references.
 */
package callara.client.android.petstar.ui.media.photo.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import callara.client.android.petstar.R;
import callara.client.android.petstar.ui.media.photo.singlefinger.StickerView;
import callara.client.android.utils.ScreenUtils;

/**
 * Text bar over the keyboard for a bubble's text. showInput opens it on a bubble and every edit
 * goes straight into that bubble; done or hideAll closes bar and keyboard.
 */
public class InputBarView extends LinearLayout {

    public interface InputBarListener {
        void onShowInputMethod();

        void onHideInputMethod();
    }

    private EditText mEditText;
    private StickerView mStickerView;
    private InputBarListener mInputBarListener;

    /**
     * Runs for every change to the editor's text, including the setText in showInput, so whatever
     * mStickerView holds at that moment receives the text.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Null while unbound, so edits made with no bubble shown go nowhere.
            if (mStickerView != null) {
                mStickerView.setText(s.toString());
            }
        }
    };

    public InputBarView(Context context) {
        super(context);
        init();
    }

    public InputBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The same 8dp padding is used for the bar and for the done label.
        int padding = ScreenUtils.dp2px(getContext(), 8);
        setPadding(padding, padding, padding, padding);

        mEditText = new EditText(getContext());
        mEditText.setSingleLine(true);
        mEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mEditText.setHint(R.string.photo_input_bar_hint);
        mEditText.addTextChangedListener(mTextWatcher);
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action closes the bar, not only IME_ACTION_DONE; returning true
                // consumes it.
                hideAll();
                return true;
            }
        });
        // Width 0 with weight 1 gives the editor whatever width the done label leaves.
        addView(mEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        TextView doneView = new TextView(getContext());
        doneView.setText(R.string.photo_input_bar_done);
        doneView.setTextColor(ContextCompat.getColor(getContext(), R.color.vi));
        doneView.setPadding(padding, padding, padding, padding);
        doneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAll();
            }
        });
        addView(doneView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setInputBarListener(InputBarListener listener) {
        mInputBarListener = listener;
    }

    /**
     * Opens the bar and keyboard on the bubble's current text.
     */
    public void showInput(StickerView stickerView) {
        // Unbind before setText: otherwise the watcher would write this bubble's text into the
        // previously bound bubble.
        mStickerView = null;
        mEditText.setText(stickerView.getText());
        // Puts the caret after the loaded text.
        mEditText.setSelection(mEditText.getText().length());
        mStickerView = stickerView;
        setVisibility(VISIBLE);
        // The editor takes focus first so the keyboard request has a focused editor to serve.
        mEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
        if (mInputBarListener != null) {
            mInputBarListener.onShowInputMethod();
        }
    }

    public void hideAll() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the editor's window token while the editor is still focused.
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        mEditText.clearFocus();
        // Unbinding stops any later text change from reaching the closed bubble.
        mStickerView = null;
        setVisibility(GONE);
        if (mInputBarListener != null) {
            mInputBarListener.onHideInputMethod();
        }
    }

    /**
     * After this no edit reaches a bubble and the listener is never called; hideAll still works
     * because it checks the listener for null.
     */
    public void release() {
        mEditText.removeTextChangedListener(mTextWatcher);
        mStickerView = null;
        mInputBarListener = null;
    }
}
