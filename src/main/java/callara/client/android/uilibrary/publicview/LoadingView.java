package callara.client.android.uilibrary.publicview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import callara.client.android.petstar.R;

/**
 * Stands in for a list or page while it has nothing to show: loading (a spinner and a text), no
 * data (a text, with an optional button), or a failed load (a text; tapping the view tries
 * again, or a refresh button does). setLoading(false) hides it.
 */
public class LoadingView extends LinearLayout {

    private static final int STATE_LOADING = 1;
    private static final int STATE_NO_DATA = 2;
    private static final int STATE_LOAD_FAIL = 3;

    private final ProgressBar mProgressBar;
    private final TextView mTextView;
    private final Button mButton;
    private int mState;

    private OnLoadingViewClickFailListener mOnLoadFailListener;
    private OnLoadingViewClickNoDataListener mOnNoDataViewListener;
    private View.OnClickListener mRefreshButtonOnClickListener;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int layoutVisibility = getVisibility();
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundResource(R.color.app_background);
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        mProgressBar = new ProgressBar(context);
        addView(mProgressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mTextView = new TextView(context);
        mTextView.setTextSize(14);
        mTextView.setTextColor(0xff999999);
        mTextView.setGravity(Gravity.CENTER);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.topMargin = padding / 2;
        addView(mTextView, textParams);
        mButton = new Button(context);
        addView(mButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mState == STATE_NO_DATA && mOnNoDataViewListener != null) {
                    mOnNoDataViewListener.onClickNoData();
                } else if (mState == STATE_LOAD_FAIL && mRefreshButtonOnClickListener != null) {
                    mRefreshButtonOnClickListener.onClick(v);
                }
            }
        });
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mState == STATE_LOAD_FAIL && mOnLoadFailListener != null) {
                    mOnLoadFailListener.onClickFailView();
                }
            }
        });
        setLoading(true);
        // a layout that hides it keeps it hidden until a state is asked for
        if (layoutVisibility != VISIBLE) {
            hide();
        }
    }

    private void show(int state, String text, boolean progress, String buttonText) {
        mState = state;
        mProgressBar.setVisibility(progress ? VISIBLE : GONE);
        mTextView.setText(text);
        mButton.setText(buttonText);
        mButton.setVisibility(buttonText == null ? GONE : VISIBLE);
        setVisibility(VISIBLE);
    }

    private void hide() {
        mState = 0;
        setVisibility(GONE);
    }

    /** Shows the loading state with the default text, or hides the view. */
    public void setLoading(boolean loading) {
        if (loading) {
            setLoading(getResources().getString(R.string.loading));
        } else {
            hide();
        }
    }

    public void setLoading(String text) {
        show(STATE_LOADING, text, true, null);
    }

    public void setNoDataVisible(String text) {
        show(STATE_NO_DATA, text, false, null);
    }

    /** Shows the no-data state with the default text, or hides the view. */
    public void setNoDataVisible(boolean visible) {
        if (visible) {
            setNoDataVisible(getResources().getString(R.string.loading_no_data));
        } else {
            hide();
        }
    }

    /** Adds a button to the no-data state; it calls the OnLoadingViewClickNoDataListener. */
    public void setNoDataButtonVisible(String buttonText) {
        if (mState != STATE_NO_DATA) {
            setNoDataVisible(true);
        }
        mButton.setText(buttonText);
        mButton.setVisibility(VISIBLE);
    }

    public void setLoadFailVisible(String text) {
        show(STATE_LOAD_FAIL, text, false, null);
    }

    /** Shows the failed state with the default text, or hides the view. */
    public void setLoadFailVisible(boolean visible) {
        if (visible) {
            setLoadFailVisible(getResources().getString(R.string.loading_fail));
        } else {
            hide();
        }
    }

    /** The failed state with a refresh button, which calls the refresh button's listener. */
    public void setLoadFailVisibleWithRefReshButton(String text) {
        show(STATE_LOAD_FAIL, text, false, getResources().getString(R.string.loading_refresh));
    }

    public void setRefreshButtonOnClickListener(View.OnClickListener listener) {
        mRefreshButtonOnClickListener = listener;
    }

    public void setOnLoadFailListener(OnLoadingViewClickFailListener listener) {
        mOnLoadFailListener = listener;
    }

    public void setOnNoDataViewListener(OnLoadingViewClickNoDataListener listener) {
        mOnNoDataViewListener = listener;
    }

    public interface OnLoadingViewClickFailListener {
        void onClickFailView();
    }

    public interface OnLoadingViewClickNoDataListener {
        void onClickNoData();
    }
}
