package callara.client.android.petstar.ui.media.video.record.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import callara.client.android.petstar.ui.media.video.crop.CropVideoActivity;
import callara.client.android.petstar.ui.media.video.crop.widget.CropView;

/**
 * The strip under the crop preview: frames of the whole video side by side, one per 40 dp
 * cell, with the range picker (CropView) on top.
 */
public class VideoCropView extends FrameLayout {

    private LinearLayout mThumbLayout;
    private CropView mCropView;
    private volatile boolean mReleased;

    public VideoCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mThumbLayout = new LinearLayout(context);
        addView(mThumbLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mCropView = new CropView(context);
        addView(mCropView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Sets the video length (ms) on the range picker and fills the cells with frames taken at
     * the middle of each cell's time, off the UI thread.
     */
    public void loadData(final String videoPath, int duration) {
        mCropView.setDuration(duration);
        final int count = CropVideoActivity._preViewCount;
        final ImageView[] cells = new ImageView[count];
        for (int i = 0; i < count; i++) {
            cells[i] = new ImageView(getContext());
            cells[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
            mThumbLayout.addView(cells[i], new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        final long cellUs = duration * 1000L / count;
        final int cellWidth = Math.max(1, getWidth() / count);
        final int cellHeight = Math.max(1, getHeight());
        new Thread(new Runnable() {
            @Override
            public void run() {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(videoPath);
                    for (int i = 0; i < count && !mReleased; i++) {
                        final Bitmap frame = retriever.getScaledFrameAtTime(cellUs * i + cellUs / 2,
                                MediaMetadataRetriever.OPTION_CLOSEST_SYNC, cellWidth, cellHeight);
                        final ImageView cell = cells[i];
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (!mReleased) {
                                    cell.setImageBitmap(frame);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        retriever.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    public void setOnCropListener(CropView.OnCropListener listener) {
        mCropView.setOnCropListener(listener);
    }

    public void startCropAnim(CropView.OnCropVideoPlayListener listener) {
        mCropView.startCropAnim(listener);
    }

    public void pauseAnim() {
        mCropView.pauseAnim();
    }

    public void stopAnim() {
        mCropView.stopAnim();
    }

    /**
     * Start of the kept part, in seconds.
     */
    public float getLeftOffset() {
        return mCropView.getLeftOffset();
    }

    /**
     * End of the kept part, in seconds.
     */
    public float getRightOffset() {
        return mCropView.getRightOffset();
    }

    /**
     * Stops loading frames and the play line. The chosen range stays readable.
     */
    public void release() {
        mReleased = true;
        mCropView.stopAnim();
    }
}
