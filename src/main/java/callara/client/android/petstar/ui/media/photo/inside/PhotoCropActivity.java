/*
 * Takes a photo URI and an optional thumbnail URI from the intent and shows the decoded thumbnail
 * at once. It then asks PictureController for a rotated full bitmap, which replaces the thumbnail
 * and frees it. Done crops the full bitmap and saves it through PictureController under a
 * nanoTime-based name while a progress dialog shows, then finishes with RESULT_OK. A failed load
 * closes the screen; a failed save leaves it open.
 */
package callara.client.android.petstar.ui.media.photo.inside;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;

import callara.client.android.exception.ClientException;
import callara.client.android.library.controller.PictureController;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.PetstarActivity;
import callara.client.android.petstar.R;
import callara.client.android.uilibrary.titlebar.TitleBar;
import callara.client.android.uilibrary.utils.OnNotFastClickListener;
import callara.client.android.uilibrary.utils.ToastUtils;
import callara.client.android.uilibrary.widget.cropper.CropperView;
import callara.client.android.utils.BitmapUtils;

import java.io.File;

/**
 * Square crop of one photo (the avatar). The thumbnail, when given, shows while the full photo is
 * decoded upright. Done saves the square as a new file and returns its file URI as the result
 * data.
 */
public class PhotoCropActivity extends PetstarActivity {

    /**
     * Only the path of each URI is read, so both must be file URIs. thumbUri may be null.
     */
    public static void launchForResult(Activity activity, Uri uri, Uri thumbUri, int requestCode) {
        activity.startActivityForResult(new Intent(activity, PhotoCropActivity.class)
                .putExtra("data", uri)
                .putExtra("thumb", thumbUri), requestCode);
    }

    /**
     * Without a thumbnail, the cropper stays empty until the full photo loads.
     */
    public static void launchForResult(Activity activity, Uri uri, int requestCode) {
        launchForResult(activity, uri, null, requestCode);
    }

    private CropperView mCropperView;
    /**
     * Shown only until the full bitmap arrives; it is recycled then.
     */
    private Bitmap mThumbBitmap;
    private Bitmap mBitmap;

    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_crop);
        Uri uri = getIntent().getParcelableExtra("data");
        Uri thumbUri = getIntent().getParcelableExtra("thumb");

        TitleBar titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.setLeftViewIsBack();
        titleBar.setTitleView(PetStringUtil.getString(R.string.photo_crop_title));
        titleBar.setRightView(PetStringUtil.getString(R.string.photo_crop_done));
        titleBar.setRightViewTextColor(ContextCompat.getColor(getContext(), R.color.vi));
        titleBar.setRightViewOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                saveCrop();
            }
        });

        mCropperView = (CropperView) findViewById(R.id.cropper_view);
        // Keeps the crop area square.
        mCropperView.setMakeSquare(true);

        if (thumbUri != null) {
            // A thumbnail that cannot be decoded gives null, and then nothing is shown until the
            // full photo loads.
            mThumbBitmap = BitmapFactory.decodeFile(thumbUri.getPath());
            if (mThumbBitmap != null) {
                mCropperView.setImageBitmap(mThumbBitmap);
            }
        }

        // uri must not be null, since its path is read here.
        registController(PictureController.getInstance().rotationPicReturnBitmap(getLoginAccount(), new File(uri.getPath()), new Listener<Bitmap>() {
            @Override
            public void onNext(Controller controller, Bitmap bitmap) {
                mBitmap = bitmap;
                // The view switches to the full bitmap before the thumbnail is recycled, so the
                // view never draws a recycled bitmap.
                mCropperView.setImageBitmap(mBitmap);
                if (mThumbBitmap != null) {
                    mThumbBitmap.recycle();
                    mThumbBitmap = null;
                }
            }

            @Override
            public void onError(Controller controller, ClientException error) {
                ToastUtils.show(getContext(), error.getDetail());
                // With no photo there is nothing to crop, so the screen closes.
                finish();
            }
        }));
    }

    /**
     * Only the full photo is cropped; a tap while it is still loading does nothing.
     */
    private void saveCrop() {
        if (mBitmap == null) {
            return;
        }
        Bitmap croppedBitmap = mCropperView.getCroppedBitmap();
        // The cropper may hand back the shown bitmap itself, which must stay alive for the view.
        if (croppedBitmap == mBitmap) {
            croppedBitmap = BitmapUtils.cloneBitmap(croppedBitmap);
        }
        getDialogModule().showProgressDialog(PetStringUtil.getString(R.string.dialog_waitting_3), false);
        // System.nanoTime makes the file name differ from one save to the next.
        registController(PictureController.getInstance().savePicToFile(getLoginAccount(), System.nanoTime() + ".jpg",
                croppedBitmap, true, new Listener<File>() {
                    @Override
                    public void onNext(Controller controller, File file) {
                        getDialogModule().dismissDialog();
                        // The caller gets the saved file as the result intent's data URI.
                        setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
                        finish();
                    }

                    @Override
                    public void onError(Controller controller, ClientException error) {
                        getDialogModule().dismissDialog();
                        // The screen stays open, so Done can be tapped again.
                        ToastUtils.show(getContext(), error.getDetail());
                    }
                }));
    }

    @Override
    protected void onSafeRelease() {
        super.onSafeRelease();
        // Only bitmaps that are not yet recycled are recycled here. The thumbnail is already null
        // once the full photo has loaded.
        mCropperView.release();
        if (mThumbBitmap != null && !mThumbBitmap.isRecycled()) {
            mThumbBitmap.recycle();
        }
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
    }
}
