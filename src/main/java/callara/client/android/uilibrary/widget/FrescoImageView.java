package callara.client.android.uilibrary.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.request.Postprocessor;

import java.io.File;

/**
 * Fresco image view with the request options the app uses: resizing, postprocessors, a lowest
 * request level (cache only), a low-res first image and a listener for the final image.
 */
public class FrescoImageView extends SimpleDraweeView {

    public FrescoImageView(Context context) {
        super(context);
    }

    public FrescoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Loads uri decoded down to about width x height. */
    public void setImageURI(Uri uri, int width, int height) {
        setImageURI(uri, new ResizeOptions(width, height));
    }

    /** Loads a drawable resource decoded down to about width x height. */
    public void setImageURI(int resId, int width, int height) {
        setImageURI(UriUtil.getUriForResourceId(resId), new ResizeOptions(width, height));
    }

    public void setImageURI(Uri uri, ResizeOptions resizeOptions) {
        setRequest(ImageRequestBuilder.newBuilderWithSource(uri).setResizeOptions(resizeOptions).build(), null, null);
    }

    /**
     * Loads a local image or video file (a video shows its first frame). Thumbnail previews show
     * the file's stored thumbnail first; auto rotate turns the image by its EXIF orientation.
     */
    public void setImageURI(File file, int width, int height, boolean localThumbnailPreviews, boolean autoRotate) {
        setRequest(ImageRequestBuilder.newBuilderWithSource(Uri.fromFile(file))
                .setResizeOptions(new ResizeOptions(width, height))
                .setLocalThumbnailPreviewsEnabled(localThumbnailPreviews)
                .setAutoRotateEnabled(autoRotate)
                .build(), null, null);
    }

    /**
     * Loads url no further than requestLevel (DISK_CACHE: only what is cached on disk) and tells
     * listener when the image is set or fails.
     */
    public void setImageURI(String url, ImageRequest.RequestLevel requestLevel, BaseControllerListener<ImageInfo> listener) {
        setRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setLowestPermittedRequestLevel(requestLevel).build(), null, listener);
    }

    public void setImageURIWithRequestLevel(Uri uri, ImageRequest.RequestLevel requestLevel) {
        setRequest(ImageRequestBuilder.newBuilderWithSource(uri).setLowestPermittedRequestLevel(requestLevel).build(), null, null);
    }

    public void setImageURIWithControllerListener(Uri uri, BaseControllerListener<ImageInfo> listener) {
        setRequest(ImageRequest.fromUri(uri), null, listener);
    }

    public void setImageURIWithPostprocessor(Uri uri, Postprocessor postprocessor) {
        setRequest(ImageRequestBuilder.newBuilderWithSource(uri).setPostprocessor(postprocessor).build(), null, null);
    }

    public void setImageURIWithResizeAndPostprocessor(Uri uri, ResizeOptions resizeOptions, Postprocessor postprocessor) {
        setRequest(ImageRequestBuilder.newBuilderWithSource(uri).setResizeOptions(resizeOptions)
                .setPostprocessor(postprocessor).build(), null, null);
    }

    /** Shows lowUri until highUri has loaded. */
    public void setLowImageURI(Uri highUri, Uri lowUri) {
        setRequest(ImageRequest.fromUri(highUri), ImageRequest.fromUri(lowUri), null);
    }

    private void setRequest(ImageRequest request, ImageRequest lowResRequest, ControllerListener<ImageInfo> listener) {
        setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setLowResImageRequest(lowResRequest)
                .setControllerListener(listener)
                .setOldController(getController())
                .build());
    }

    /** Draws the drawable overlayRes over the image (0: none) and rounds it by roundingParams (null: square). */
    public void setDraweeHierarchy(int overlayRes, RoundingParams roundingParams) {
        GenericDraweeHierarchy hierarchy = getHierarchy();
        hierarchy.setOverlayImage(overlayRes != 0 ? ContextCompat.getDrawable(getContext(), overlayRes) : null);
        hierarchy.setRoundingParams(roundingParams);
    }

    /** Placeholder and failure images with their scale types, an overlay shown while pressed, and rounding. */
    public void setDraweeHierarchy(ScalingUtils.ScaleType actualScaleType, int placeholderRes, ScalingUtils.ScaleType placeholderScaleType,
                                   int failureRes, ScalingUtils.ScaleType failureScaleType, int pressedOverlayRes, RoundingParams roundingParams) {
        setHierarchy(new GenericDraweeHierarchyBuilder(getResources())
                .setActualImageScaleType(actualScaleType)
                .setPlaceholderImage(placeholderRes, placeholderScaleType)
                .setFailureImage(failureRes, failureScaleType)
                .setPressedStateOverlay(ContextCompat.getDrawable(getContext(), pressedOverlayRes))
                .setRoundingParams(roundingParams)
                .build());
    }

    /** A background colour, placeholder and failure images, a progress drawable and the fade-in time. */
    public void setDraweeHierarchy(ScalingUtils.ScaleType actualScaleType, int backgroundColorRes, int placeholderRes, ScalingUtils.ScaleType placeholderScaleType,
                                   int failureRes, ScalingUtils.ScaleType failureScaleType, Drawable progressBar, int fadeDuration) {
        setHierarchy(new GenericDraweeHierarchyBuilder(getResources())
                .setActualImageScaleType(actualScaleType)
                .setBackground(new ColorDrawable(ContextCompat.getColor(getContext(), backgroundColorRes)))
                .setPlaceholderImage(placeholderRes, placeholderScaleType)
                .setFailureImage(failureRes, failureScaleType)
                .setProgressBarImage(progressBar)
                .setFadeDuration(fadeDuration)
                .build());
    }
}
