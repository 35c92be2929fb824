package com.youzan.edward.view.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.youzan.edward.R;
import com.youzan.edward.model.AspectRatio;

import java.util.Locale;

/**
 * Shows View Selection Indicator if is Selected.
 * If aspect ratio title is not set - shows values in format "%d:%d".
 * Otherwise shows values as "%s".
 */
public class AspectRatioTextView extends TextView {

    private final Rect clipRect = new Rect();

    private String ratioTitle;
    private float ratioX, ratioY, ratio;
    private int dotSize;
    private Paint paint;

    public AspectRatioTextView(Context context) {
        this(context, null);
    }

    public AspectRatioTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRatioTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context.obtainStyledAttributes(attrs, R.styleable.ucrop_AspectRatioTextView));
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AspectRatioTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context.obtainStyledAttributes(attrs, R.styleable.ucrop_AspectRatioTextView));
    }

    private void readAttributes(@NonNull TypedArray attributes) {
        setGravity(Gravity.CENTER_HORIZONTAL);

        ratioTitle = attributes.getString(R.styleable.ucrop_AspectRatioTextView_ucrop_artv_ratio_title);
        ratioX = attributes.getFloat(R.styleable.ucrop_AspectRatioTextView_ucrop_artv_ratio_x, 0);
        ratioY = attributes.getFloat(R.styleable.ucrop_AspectRatioTextView_ucrop_artv_ratio_y, 0);

        // A zero side leaves ratio at 0 instead of dividing. swapRatio reads 0 as "nothing to
        // swap".
        if (ratioX == 0 || ratioY == 0) {
            ratio = 0;
        } else {
            ratio = ratioX / ratioY;
        }

        // Size in pixels. onDraw uses it both as the dot's diameter and as its offset from the
        // bottom edge.
        dotSize = getContext().getResources().getDimensionPixelSize(R.dimen.ucrop_size_dot_scale_text_view);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);

        updateText();

        // paint color is set in applyActiveColor()
        applyActiveColor(getResources().getColor(R.color.ucrop_color_widget_active));

        // The TypedArray is recycled only after every attribute has been read; it must not be used
        // after this.
        attributes.recycle();
    }

    private void applyActiveColor(@ColorInt int activeColor) {
        if (paint != null) {
            paint.setColor(activeColor);
        }
        // Entries match in order, so the selected state must come first. The {0} entry matches any
        // other state and gives the default widget color.
        setTextColor(new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_selected},
                        new int[]{0},
                },
                new int[]{
                        activeColor,
                        ContextCompat.getColor(getContext(), R.color.ucrop_color_widget),
                }
        ));
    }

    /**
     * Sets color that must be used when View will be selected
     *
     * @param activeColor - color to set
     */
    public void setActiveColor(@ColorInt int activeColor) {
        applyActiveColor(activeColor);
        invalidate();
    }

    /**
     * Sets View parameters - aspect ratio (x:y) and title that will be used instead of rect values.
     *
     * @param aspectRatio - aspect ratio parameters.
     */
    public void setAspectRatio(@NonNull AspectRatio aspectRatio) {
        ratioTitle = aspectRatio.getAspectRatioTitle();
        ratioX = aspectRatio.getAspectRatioX();
        ratioY = aspectRatio.getAspectRatioY();
        if (ratioX == 0 || ratioY == 0) {
            ratio = 0;
        } else {
            ratio = ratioX / ratioY;
        }
        updateText();
    }

    /**
     * Returns aspect ratio value as x/y
     *
     * @param swap - if swap is true x and y are swapped and the ratio is recalculated
     * @return - aspect ratio to use
     */
    public float getRatio(boolean swap) {
        // Swapping changes the view's stored values and text, not only the returned value. Each
        // true call flips again: 16:9 becomes 9:16, then 16:9.
        if (swap) {
            swapRatio();
            updateText();
        }
        return ratio;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isSelected()) {
            canvas.getClipBounds(clipRect);
            final int width = clipRect.right - clipRect.left;
            // The dot is centered horizontally and sits dotSize above the clip bottom. Its radius
            // uses integer division: dotSize 5 gives radius 2.
            canvas.drawCircle(width / 2.f, clipRect.bottom - dotSize, dotSize / 2, paint);
        }
    }

    private void swapRatio() {
        // A ratio of 0 keeps x and y as they are, so the label does not turn into a swapped "0:…".
        if (ratio != 0) {
            float temp = ratioX;
            ratioX = ratioY;
            ratioY = temp;
            ratio = ratioX / ratioY;
        }
    }

    private void updateText() {
        if (!TextUtils.isEmpty(ratioTitle)) {
            setText(ratioTitle);
        } else {
            // Locale.US keeps ASCII digits. Values are cut to int, so 1.5 by 1 shows "1:1".
            setText(String.format(Locale.US, "%d:%d", (int) ratioX, (int) ratioY));
        }
    }

}
