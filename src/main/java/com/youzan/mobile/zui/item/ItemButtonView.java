/*
 * Builds the button row by inflating its layout into itself, looking up the child views, and then
 * reading the ZuiItemView attributes. The base init methods handle icon, title and background.
 * This class then reads text, hint, their colours, arrow visibility and the error colours, and
 * recycles the TypedArray at the end. Colours are kept in fields because later calls switch
 * between them. setEnable swaps the text between textColor and hintColor. showError and hideError
 * swap the title and background between the error colours and the saved normal ones.
 */
package com.youzan.mobile.zui.item;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.ColorInt;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.youzan.mobile.zui.R;

/**
 * A tappable row: title, a value text, a hint (shown only while the text is empty) and a right
 * arrow. An error state tints the title and background until hideError.
 */
public class ItemButtonView extends BaseItemViewWithLeftIconTitle {
    protected TextView textView;
    protected TextView hintView;
    protected ImageView checkIconView;
    protected ImageView rightArrowView;

    @ColorInt
    private int textColor;

    @ColorInt
    private int hintColor;

    @ColorInt
    private int errorTextColor;

    @ColorInt
    private int errorBackgroundColor;

    public ItemButtonView(Context context) {
        this(context, null);
    }

    public ItemButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with attachToRoot true puts the layout's views under this row, so the lookups
        // below find them. The fields must be set before the init methods run, since those use
        // leftIconView and titleView.
        LayoutInflater.from(context).inflate(R.layout.zui_item_button_view, this, true);
        leftIconView = (ImageView) findViewById(R.id.left_icon);
        titleView = (TextView) findViewById(R.id.title);
        textView = (TextView) findViewById(R.id.text);
        hintView = (TextView) findViewById(R.id.text_hint);
        checkIconView = (ImageView) findViewById(R.id.check_icon);
        rightArrowView = (ImageView) findViewById(R.id.right_arrow);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ZuiItemView);
        initLeftIcon(context, typedArray);
        initTitle(context, typedArray);
        initBackground(context, typedArray);
        // Going through setText sets the hint's visibility from the initial text. A missing
        // attribute gives null, which counts as empty, so the hint shows.
        setText(typedArray.getString(R.styleable.ZuiItemView_zivText));
        hintView.setText(typedArray.getString(R.styleable.ZuiItemView_zivHint));
        textColor = typedArray.getColor(R.styleable.ZuiItemView_zivTextColor,
            ContextCompat.getColor(context, R.color.item_tip));
        hintColor = typedArray.getColor(R.styleable.ZuiItemView_zivHintColor,
            ContextCompat.getColor(context, R.color.item_text_hint));
        textView.setTextColor(textColor);
        hintView.setTextColor(hintColor);
        // The arrow is shown unless zivShowArrow is set to false.
        setRightArrowVisibility(typedArray.getBoolean(R.styleable.ZuiItemView_zivShowArrow, true));
        errorTextColor = typedArray.getColor(R.styleable.ZuiItemView_zivColorError,
            ContextCompat.getColor(context, R.color.item_error));
        errorBackgroundColor = typedArray.getColor(R.styleable.ZuiItemView_zivBgError,
            ContextCompat.getColor(context, R.color.default_error_background));
        // No attribute may be read from the TypedArray after it is recycled, so every read above
        // must come first.
        typedArray.recycle();
    }

    public void setText(String text) {
        textView.setText(text);
        // Null and "" both count as empty, so clearing the text brings the hint back.
        hintView.setVisibility(TextUtils.isEmpty(text) ? VISIBLE : GONE);
    }

    public void setText(@StringRes int res) {
        setText(getContext().getString(res));
    }

    public String getText() {
        return textView.getText().toString();
    }

    public void setHint(String hint) {
        hintView.setText(hint);
    }

    public void setHint(@StringRes int res) {
        hintView.setText(res);
    }

    public String getHint() {
        return hintView.getText().toString();
    }

    public void showError() {
        titleView.setTextColor(errorTextColor);
        setBackgroundColor(errorBackgroundColor);
    }

    public void hideError() {
        // Restores the title colour and background read from the attributes when the row was
        // built.
        titleView.setTextColor(titleColor);
        setBackgroundColor(backgroundColor);
    }

    /**
     * A disabled row takes no clicks and shows its text in the hint color.
     */
    public void setEnable(boolean enable) {
        setEnabled(enable);
        setClickable(enable);
        // Only the value text changes colour here; the title keeps its current colour.
        textView.setTextColor(enable ? textColor : hintColor);
    }

    public void setRightArrowVisibility(boolean visible) {
        rightArrowView.setVisibility(visible ? VISIBLE : GONE);
    }
}
