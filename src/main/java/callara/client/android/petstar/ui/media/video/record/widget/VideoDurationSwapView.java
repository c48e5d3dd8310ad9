package callara.client.android.petstar.ui.media.video.record.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import callara.client.android.petstar.R;
import callara.client.android.petstar.ui.media.picker.CameraFragment;

/**
 * Chooses the recording limit: the short one on the left, the long one on the right. A swipe
 * right (1) picks the short limit, a swipe left (-1) the long one; a tap on a label picks it.
 */
public class VideoDurationSwapView extends LinearLayout {

    public interface OnSwapListener {
        void onSwapDuration(int which);
    }

    private TextView mShortView;
    private TextView mLongView;
    private OnSwapListener mSwapListener;

    public VideoDurationSwapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        mShortView = addLabel(CameraFragment.RECORD_TIME_MAX_SHORT, 1);
        mLongView = addLabel(CameraFragment.RECORD_TIME_MAX_LONG, -1);
        showSelected(true);
    }

    private TextView addLabel(int duration, final int which) {
        TextView label = new TextView(getContext());
        label.setText(getContext().getString(R.string.video_duration_seconds, duration / 1000));
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        label.setPadding(padding, padding / 2, padding, padding / 2);
        label.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                swap(which);
            }
        });
        addView(label);
        return label;
    }

    public void setSwapListener(OnSwapListener swapListener) {
        mSwapListener = swapListener;
    }

    /**
     * 1 picks the short limit, -1 the long one, anything else keeps the choice. The listener
     * hears every call.
     */
    public void swap(int which) {
        if (which == 1) {
            showSelected(true);
        } else if (which == -1) {
            showSelected(false);
        }
        if (mSwapListener != null) {
            mSwapListener.onSwapDuration(which);
        }
    }

    private void showSelected(boolean isShort) {
        mShortView.setTextColor(isShort ? Color.WHITE : Color.GRAY);
        mLongView.setTextColor(isShort ? Color.GRAY : Color.WHITE);
    }
}
