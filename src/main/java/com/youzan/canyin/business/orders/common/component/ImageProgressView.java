/*
 * Shows either an image or a progress spinner in the same spot, never both. It inflates a layout
 * holding both views, and showProgress and showImage toggle their visibility. An optional listener
 * hears each switch.
 */
package com.youzan.canyin.business.orders.common.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.youzan.canyin.business.orders.R;

public class ImageProgressView extends FrameLayout {

    private ImageView imageView;
    private ProgressBar progressBar;
    /**
     * Tracks which child is visible; it stays false until showProgress is called.
     */
    private boolean loading;
    private OnProgressChangeListener progressListener;

    public ImageProgressView(@NonNull Context context) {
        super(context);
        loading = false;
        initView(context, null);
    }

    public ImageProgressView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        loading = false;
        initView(context, attrs);
    }

    public ImageProgressView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loading = false;
        initView(context, attrs);
    }

    @RequiresApi
    public ImageProgressView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        loading = false;
        initView(context, attrs);
    }

    /**
     * Every constructor calls this before anything else, since showProgress and showImage use the
     * two child views found here.
     */
    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.image_progress_layout, this, true);
        imageView = (ImageView) findViewById(R.id.image_view);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        TypedArray array = attrs != null ? context.obtainStyledAttributes(attrs, R.styleable.ImageProgressStyle) : null;
        // Without attributes, or without image_progress_src, the id is 0, and setImageResource(0)
        // leaves the image view showing no drawable.
        int imageRes = array != null ? array.getResourceId(R.styleable.ImageProgressStyle_image_progress_src, 0) : 0;
        imageView.setImageResource(imageRes);
    }

    public void showProgress() {
        setLoading(true);
    }

    public void showImage() {
        setLoading(false);
    }

    /**
     * Notifies the listener on every call, even when the state does not change, passing the new
     * flag.
     */
    private void setLoading(boolean loading) {
        this.loading = loading;
        if (this.loading) {
            imageView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
        }
        if (progressListener != null) {
            progressListener.onProgressChanged(loading);
        }
    }

    public boolean isLoading() {
        return loading;
    }

    public void setOnProgressChangeListener(OnProgressChangeListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * Receives true when the spinner is shown and false when the image is shown.
     */
    public interface OnProgressChangeListener {
        void onProgressChanged(boolean loading);
    }

}
