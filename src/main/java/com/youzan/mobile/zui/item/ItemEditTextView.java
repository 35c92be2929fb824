/*
 * A form row with an optional left icon, a title, a single edit text and an optional right icon,
 * which can be flagged as being in error. The constructor inflates the layout, reads ZuiItemView
 * attributes through a chain of init steps, and then wires up editor and click handling. Error
 * state lives in errorShown. showError recolors the title and the background. Clicking the edit
 * text, giving it focus, touches the row intercepts, or a direct hideError call undo that. Focus
 * changes on the edit text go to one of two internal listeners, which then forward them to any
 * listener given to setOnFocusChangeListener.
 */
package com.youzan.mobile.zui.item;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.youzan.mobile.zui.R;
import com.youzan.mobile.zui.ZuiDigitalUtils;
import com.youzan.mobile.zui.edittext.LengthOfMixStringFilter;
import com.youzan.yzimg.YzImgView;

public class ItemEditTextView extends BaseItemViewWithLeftIconTitle {
    private YzImgView rightIconView;
    private View rightIconContainer;
    private EditText editText;
    /**
     * True while a click or long-click listener is set on the row; it makes onInterceptTouchEvent
     * take touches away from the edit text.
     */
    private boolean hasClickListener = false;

    @ColorInt
    private int textColor;

    @ColorInt
    private int hintColor;

    @ColorInt
    private int errorTextColor;

    @ColorInt
    private int errorBackgroundColor;

    public ItemEditTextView(final Context context) {
        super(context);
        initView(context, null);
    }

    public ItemEditTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(final Context context, final AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.zui_item_edittext_view, this, true);

        leftIconView = (YzImgView)this.findViewById(R.id.left_icon);
        rightIconView = (YzImgView)this.findViewById(R.id.right_icon);
        rightIconContainer = findViewById(R.id.right_icon_container);
        titleView = (TextView)this.findViewById(R.id.title);
        editText = (EditText)this.findViewById(R.id.edittext_input);

        TypedArray typedArray;
        // Theme values apply when attrs is null; otherwise the array is replaced by one read from
        // attrs.
        typedArray = context.obtainStyledAttributes(R.styleable.ZuiItemView);
        if (attrs != null) {
            typedArray = context.obtainStyledAttributes(attrs, R.styleable.ZuiItemView);
        }
        // initLeftIcon, initTitle and initBackground must run first, because initTitleMinEms reads
        // the title text that initTitle set to decide whether the title is shown.
        initLeftIcon(context, typedArray);
        initTitle(context, typedArray);
        initBackground(context, typedArray);

        initTitleMinEms(context, typedArray);
        initTextAlign(context, typedArray);
        initText(context, typedArray);
        initInputType(context, typedArray);
        initImeOptions(typedArray);
        initTextType(context, typedArray);
        initMaxLength(context, typedArray);
        initErrorColors(context, typedArray);

        typedArray.recycle();

