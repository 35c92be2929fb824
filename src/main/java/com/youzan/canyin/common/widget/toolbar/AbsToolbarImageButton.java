/*
 * Provides a toolbar button whose look comes from a layout chosen by each subclass. Every
 * constructor inflates that layout into this FrameLayout and keeps the view with id toolbar_icon,
 * which the icon setters then update.
 */
package com.youzan.canyin.common.widget.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.youzan.canyin.common.R;
import com.youzan.yzimg.YzImgView;

public abstract class AbsToolbarImageButton extends FrameLayout {

    private YzImgView toolbarIcon;
    private Context context;

    public AbsToolbarImageButton(Context context) {
        super(context);
        this.context = context;
        inflateLayout(context);
    }

    public AbsToolbarImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflateLayout(context);
    }

    public AbsToolbarImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        // Called from the constructor, so a subclass's getLayoutResId runs before that subclass's
        // own fields are set and should return a constant. The null parent means the layout root's
        // XML layout params are not applied.
        View rootView = LayoutInflater.from(context).inflate(getLayoutResId(), null);
        toolbarIcon = (YzImgView) rootView.findViewById(R.id.toolbar_icon);
        addView(rootView);
    }

    protected abstract int getLayoutResId();

    public void setToolbarIconRes(int resId) {
        if (toolbarIcon != null) {
            toolbarIcon.setImageResource(resId);
        }
    }

    public void setToolbarIconClickListener(OnClickListener listener) {
        // A null listener is ignored, so any earlier listener stays. The listener covers the whole
        // button, not only the icon.
        if (listener != null) {
            setOnClickListener(listener);
        }
    }

    public void loadImage(String imageUrl, int defaultImg) {
        if (toolbarIcon != null) {
            toolbarIcon.setRetryResource(defaultImg).loadUrl(imageUrl);
        }
    }

    public void setToolbarIconPadding(int padding) {
        toolbarIcon.setPadding(padding, padding, padding, padding);
    }
}
