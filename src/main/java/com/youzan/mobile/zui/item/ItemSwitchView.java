/*
 * A list row that pairs a title with a SwitchCompat and has an error look for validation. The
 * constructor inflates the layout, applies the title, the initial switch state and the colors from
 * attributes, and installs a change listener that clears the error on every toggle. Enabling is
 * split in two. setEnable records the flag used to block touches. The overridden setEnabled passes
 * the state on to the child views.
 */
package com.youzan.mobile.zui.item;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.youzan.mobile.zui.R;

public class ItemSwitchView extends BaseItemView {
    private TextView titleView;
    private SwitchCompat switchView;
    /**
     * Only setEnable writes this flag; while it is false, onInterceptTouchEvent takes all touches,
     * so the user cannot toggle the switch.
     */
    private boolean enabled = true;

    @ColorInt
    private int titleColor;

    @ColorInt
    protected int checkedBackgroundColor;

    @ColorInt
    private int errorTextColor;

    @ColorInt
    private int errorBackgroundColor;


    public ItemSwitchView(Context context) {
        // Delegates so the layout is inflated with default attribute values.
        this(context, null);
    }

    public ItemSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.zui_item_switch_view, this, true);
        titleView = (TextView)findViewById(R.id.title);
        switchView = (SwitchCompat)findViewById(R.id.component_item_switch_view_switch);
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.ZuiItemSwitchView);
        boolean switchChecked = attributes.getBoolean(R.styleable.ZuiItemSwitchView_zivSwitchChecked, false);
        String title = attributes.getString(R.styleable.ZuiItemSwitchView_zivSwitchTitle);
        titleView.setText(title);
        switchView.setChecked(switchChecked);

        titleColor = attributes.getColor(R.styleable.ZuiItemView_zivTitleColor,
            ContextCompat.getColor(context, R.color.item_text));
        titleView.setTextColor(titleColor);

        // Zero means no color was given, and the background is then left alone here. hideError
        // still applies the value, so an unset color makes the background transparent.
        checkedBackgroundColor = attributes.getColor(R.styleable.ZuiItemSwitchView_zivSwitchCheckedBackgroundColor, 0);
        if(checkedBackgroundColor != 0){
            this.setBackgroundColor(checkedBackgroundColor);
        }

        errorTextColor = attributes.getColor(R.styleable.ZuiItemView_zivColorError, 
            ContextCompat.getColor(context, R.color.item_error));
        errorBackgroundColor = attributes.getColor(R.styleable.ZuiItemView_zivBgError,
            ContextCompat.getColor(context, R.color.default_error_background));
        attributes.recycle();

        // Installing the wrapper with no listener makes toggles clear the error even before a
        // caller sets a listener.
        setSwitchCheckedChangeListener(null);
    }

    public void setSwitchCheckedChangeListener(final CompoundButton.OnCheckedChangeListener listener){
        // Each call replaces the previous wrapper, so only the last listener is called. hideError
        // runs after it on every change, including changes made with setSwitchChecked from code.
        switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(listener != null) {
                    listener.onCheckedChanged(buttonView, isChecked);
                }
                hideError();
            }
        });
    }

    public SwitchCompat getItemSwitch() {
        return this.switchView;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitle(int res) {
        titleView.setText(res);
    }

    public void setSwitchChecked(boolean checked) {
        switchView.setChecked(checked);
    }

    public boolean isSwitchChecked() {
        return switchView.isChecked();
    }

    public void showError() {
        titleView.setTextColor(errorTextColor);
        setBackgroundColor(errorBackgroundColor);
    }

    public void hideError() {
        titleView.setTextColor(titleColor);
        setBackgroundColor(checkedBackgroundColor);
    }

    public void setEnable(boolean enable) {
        super.setEnabled(enable);
        // Calls the override below, which does not call super; the super call above is what
        // changes this row's own enabled state.
        setEnabled(enable);
        this.enabled = enable;
    }

    @Override
    public void setEnabled(boolean enabled) {
        for(int i = 0, count = getChildCount(); i < count; i++){
            getChildAt(i).setEnabled(enabled);
        }
        // Only the case of a disabled, checked switch swaps the track drawable.
        if(!enabled && getItemSwitch().isChecked()){
            getItemSwitch().setTrackResource(R.drawable.bg_switch_disable_checked);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting while disabled keeps touches from reaching the switch; otherwise the
        // default interception applies.
        return !enabled || super.onInterceptTouchEvent(ev);
    }
}
