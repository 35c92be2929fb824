/*
 * Provides the left icon and title handling shared by the item rows. The init methods read the
 * ZuiItemView attributes for the icon, the title text and colour, and the background colour,
 * falling back to library colours. The two colours are stored in fields so subclasses can restore
 * them after changing the look. leftIconView and titleView must be assigned before any init method
 * or setter runs, since each uses them directly.
 */
package com.youzan.mobile.zui.item;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.youzan.mobile.zui.R;

/**
 * A row that starts with an optional left icon and a title. Subclasses inflate their layout, set
 * leftIconView and titleView, then call the init methods with their ZuiItemView attributes.
 */
public abstract class BaseItemViewWithLeftIconTitle extends BaseItemView {
    protected ImageView leftIconView;
    protected TextView titleView;

    /**
     * The title colour from the attributes, kept so an error style can be undone by restoring it.
     */
    @ColorInt
    protected int titleColor;

    /**
     * The normal background colour from the attributes, kept for restoring after error or checked
     * backgrounds.
     */
    @ColorInt
    protected int backgroundColor;

    public BaseItemViewWithLeftIconTitle(Context context) {
        super(context);
    }

    public BaseItemViewWithLeftIconTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void initLeftIcon(Context context, TypedArray typedArray) {
        // A missing zivLeftIcon attribute yields 0, which setLeftIcon treats as no icon and hides
        // the view.
        setLeftIcon(typedArray.getResourceId(R.styleable.ZuiItemView_zivLeftIcon, 0));
    }

    protected void initTitle(Context context, TypedArray typedArray) {
        titleView.setText(typedArray.getString(R.styleable.ZuiItemView_zivTitle));
        titleColor = typedArray.getColor(R.styleable.ZuiItemView_zivTitleColor,
            ContextCompat.getColor(context, R.color.item_text));
        titleView.setTextColor(titleColor);
    }

    protected void initBackground(Context context, TypedArray typedArray) {
        backgroundColor = typedArray.getColor(R.styleable.ZuiItemView_zivBackgroundColor,
            ContextCompat.getColor(context, R.color.zui_item_background));
        setBackgroundColor(backgroundColor);
    }

    /**
     * Zero or a negative id hides the icon.
     */
    public void setLeftIcon(@DrawableRes int res) {
        if (res > 0) {
            leftIconView.setImageResource(res);
            leftIconView.setVisibility(VISIBLE);
        } else {
            leftIconView.setVisibility(GONE);
        }
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitle(@StringRes int res) {
        titleView.setText(res);
    }
}
