// Stand-in for the maker's unserved com.youzan.yzimg library: fetches and decodes images through
// the Fresco image pipeline (Fresco is initialised by the app at start).
package com.youzan.yzimg;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.File;

public class YzImg {
    private final Context context;

    private YzImg(Context context) {
        this.context = context;
    }

    public static YzImg with(Context context) {
        return new YzImg(context);
    }

    /** Decodes the image at url and hands a copy of its bitmap to the listener. */
    public void loadBitmap(String url, final BaseListener listener) {
        ImageRequest request = ImageRequest.fromUri(toUri(url));
        if (request == null) {
            listener.onLoadFailed(new IllegalArgumentException("no image url"));
            return;
        }
        DataSource<CloseableReference<CloseableImage>> source =
                Fresco.getImagePipeline().fetchDecodedImage(request, context);
        source.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                // The pipeline recycles its bitmap after this call, so the listener gets a copy.
                if (bitmap == null) {
                    listener.onLoadFailed(new IllegalStateException("not a bitmap: " + url));
                } else {
                    listener.onBitmapLoaded(bitmap.copy(bitmap.getConfig(), false));
                }
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                listener.onLoadFailed(dataSource.getFailureCause());
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }

    /** The URI of an image URL; a bare path is a local file. Null for no URL. */
    static Uri toUri(String url) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        Uri uri = Uri.parse(url);
        return uri.getScheme() == null ? Uri.fromFile(new File(url)) : uri;
    }

    /** Shows the image at url in a plain ImageView once it is decoded. */
    public void load(String url, final ImageView imageView) {
        loadBitmap(url, new BaseListener() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                imageView.setImageBitmap(bitmap);
            }

            @Override
            public void onLoadFailed(Throwable throwable) {
            }
        });
    }
}
