/*
 * Shows a photo from a URI in two views, mBackgroundView and mImageView, where mImageView carries
 * an optional filter and its alpha follows the seek bar, with stickers and bubbles laid over it.
 * Each sticker or bubble bitmap is cached in mBitmaps and fetched through PictureController on a
 * miss, then wrapped in a StickerView added to mFilterLayout. The host learns of taps, seek-bar
 * changes and text-input requests through PrettifyFragmentListener. getPrettifyBitmapSync
 * snapshots mSquareLayout and crops it to the photo's frame, and onSafeRelease recycles every
 * cached and button bitmap.
 */
package callara.client.android.petstar.ui.media.photo.fragment;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import callara.client.android.library.bean.StickerBean;
import callara.client.android.library.controller.PictureController;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.library.entity.Bubble;
import callara.client.android.library.entity.Filter;
import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.PetstarFragment;
import callara.client.android.petstar.R;
import callara.client.android.petstar.ui.media.photo.singlefinger.StickerView;
import callara.client.android.petstar.ui.media.publicview.PhotoCropFrame;
import callara.client.android.uilibrary.utils.OnNotFastClickListener;
import callara.client.android.uilibrary.widget.FrescoImageView;
import callara.client.android.utils.BitmapUtils;
import callara.client.android.utils.ScaleUtils;
import callara.client.android.utils.StringUtils;
import callara.client.android.utils.java.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Registers itself as the OnStickerListener of each StickerView it creates, so touches, deletes
 * and input taps on stickers come back to onTouch, onDelete and onInput here.
 */
public class PhotoPrettifyFragment extends PetstarFragment implements StickerView.OnStickerListener {

    public static PhotoPrettifyFragment newInstance() {
        return new PhotoPrettifyFragment();
    }

    private RelativeLayout mSquareLayout;
    private PhotoCropFrame mCropFrame;

    private RelativeLayout mFilterLayout;
    private RelativeLayout mOptionLayout;

    private ImageView mBackgroundView;
    private FrescoImageView mImageView;

    private SeekBar mSeekBar;
    private TextView mSeekProgressTextView;

    /**
     * Controller-button icons shared by every StickerView; decoded lazily by
     * initControllerButtonBitmap and recycled and nulled in onSafeRelease.
     */
    private Bitmap mZoomBitmap;
    private Bitmap mDeleteBitmap;
    private Bitmap mFlipBitmap;
    private Bitmap mInputBitmap;

    /**
     * createStickerViewAndAddToLayout appends each new view to mStickerViews; onDelete,
     * onChoiceStickerView and hasSticker read both lists.
     */
    private List<StickerView> mStickerViews = new ArrayList<>();
    private List<StickerView> mBubbleViews = new ArrayList<>();

    /**
     * Decoded bitmaps keyed by StickerBean.image or Bubble.iconName; an entry that has been
     * recycled is treated as missing and fetched again.
     */
    private Map<String, Bitmap> mBitmaps = new ArrayMap<>();

    private Uri mImageUri;

    private PrettifyFragmentListener mPrettifyFragmentListener;

    public interface PrettifyFragmentListener {
        void onTouchPrettifyLayout();
        void onFilterOptionProgress(int progress);
        void onStickerViewInput(StickerView v);
    }

    public void setPrettifyFragmentListener(PrettifyFragmentListener fragmentListener) {
        mPrettifyFragmentListener = fragmentListener;
    }

