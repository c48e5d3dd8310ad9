package callara.client.android.petstar.ui.media.publicview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import callara.client.android.petstar.R;

/**
 * Mask over the square editing area. Once the photo's fitted size is known (setContentFrame),
 * everything outside that centred frame is dimmed, showing what the saved picture will cut off.
 */
public class PhotoCropFrame extends View {

    private int[] mContentSize;
    private Paint mMaskPaint = new Paint();

    public PhotoCropFrame(Context context) {
        this(context, null);
    }

    public PhotoCropFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMaskPaint.setColor(ContextCompat.getColor(context, R.color.photo_crop_frame_mask));
    }

    /**
     * Width and height of the photo inside this view, or null before setContentFrame.
     */
    public int[] getContentSize() {
        return mContentSize;
    }

    public void setContentFrame(int[] size) {
        mContentSize = size;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mContentSize == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        float left = (width - mContentSize[0]) / 2f;
        float top = (height - mContentSize[1]) / 2f;
        float right = left + mContentSize[0];
        float bottom = top + mContentSize[1];
        canvas.drawRect(0, 0, width, top, mMaskPaint);
        canvas.drawRect(0, bottom, width, height, mMaskPaint);
        canvas.drawRect(0, top, left, bottom, mMaskPaint);
        canvas.drawRect(right, top, width, bottom, mMaskPaint);
    }
}