        editText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                hideError();
            }
        });

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
                // Enter from a hardware key or the Done action hides the soft keyboard and
                // consumes the event. Other actions, such as the default Next, return false so the
                // platform handles them.
                if ((event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode())
                    || actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });
    }

    private void initTextAlign(Context context, TypedArray typedArray) {
        // Attribute value 2 aligns the text to the end; 1 (the default) and any other value align
        // it to the start.
        final int gravity = typedArray.getInteger(R.styleable.ZuiItemView_zivTextAlign, 1);
        switch (gravity) {
            case 2:
                editText.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                break;
            default:
                editText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                break;
        }
    }

    private void initTitleMinEms(Context context, TypedArray typedArray) {
        int minEms = typedArray.getInt(R.styleable.ZuiItemView_zivTitleMinEms, 4);
        titleView.setMinEms(minEms);
        // An empty title is set to GONE so it takes no room in the row.
        titleView.setVisibility(TextUtils.isEmpty(titleView.getText()) ? GONE : VISIBLE);
    }

    private void initText(Context context, TypedArray typedArray) {
        String text = typedArray.getString(R.styleable.ZuiItemView_zivText);
        String hint = typedArray.getString(R.styleable.ZuiItemView_zivHint);

        textColor = typedArray.getColor(R.styleable.ZuiItemView_zivTextColor,
            ContextCompat.getColor(context, R.color.item_tip));
        hintColor = typedArray.getColor(R.styleable.ZuiItemView_zivHintColor,
            ContextCompat.getColor(context, R.color.item_text_hint));

        // An empty text or hint attribute leaves the layout's value in place, while both colors
        // are always applied.
        if (!TextUtils.isEmpty(text)) {
            editText.setText(text);
        }
        editText.setTextColor(textColor);
        if (!TextUtils.isEmpty(hint)) {
            editText.setHint(hint);
        }
        editText.setHintTextColor(hintColor);
    }

    public void setText(@StringRes int stringRes) {
        editText.setText(stringRes);
    }

    public void setText(@NonNull final String text) {
        editText.setText(text);
    }


    public String getText() {
        return editText.getText().toString();
    }

    public void setTextSize(float textSize){
        titleView.setTextSize(textSize);
        editText.setTextSize(textSize);
    }

    private void initImeOptions(TypedArray typedArray) {
        // Defaults to IME_ACTION_NEXT, so unless the attribute says otherwise the keyboard's
        // action key moves focus to the next field.
        int imeOptions = typedArray.getInt(R.styleable.ZuiItemView_android_imeOptions, EditorInfo.IME_ACTION_NEXT);
        editText.setImeOptions(imeOptions);
    }

    public void setImeOptions(int imeOptions) {
        editText.setImeOptions(imeOptions);
    }

    public int getImeOptions() {
        return editText.getImeOptions();
    }

    private void initInputType(Context context, TypedArray typedArray) {
        // Zero means the attribute is absent; the layout's input type stays and the plain focus
        // listener is attached.
        final int inputType = typedArray.getInt(R.styleable.ZuiItemView_android_inputType, 0);
        if (inputType != 0) {
            setInputType(inputType);
        } else {
            editText.setOnFocusChangeListener(focusListener);
        }
    }

    public void setInputType(int inputType){
        editText.setInputType(inputType);
        // Only an exact match selects the decimal listener. For example, TYPE_CLASS_NUMBER |
        // TYPE_NUMBER_FLAG_DECIMAL is 0x2002, not 0x2000, so it gets the plain listener. Each call
        // replaces the edit text's focus listener.
        if(InputType.TYPE_NUMBER_FLAG_DECIMAL == inputType){
            editText.setOnFocusChangeListener(digitFocusListener);
        } else {
            editText.setOnFocusChangeListener(focusListener);
        }
    }

    public int getInputType(){
        return editText.getInputType();
    }

    // Normalizes decimal input whenever the focus changes
    private final OnFocusChangeListener digitFocusListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Runs both when focus is gained and when it is lost. A lone dot is cleared. Any other
            // text that Double.parseDouble accepts is rewritten through ZuiDigitalUtils.format2.
            // Text it rejects, including the empty string, is left as it is.
            String text = editText.getText().toString();
            if(TextUtils.equals(text, ".")){
                editText.setText("");
            } else {
                try{
                    double value = Double.parseDouble(text);
                    editText.setText(ZuiDigitalUtils.format2(value));
                }catch (NumberFormatException e){
                }
            }
            // Gaining focus clears an error, while the external listener is told about changes in
            // both directions.
            if(hasFocus)
                hideError();
            if(externalFocusListener != null)
                externalFocusListener.onFocusChange(v, hasFocus);
        }
    };

    private final OnFocusChangeListener focusListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if(hasFocus)
                hideError();
            if(externalFocusListener != null)
                externalFocusListener.onFocusChange(v, hasFocus);
        }
    };

    private void initTextType(Context context, TypedArray typedArray) {
        // Attribute value 1 disables typing in the edit text; the default 3 and every other value
        // enable it.
        final int textEnable = typedArray.getInteger(R.styleable.ZuiItemView_zivTextType, 3);
        setTextType(textEnable);
    }

    public void setTextType(int textEnable){
        switch (textEnable) {
            case 1:
                editText.setEnabled(false);
                break;
            default:
                editText.setEnabled(true);
                break;
        }
    }

    private void initMaxLength(Context context, TypedArray typedArray) {
        int maxLen = typedArray.getInteger(R.styleable.ZuiItemView_zivMaxLength, 0);
        boolean useMix = typedArray.getBoolean(R.styleable.ZuiItemView_zivUseMixFilter, false);
        // A zero or negative length leaves the layout's filters untouched.
        if (maxLen > 0) {
            setMaxLength(maxLen, useMix);
        }
    }

    public void setMaxLength(int maxLen, boolean useMixFilter){
        // Replaces every filter on the edit text, so this method and setInputFilter undo each
        // other and the last call wins.
        editText.setFilters(new InputFilter[]{useMixFilter ? new LengthOfMixStringFilter(getContext(), maxLen) : new InputFilter.LengthFilter(maxLen)});
    }

    private void initErrorColors(Context context, TypedArray typedArray) {
        errorTextColor = typedArray.getColor(R.styleable.ZuiItemView_zivColorError,
            ContextCompat.getColor(context, R.color.item_error));
        errorBackgroundColor = typedArray.getColor(R.styleable.ZuiItemView_zivBgError,
            ContextCompat.getColor(context, R.color.default_error_background));
    }

    private boolean errorShown = false;

    public void showError() {
        // Runs even when the error is already shown, so repeated calls still ask the parent to
        // focus this row. The view must be attached to a parent by this point.
        getParent().requestChildFocus(this, this);
        if(errorShown)
            return;
        errorShown = true;
        titleView.setTextColor(errorTextColor);
        setBackgroundColor(errorBackgroundColor);
    }

    public void hideError() {
        if(!errorShown)
            return;
        errorShown = false;
        // Restores the title and background colors held in the inherited titleColor and
        // backgroundColor fields.
        titleView.setTextColor(titleColor);
        setBackgroundColor(backgroundColor);
    }

    public void setHint(int hint) {
        editText.setHint(hint);
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    public void addTextWatcher(TextWatcher textWatcher) {
        if (null != textWatcher) {
            editText.addTextChangedListener(textWatcher);
        }
    }

    /**
     * Set through the overridden setOnFocusChangeListener. The row itself registers no focus
     * listener; only the edit text's internal listeners forward to this one.
     */
    private OnFocusChangeListener externalFocusListener;

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener onFocusChangeListener) {
        externalFocusListener = onFocusChangeListener;
    }

    public void setEnable(boolean enable) {
        super.setEnabled(enable);
        editText.setEnabled(enable);
        if (enable) {
            // A disabled edit text shows its text in the hint color; enabling it restores
            // textColor.
            editText.setTextColor(textColor);
        } else {
            editText.setTextColor(hintColor);
        }
    }

    // With a click listener set, the item consumes touches instead of the edit text
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Taking the gesture makes the row, not the edit text, receive the touch events, so the
        // row's click or long-click listener handles them.
        if (hasClickListener) {
            hideError();
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        hasClickListener = (null != l);
        super.setOnClickListener(l);
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        // This setter shares the flag with setOnClickListener, so whichever setter ran last
        // decides. Passing null here stops interception even while a click listener is set.
        hasClickListener = (null != l);
        super.setOnLongClickListener(l);
    }

    public void setCursorVisible(boolean visible) {
        editText.setCursorVisible(visible);
    }

    public void setInputFilter(InputFilter inputFilter) {
        editText.setFilters(new InputFilter[] {inputFilter});
    }

    public void setRightIcon(final @DrawableRes int res) {
        // Any id above zero shows the icon container; zero or less hides the whole container.
        if (res > 0) {
            rightIconView.setResourceId(res);
            rightIconContainer.setVisibility(VISIBLE);
        }
        else {
            rightIconContainer.setVisibility(GONE);
        }
    }

    public void setRightIconOnClickListner(OnClickListener listener) {
        rightIconContainer.setOnClickListener(listener);
    }
}
