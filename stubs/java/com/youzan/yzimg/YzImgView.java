// Stand-in for the maker's unserved com.youzan.yzimg library: an image view that loads URLs, URIs
// and drawable resources through Fresco (a SimpleDraweeView; Fresco is initialised by the app at
// start), with optional resizing, failure, retry and pressed images and rounded corners.
package com.youzan.yzimg;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class YzImgView extends SimpleDraweeView {
    private static final int CORNER_RADIUS_DP = 4;

    private int resizeWidth;
    private int resizeHeight;
    private boolean tapToRetry;
    private ImageController imageController;

    public YzImgView(Context context) {
        super(context);
    }

    public YzImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YzImgView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Decodes the next images at most this size (in pixels); 0 or less keeps the full size. */
    public YzImgView resize(int width, int height) {
        resizeWidth = width;
        resizeHeight = height;
        return this;
    }

    public YzImgView setFailureResource(int resId) {
        getHierarchy().setFailureImage(resId);
        return this;
    }

    /** Shown when a load fails; a tap on it loads again. */
    public YzImgView setRetryResource(int resId) {
        getHierarchy().setRetryImage(resId);
        tapToRetry = true;
        return this;
    }

    /** Drawn over the image while the view is pressed. */
    public YzImgView setPressedResource(int resId) {
        StateListDrawable overlay = new StateListDrawable();
        overlay.addState(new int[]{android.R.attr.state_pressed}, ContextCompat.getDrawable(getContext(), resId));
        getHierarchy().setOverlayImage(overlay);
        return this;
    }

    /** Loads a network URL, a URI of another scheme, or a bare file path. */
    public void loadUrl(String url) {
        loadUrl(url, null);
    }

    public void loadUrl(String url, Listener listener) {
        Uri uri = YzImg.toUri(url);
        load(uri == null ? null : ImageRequestBuilder.newBuilderWithSource(uri), listener);
    }

    public void loadUri(Uri uri) {
        load(uri == null ? null : ImageRequestBuilder.newBuilderWithSource(uri), null);
    }

    /** Shows a drawable resource of the app. */
    public void setResourceId(int resId) {
        load(ImageRequestBuilder.newBuilderWithResourceId(resId), null);
    }

    private void load(ImageRequestBuilder builder, final Listener listener) {
        ImageRequest request = null;
        if (builder != null) {
            if (resizeWidth > 0 && resizeHeight > 0) {
                builder.setResizeOptions(new ResizeOptions(resizeWidth, resizeHeight));
            }
            request = builder.build();
        }
        if (request == null && listener != null) {
            listener.onFailed(new IllegalArgumentException("no image uri"));
        }
        setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setTapToRetryEnabled(tapToRetry)
                .setOldController(getController())
                .setControllerListener(listener == null ? null : new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                        listener.onLoaded();
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        listener.onFailed(throwable);
                    }
                })
                .build());
    }

    public ImageController getOrCreateImageController() {
        if (imageController == null) {
            imageController = new ImageController();
        }
        return imageController;
    }

    /** Shape settings of the view's image. */
    public class ImageController {
        /** Rounds the chosen corners, in the order top-left, top-right, bottom-right, bottom-left. */
        public void setRoundCorners(boolean topLeft, boolean topRight, boolean bottomRight, boolean bottomLeft) {
            float radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, CORNER_RADIUS_DP,
                    getResources().getDisplayMetrics());
            getHierarchy().setRoundingParams(RoundingParams.fromCornersRadii(
                    topLeft ? radius : 0, topRight ? radius : 0, bottomRight ? radius : 0, bottomLeft ? radius : 0));
        }
    }
}
