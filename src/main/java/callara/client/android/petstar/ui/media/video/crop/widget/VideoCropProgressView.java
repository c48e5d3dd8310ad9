package callara.client.android.petstar.ui.media.video.crop.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Covers the crop screen while a video is cut: a spinner with a line of text. While it shows,
 * it takes all touches.
 */
public class VideoCropProgressView extends LinearLayout {

    private TextView mTextView;

    public VideoCropProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0x99000000);
        setClickable(true);
        addView(new ProgressBar(context));
        mTextView = new TextView(context);
        mTextView.setTextColor(Color.WHITE);
        mTextView.setGravity(Gravity.CENTER);
        addView(mTextView);
    }

    public void showCropVideoProgress(String text) {
        mTextView.setText(text);
        setVisibility(View.VISIBLE);
    }

    public void hideCropVideoProgress() {
        setVisibility(View.GONE);
    }
}
