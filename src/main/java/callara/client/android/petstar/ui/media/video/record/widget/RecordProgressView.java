/*
 * Draws the recording bar from the parts of a MediaObject, each scaled against mMaxDuration, so
 * nothing appears until setMaxDuration gets a positive value. setData and clear replace the parts
 * and repaint. The minimum tick's place depends on mMinDuration and the bar's width.
 */
package callara.client.android.petstar.ui.media.video.record.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import callara.client.android.video.model.MediaObject;

/**
 * The recording bar: the full width is the longest allowed video, each recorded part is a
 * segment, a part marked for deletion shows red, and a tick marks the shortest allowed video.
 * Redraw it (invalidate) while a part grows.
 */
public class RecordProgressView extends View {

    private MediaObject mMediaObject;
    private int mMaxDuration;
    private int mMinDuration;

    private Paint mPartPaint = new Paint();
    private Paint mRemovePaint = new Paint();
    private Paint mMarkPaint = new Paint();
    private float mGap;

    public RecordProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPartPaint.setColor(0xFFF2473D);
        mRemovePaint.setColor(0xFF8B0000);
        mMarkPaint.setColor(Color.WHITE);
        // One dp in pixels. It is cut from the right end of each segment and is half the tick's
        // width.
        mGap = getResources().getDisplayMetrics().density;
    }

    public void setMaxDuration(int maxDuration) {
        mMaxDuration = maxDuration;
    }

    public void setMinDuration(int minDuration) {
        mMinDuration = minDuration;
    }

    public void setData(MediaObject mediaObject) {
        mMediaObject = mediaObject;
        invalidate();
    }

    public void clear() {
        mMediaObject = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mMaxDuration <= 0) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        float left = 0;
        if (mMediaObject != null) {
            for (MediaObject.MediaPart part : mMediaObject.mMediaList) {
                // The part's share of the width, capped at the right edge. For example, with width
                // 1000, max 10000 ms and a 2500 ms part starting at 0, right is 250.
                float right = Math.min(width, left + (float) part.getDuration() * width / mMaxDuration);
                // Ending each segment mGap before the next one leaves a visible seam between
                // parts.
                canvas.drawRect(left, 0, right - mGap, height, part.remove ? mRemovePaint : mPartPaint);
                left = right;
            }
        }
        // Compares left/width with min/max without dividing. With width 1000, max 10000 and min
        // 3000, the tick at 300 shows only while the recorded parts end before 300 px.
        if (left * mMaxDuration < (float) mMinDuration * width) {
            float mark = (float) mMinDuration * width / mMaxDuration;
            canvas.drawRect(mark, 0, mark + 2 * mGap, height, mMarkPaint);
        }
    }
}
