/*
 * Inflates a two-row chooser into itself, sends each row's tap to one listener as its gallery
 * type, and starts hidden. The host fills it through setGalleryCount, setGalleryIconPath and
 * setGallerySwitchUI. It opens and closes the chooser with show and dismiss, which change the
 * visibility and then tell the listener. isShowing only reads the visibility. A tap on the mask
 * dismisses the chooser, while a row tap leaves both marking and closing to the listener.
 */
package callara.client.android.uilibrary.publicview;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import callara.client.android.petstar.R;
import callara.client.android.uilibrary.widget.FrescoImageView;

import java.io.File;

/**
 * The picker's gallery chooser, dropped over the gallery: "all photos" (type 0) and "recent
 * photos" (type 1), each with its first picture and its count, the chosen one marked. A tap on
 * the dim area closes it.
 */
public class PhotoGallerySlideView extends FrameLayout {

    /**
     * These are the values passed to onGalleryClick and accepted by setGallerySwitchUI.
     */
    public static final int TYPE_ALL = 0;
    public static final int TYPE_RECENT = 1;

    private FrescoImageView mAllIcon;
    private FrescoImageView mRecentIcon;
    private TextView mAllCount;
    private TextView mRecentCount;
    private View mAllCheck;
    private View mRecentCheck;
    /**
     * The listener is optional: every callback checks it for null, so the view works with none
     * set.
     */
    private OnPhotoGallerySlideListener mListener;

    public PhotoGallerySlideView(Context context) {
        this(context, null);
    }

    public PhotoGallerySlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_photo_gallery_slide, this);
        mAllIcon = (FrescoImageView) findViewById(R.id.gallery_slide_all_icon);
        mRecentIcon = (FrescoImageView) findViewById(R.id.gallery_slide_recent_icon);
        mAllCount = (TextView) findViewById(R.id.gallery_slide_all_count);
        mRecentCount = (TextView) findViewById(R.id.gallery_slide_recent_count);
        mAllCheck = findViewById(R.id.gallery_slide_all_check);
        mRecentCheck = findViewById(R.id.gallery_slide_recent_check);
        // A row tap neither moves the check mark nor closes the view, so the listener has to call
        // setGallerySwitchUI and dismiss if it wants either.
        findViewById(R.id.gallery_slide_all_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onGalleryClick(TYPE_ALL);
                }
            }
        });
        findViewById(R.id.gallery_slide_recent_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onGalleryClick(TYPE_RECENT);
                }
            }
        });
        findViewById(R.id.gallery_slide_mask).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The visibility is set directly rather than through dismiss, so construction fires no
        // onDismiss.
        setVisibility(GONE);
    }

    public void setOnPhotoGallerySlideListener(OnPhotoGallerySlideListener listener) {
        mListener = listener;
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    /**
     * There is no isShowing check, so a call while the chooser is already visible fires onShow
     * again.
     */
    public void show() {
        setVisibility(VISIBLE);
        if (mListener != null) {
            mListener.onShow();
        }
    }

    public void dismiss() {
        setVisibility(GONE);
        if (mListener != null) {
            mListener.onDismiss();
        }
    }

    /** Marks the gallery of type as the chosen one. */
    public void setGallerySwitchUI(int type) {
        // INVISIBLE rather than GONE keeps each mark's space, so the rows do not shift when the
        // choice changes. A type other than 0 or 1 hides both marks.
        mAllCheck.setVisibility(type == TYPE_ALL ? VISIBLE : INVISIBLE);
        mRecentCheck.setVisibility(type == TYPE_RECENT ? VISIBLE : INVISIBLE);
    }

    /**
     * The arguments come recent first and then all, the same order as setGalleryIconPath.
     */
    public void setGalleryCount(int recentCount, int allCount) {
        mRecentCount.setText(String.valueOf(recentCount));
        mAllCount.setText(String.valueOf(allCount));
    }

    /** Local picture files shown as each gallery's icon; null shows none. */
    public void setGalleryIconPath(String recentIconPath, String allIconPath) {
        // Each non-null path is wrapped as a file Uri through Uri.fromFile.
        mRecentIcon.setImageURI(recentIconPath != null ? Uri.fromFile(new File(recentIconPath)) : null);
        mAllIcon.setImageURI(allIconPath != null ? Uri.fromFile(new File(allIconPath)) : null);
    }

    public interface OnPhotoGallerySlideListener {
        void onGalleryClick(int type);

        void onShow();

        void onDismiss();
    }
}
