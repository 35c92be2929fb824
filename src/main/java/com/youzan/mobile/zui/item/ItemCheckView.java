/*
 * A selectable list row that shows a title, a hint and a check mark, and toggles the mark on each
 * click. The constructor inflates the layout from getLayoutId(), looks up the three views, runs
 * the initView(Context) hook for subclasses and then applies the styled attributes. Clicks,
 * setChecked and applyChecked all end in applyChecked, which updates the checked flag and the
 * icon's visibility and then notifies the listener. While the row is disabled, those calls change
 * nothing. setIsEnabled shows the hint and recolors the title when disabling.
 */
package com.youzan.mobile.zui.item;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.youzan.mobile.zui.R;

public class ItemCheckView extends BaseItemView {
    protected TextView titleView;
    protected TextView hintView;
    protected ImageView checkIconView;
    /**
     * Mirrors the check mark's visibility; only applyChecked and the constructor write it.
     */
    private boolean checked;
    /**
     * Gates applyChecked, so while it is false the checked state cannot change. setIsEnabled keeps
     * it in step with View.setEnabled.
     */
    private boolean enabled;
    private int unableTextColor;
    private static final int defaultUnableTextColor = Color.parseColor("#FF999999");
    private onCheckedChangedListener checkedChangedListener;
    /**
     * The check mark's drawable; a subclass that sets 0 in initView(Context) keeps its layout's own.
     */
    protected int checkMarkRes;

    public ItemCheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public void setOnCheckedChangedListener(final onCheckedChangedListener checkedChangedListener) {
        this.checkedChangedListener = checkedChangedListener;
    }

    private void initView(Context context, AttributeSet attrs) {
        // getLayoutId() can be overridden, but any layout it returns must contain views with the
        // ids title, text_hint and checked, because every later step dereferences them.
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        titleView = (TextView)findViewById(R.id.title);
        hintView = (TextView)findViewById(R.id.text_hint);
        checkIconView = (ImageView)findViewById(R.id.checked);

        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.ZuiItemCheckView);
        enabled = attributes.getBoolean(R.styleable.ZuiItemCheckView_zivEnabled, true);
        checkMarkRes = attributes.getResourceId(R.styleable.ZuiItemCheckView_zivCheckIcon, R.drawable.ic_selected_sign_green);
        initView(context);
        setIsEnabled(enabled);
        unableTextColor = attributes.getColor(R.styleable.ZuiItemCheckView_zivUnableTextColor, defaultUnableTextColor);
        String title = attributes.getString(R.styleable.ZuiItemCheckView_zivCheckTitle);
        titleView.setText(title);
        if (!enabled) {
            titleView.setTextColor(unableTextColor);
        }
        checked = attributes.getBoolean(R.styleable.ZuiItemCheckView_zivChecked, false);
        // Zero comes only from a subclass clearing checkMarkRes in the hook, because the attribute
        // defaults to the green sign; in that case the layout's own image stays.
        if (checkMarkRes != 0) {
            checkIconView.setImageResource(checkMarkRes);
        }
        // Visibility follows the checked attribute only for an enabled item; a disabled item
        // leaves the icon as the layout declares it.
        if (enabled) {
            if (checked) {
                checkIconView.setVisibility(VISIBLE);
            }
            else {
                checkIconView.setVisibility(GONE);
            }
        }

        String unableHint = attributes.getString(R.styleable.ZuiItemCheckView_zivUnableHint);
        hintView.setText(unableHint);
        // The hint is always drawn in the disabled text color; setIsEnabled shows it only while
        // the item is disabled.
        hintView.setTextColor(unableTextColor);
        attributes.recycle();

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Goes through setChecked, so a click on a disabled item is ignored and an
                // accepted click notifies the listener.
                setChecked(!isChecked());
            }
        });
    }

    /**
     * Called once the views are found, before the attributes are applied.
     */
    protected void initView(Context context) {
    }

    protected int getLayoutId() {
        return R.layout.zui_item_check_view;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitle(int res) {
        titleView.setText(res);
    }

    /**
     * Sets both View.setEnabled and the field that applyChecked checks. Enabling hides the hint
     * but does not change the title's color back.
     */
    public void setIsEnabled(boolean isEnabled) {
        this.setEnabled(isEnabled);
        this.enabled = isEnabled;
        if (isEnabled) {
            hintView.setVisibility(GONE);
        }
        else {
            hintView.setVisibility(VISIBLE);
            titleView.setTextColor(unableTextColor);
        }
    }

    public void setChecked(boolean checked) {
        applyChecked(checked, true);
    }

    /**
     * Pass triggerListener as false to change the state from code without a callback. No change
     * check is made, so re-applying the current value still calls the listener.
     */
    public void applyChecked(boolean checked, boolean triggerListener) {
        if (!enabled) {
            return;
        }
        this.checked = checked;
        if (checked) {
            checkIconView.setVisibility(VISIBLE);
        }
        else {
            checkIconView.setVisibility(GONE);
        }
        if (checkedChangedListener != null && triggerListener) {
            checkedChangedListener.onChecked(this.checked);
        }
    }

    public void setCheckIcon(final @DrawableRes int res) {
        checkIconView.setImageResource(res);
    }

    public void setCheckIcon(final Bitmap source) {
        checkIconView.setImageBitmap(source);
    }

    public boolean isChecked() {
        return this.checked;
    }

    /**
     * Receives the new state after each accepted change made with triggerListener true.
     */
    public interface onCheckedChangedListener {
        void onChecked(final boolean checked);
    }
}