    @Nullable
    @Override
    public View onSafeCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_prettify_photo, container, false);
    }

    @Override
    public void onSafeViewCreated(View view, Bundle savedInstanceState) {
        super.onSafeViewCreated(view, savedInstanceState);
        mCropFrame = (PhotoCropFrame) view.findViewById(R.id.crop_frame);
        mSquareLayout = (RelativeLayout) view.findViewById(R.id.squareLayout);
        mFilterLayout = (RelativeLayout) view.findViewById(R.id.filter_layout);
        mOptionLayout = (RelativeLayout) view.findViewById(R.id.option_layout);

        mSeekBar = (SeekBar) mOptionLayout.findViewById(R.id.seek_bar);
        mSeekProgressTextView = (TextView) mOptionLayout.findViewById(R.id.seek_progress_text);

        mBackgroundView = (ImageView) view.findViewById(R.id.background);

        mImageView = (FrescoImageView) view.findViewById(R.id.imageView);

        // A plain tap clears sticker focus by passing null, so no StickerView stays focusable.
        mFilterLayout.setOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                onChoiceStickerView(null);
                if(mPrettifyFragmentListener != null) {
                    mPrettifyFragmentListener.onTouchPrettifyLayout();
                }
            }
        });
        // Returns false so the click and long-click listeners still get the gesture; each
        // ACTION_UP calls showFilterView, undoing what a long press's showBackgroundView hid.
        mFilterLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    showFilterView();
                }
                return false;
            }
        });
        mFilterLayout.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                showBackgroundView();
                return false;
            }
        });

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is mapped linearly to alpha, e.g. 40 gives alpha 0.4 and the label
                // "+40"; Locale.ENGLISH keeps the digits ASCII on every device locale.
                mImageView.setAlpha(progress / 100f);
                mSeekProgressTextView.setText(String.format(Locale.ENGLISH, "+%d", progress));
                if (mPrettifyFragmentListener != null) {
                    mPrettifyFragmentListener.onFilterOptionProgress(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mSeekProgressTextView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mSeekProgressTextView.setVisibility(View.GONE);
            }
        });

        // Covers the case where setUpImageUri ran before the views were bound.
        if (mImageUri != null) {
            initData();
        }
    }

    /**
     * Safe to call at any time: before the view exists the URI is only stored and
     * onSafeViewCreated loads it later.
     */
    public void setUpImageUri(Uri uri) {
        mImageUri = uri;
        if (mImageView != null) {
            initData();
        }
    }

    private void initData() {
        mImageView.setImageURI(mImageUri);
        mBackgroundView.setImageURI(mImageUri);
    }

    /**
     * Adds a plain sticker, reusing a cached bitmap when it is still valid.
     */
    public void setupSticker(final StickerBean stickerBean) {
        Bitmap bitmap = mBitmaps.get(stickerBean.image);
        if (bitmap != null && !bitmap.isRecycled()) {
            createStickerViewAndAddToLayout(null, bitmap);
        } else {
            // On a miss the callback first caches the bitmap and then adds the sticker, so later
            // uses of the same image skip the download.
            registController(PictureController.getInstance().downloadPicToBitmap(getLoginAccount(), stickerBean.image, new Listener<Bitmap>() {

                @Override
                public void onNext(Controller controller, Bitmap bitmap) {
                    mBitmaps.put(stickerBean.image, bitmap);
                    createStickerViewAndAddToLayout(null, bitmap);
                }
            }));
        }
    }

	/**
	 * Builds one StickerView, gives it the shared button icons and this fragment as listener, adds
	 * it full-size to mFilterLayout, scales it, fades it in and makes it the focused sticker.
	 */
	private void createStickerViewAndAddToLayout(final Bubble bubble, Bitmap bitmap) {
		StickerView stickerView = new StickerView(getActivity());
		initControllerButtonBitmap();
		stickerView.initControllerButton(mZoomBitmap, mDeleteBitmap, mFlipBitmap, mInputBitmap);
		stickerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		stickerView.setOnStickerListener(this);
        // An empty color string falls back to transparent; edgeInsets is read at indexes 0 to 3,
        // so a bubble needs at least four insets.
        if (bubble != null) {
            stickerView.setWaterMark(bitmap, PetStringUtil.getString(R.string.pet_text_1100),
                    StringUtils.isNotEmpty(bubble.textColor)?Color.parseColor(bubble.textColor):Color.TRANSPARENT,
                    bubble.strokeWidth,
                    StringUtils.isNotEmpty(bubble.strokeColor)?Color.parseColor(bubble.strokeColor):Color.TRANSPARENT,
                    bubble.edgeInsets.get(0),
                    bubble.edgeInsets.get(1),
                    bubble.edgeInsets.get(2),
                    bubble.edgeInsets.get(3));
        } else {
            stickerView.setWaterMark(bitmap, null,
                    Color.TRANSPARENT,
                    0,
                    Color.TRANSPARENT,
                    0, 0, 0, 0);
            // A plain sticker has no text, so its input button is hidden.
            stickerView.setShowInputController(false);
        }
		mFilterLayout.addView(stickerView);
		// Shrinks the sticker to half the screen width but never enlarges it: on a 1080 px screen
		// the target is 540, so an 800 px bitmap gets 0.675 and a 400 px one gets 1.35, capped to
		// 1.0.
		float bitmapWidth = bitmap.getWidth();
		float newWidth = getResources().getDisplayMetrics().widthPixels / 2.0f;
		float scale = newWidth / bitmapWidth;
		stickerView.zoom(Math.min(1.0f, scale));
		ObjectAnimator.ofFloat(stickerView, "alpha", 0, 1.0f).start();
		mStickerViews.add(stickerView);
		onChoiceStickerView(stickerView);
	}

	public void setupBubble(final Bubble bubble) {
		Bitmap bitmap = mBitmaps.get(bubble.iconName);
			if (bitmap != null && !bitmap.isRecycled()) {
				createStickerViewAndAddToLayout(bubble, bitmap);
			} else {
				// On a miss the icon is read from the local file named by iconName, cached, and
				// then added with the bubble's text styling.
				registController(PictureController.getInstance().rotationPicReturnBitmap(getLoginAccount(), new File(bubble.iconName),
                        new Listener<Bitmap>() {

                    @Override
                    public void onNext(Controller controller, Bitmap bitmap) {
                        mBitmaps.put(bubble.iconName, bitmap);
                        createStickerViewAndAddToLayout(bubble, bitmap);
                    }
                }));
			}
		}

	/**
	 * Also sets the seek bar; when the value changes, onProgressChanged runs and reports the
	 * progress to the listener as well.
	 */
	public void setupFilter(Filter filter, int alpha) {
        mImageView.setAlpha(alpha / 100f);
        mSeekBar.setProgress(alpha);
		// A null filter shows the unfiltered photo.
		if (filter == null) {
			mImageView.setImageURI(mImageUri);
		} else {
			mImageView.setImageURIWithPostprocessor(mImageUri, new FiltersFragment.FilterImagePostProcessor(filter));
		}
	}

	/**
	 * Decodes each icon only when it is absent or was recycled, so icons are rebuilt after
	 * onSafeRelease instead of being passed to StickerView as recycled bitmaps.
	 */
	private void initControllerButtonBitmap() {
		if (mZoomBitmap == null || mZoomBitmap.isRecycled()) {
			mZoomBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.controller_zoom);
		}
		if (mDeleteBitmap == null || mDeleteBitmap.isRecycled()) {
			mDeleteBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.controller_close);
		}
		if (mFlipBitmap == null || mFlipBitmap.isRecycled()) {
			mFlipBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.controller_flip);
		}
		if (mInputBitmap == null || mInputBitmap.isRecycled()) {
			mInputBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.controller_input);
		}
	}

	/**
	 * Hides the filter layout together with its stickers, and makes the photo INVISIBLE so it
	 * keeps its layout space, leaving the other view on a grey square.
	 */
	private void showBackgroundView() {
		mFilterLayout.setVisibility(View.GONE);
		mImageView.setVisibility(View.INVISIBLE);
		mSquareLayout.bringToFront();
		mSquareLayout.setBackgroundColor(getResources().getColor(R.color.page_grey_bg));
	}

	private void showFilterView() {
		mImageView.setVisibility(View.VISIBLE);
		mFilterLayout.setVisibility(View.VISIBLE);
		mOptionLayout.bringToFront();
		mSquareLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
	}

	/**
	 * Sets the seek bar to the given progress, which also updates the alpha and label through the
	 * change listener.
	 */
	public void showOptionView(int progress) {
		mOptionLayout.setVisibility(View.VISIBLE);
        mSeekBar.requestFocus();
        mSeekBar.setProgress(progress);
	}

	public void hideOptionView() {
        mOptionLayout.setVisibility(View.GONE);
	}

	/**
	 * Needs mSquareLayout to have been laid out, since its width and height are 0 before that;
	 * skipped once the crop frame has a content size or when there is no image.
	 */
	public void initCropFrame() {
		if (mCropFrame.getContentSize() == null && mImageUri != null) {
			int size[] = getImageSize();
			int frameSize[] = new int[]{mSquareLayout.getWidth(), mSquareLayout.getHeight()};
			int newFrameSize[] = ScaleUtils.fitCenter(size, frameSize);
			mCropFrame.setContentFrame(newFrameSize);
		}
	}

	/**
	 * A touched sticker becomes the only focusable one and is drawn above its siblings.
	 */
	@Override
	public void onTouch(StickerView stickerView) {
		onChoiceStickerView(stickerView);
		stickerView.bringToFront();
		if(mPrettifyFragmentListener != null) {
			mPrettifyFragmentListener.onTouchPrettifyLayout();
		}
	}

	@Override
	public void onDelete(StickerView stickerView) {
		if (mStickerViews.contains(stickerView)) {
			mFilterLayout.removeView(stickerView);
			mStickerViews.remove(stickerView);
		} else if (mBubbleViews.contains(stickerView)) {
			mFilterLayout.removeView(stickerView);
			mBubbleViews.remove(stickerView);
		}
		// Runs onChoiceStickerView for each remaining StickerView in child order, so the last
		// child ends up the only focusable one; with none left, nothing changes.
		int childCount = mFilterLayout.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View view = mFilterLayout.getChildAt(i);
			if (view != null && view instanceof StickerView) {
				onChoiceStickerView((StickerView) view);
			}
		}
	}

	@Override
	public void onInput(StickerView stickerView) {
		if(mPrettifyFragmentListener != null) {
			mPrettifyFragmentListener.onStickerViewInput(stickerView);
		}
	}

	/**
	 * Passing null removes focusability from every tracked sticker.
	 */
	public void onChoiceStickerView(StickerView stickerView) {
		if (stickerView != null) {
			stickerView.setFocusable(true);
			stickerView.requestFocus();
		}
		for (StickerView view : mStickerViews) {
			if (view != stickerView) {
				view.setFocusable(false);
			}
		}
		for (StickerView view : mBubbleViews) {
			if (view != stickerView) {
				view.setFocusable(false);
			}
		}
	}

	/**
	 * Treats the URI path as a file path and returns null when FileUtils.checkFile rejects the
	 * file.
	 */
	private int[] getImageSize() {
		File file = new File(mImageUri.getPath());
		if (FileUtils.checkFile(file)) {
			return BitmapUtils.getBitmapSize(file);
		}
		return null;
	}

	public boolean canPrettify() {
		return mImageUri != null;
	}

	public boolean hasSticker() {
		return !mStickerViews.isEmpty() || !mBubbleViews.isEmpty();
	}

	/**
	 * Snapshots mSquareLayout with its stickers, fits the photo's pixel size into the layout size
	 * to find where the photo sits, and crops the snapshot to that frame.
	 */
	public Bitmap getPrettifyBitmapSync() {
        Bitmap bitmap = BitmapUtils.getViewBitmap(mSquareLayout);
		int size[] = getImageSize();
		int frameSize[] = new int[]{mSquareLayout.getWidth(), mSquareLayout.getHeight()};
		int newFrameSize[] = ScaleUtils.fitCenter(size, frameSize);
		Bitmap newBitmap = ScaleUtils.cropPictureWithFrame(bitmap, newFrameSize, frameSize);
		// The full-layout snapshot is recycled once the crop is made; the caller receives
		// newBitmap.
		bitmap.recycle();
		return newBitmap;
	}

	@Override
	protected void onSafeRelease() {
		super.onSafeRelease();

        // Recycles every cached bitmap but leaves the keys in the map; setupSticker and
        // setupBubble see the recycled entries and fetch them again.
        Set<String> keySet = mBitmaps.keySet();
        for (String key : keySet) {
            Bitmap tempBitmap = mBitmaps.get(key);
            if (tempBitmap != null && !tempBitmap.isRecycled()) {
                tempBitmap.recycle();
			}
		}

		if (mDeleteBitmap != null && !mDeleteBitmap.isRecycled()) {
			mDeleteBitmap.recycle();
			mDeleteBitmap = null;
		}
		if (mFlipBitmap != null && !mFlipBitmap.isRecycled()) {
			mFlipBitmap.recycle();
			mFlipBitmap = null;
		}
		if (mZoomBitmap != null && !mZoomBitmap.isRecycled()) {
			mZoomBitmap.recycle();
			mZoomBitmap = null;
		}

		if (mInputBitmap != null && !mInputBitmap.isRecycled()) {
			mInputBitmap.recycle();
			mInputBitmap = null;
		}
		// Asks the VM to collect now after the bitmaps are released; the call is only a hint.
		System.gc();
	}
}
