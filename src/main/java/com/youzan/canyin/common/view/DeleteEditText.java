/*
 * EditText that shows its right compound drawable as a clear icon only while it holds text, and
 * clears the text when that icon is tapped. For editType 1 or 2, read from the
 * DeleteEditText_editType attribute, it also reformats input with spaces. The formatting
 * TextWatcher shares state across its three callbacks. beforeTextChanged records the old length
 * and space count, onTextChanged copies the new text and decides whether to format, and
 * afterTextChanged strips and re-inserts spaces and restores the cursor. Its own setText re-enters
 * the watcher, and the formatting flag stops that nested pass from formatting again.
 */
package com.youzan.canyin.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.youzan.canyin.common.R;

public class DeleteEditText extends EditText {
    /**
     * Has no initializer, so a value assigned by setCompoundDrawables during the superclass
     * constructor is not overwritten afterwards.
     */
    private Drawable clearDrawable;
    private int editType;

    public DeleteEditText(Context context) {
        this(context, null);
        setupFormatting();
    }

    public DeleteEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
        readAttributes(context, attrs);
        setupFormatting();
    }

    public DeleteEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
        setupFormatting();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DeleteEditText);
        try {
            // Defaults to 0 when the attribute is absent, which disables formatting.
            editType = a.getInt(R.styleable.DeleteEditText_editType, 0);
        } finally {
            a.recycle();
        }
    }

    // editType 1 groups the text as 3-4-4, editType 2 in groups of 4
    private void setupFormatting() {
        // Any other editType adds no watcher at all, leaving the text as typed.
        if (1 == editType || 2 == editType) {
            this.addTextChangedListener(new TextWatcher() {

                // State below is shared between the watcher's callbacks for one edit: the lengths
                // and space count from before and after, the rebuilt text, and the re-entry flag.
                int previousLength = 0;
                int currentLength = 0;

                boolean formatting = false;
                int cursorPosition = 0;
                private StringBuilder digits = new StringBuilder();
                private char[] chars;
                int spaceCount = 0;

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                    // Records the pre-edit length and the number of existing spaces;
                    // afterTextChanged later compares that count to decide how far to move the
                    // cursor.
                    previousLength = charSequence.length();

                    // Empties the buffer so that each edit starts fresh before onTextChanged
                    // appends the new text.
                    if (digits.length() > 0) {
                        digits.delete(0, digits.length());
                    }

                    spaceCount = 0;
                    for (int loop = 0; loop < charSequence.length(); loop++) {
                        if (charSequence.charAt(loop) == ' ') {
                            spaceCount++;
                        }
                    }
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                    currentLength = charSequence.length();

                    digits.append(charSequence.toString());

                    // Formatting runs only when the length changed, the new text is longer than 3
                    // characters and the flag is not already set. Otherwise the flag is reset,
                    // which is what makes the nested pass from setText do nothing.
                    if (currentLength != previousLength && currentLength > 3 && !formatting) {
                        formatting = true;
                    } else {
                        formatting = false;
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (formatting) {
                        cursorPosition = getSelectionEnd();

                        // Removes every space; continue skips the increment because deleteCharAt
                        // shifts the next character into position loop.
                        int loop = 0;
                        while (loop < digits.length()) {
                            if (digits.charAt(loop) == ' ') {
                                digits.deleteCharAt(loop);
                                continue;
                            }
                            loop++;
                        }

                        int spaceCountNew = 0;
                        // Indexes are checked as the buffer grows, so "12345678" gets a space at 4
                        // and becomes "1234 5678". Only four split points exist, so digits past
                        // the twentieth stay in one last group.
                        if (2 == editType) {
                            for (int index = 0; index < digits.length(); index++) {
                                if (index == 4 || index == 9 || index == 14 || index == 19) {
                                    digits.insert(index, ' ');
                                    spaceCountNew++;
                                }
                            }
                        } else if (1 == editType) {
                            // Example: "12345678901" becomes "123 45678901" at index 3 and then
                            // "123 4567 8901" at index 8; later digits stay in the final group.
                            for (int index = 0; index < digits.length(); index++) {
                                if (index == 3 || index == 8) {
                                    digits.insert(index, ' ');
                                    spaceCountNew++;
                                }
                            }
                        }

                        // The cursor moves forward only by the spaces newly added. Typing 5 at the
                        // end of "1234" puts the cursor at 5, one space is added and it moves to
                        // 6, the end of "1234 5".
                        if (spaceCountNew > spaceCount) {
                            cursorPosition = cursorPosition + (spaceCountNew - spaceCount);
                        }

                        chars = new char[digits.length()];
                        digits.getChars(0, digits.length(), chars, 0);

                        String str = digits.toString();

                        // Clamped to between 0 and the new length so that setSelection gets a
                        // valid index.
                        if (cursorPosition > str.length()) {
                            cursorPosition = str.length();
                        } else if (cursorPosition < 0) {
                            cursorPosition = 0;
                        }

                        // This call re-enters the watcher; in that nested pass onTextChanged finds
                        // the flag set, clears it and skips formatting.
                        setText(str);

                        // getText() is read again because setText replaced the content, and the
                        // cursor is placed in the new text.
                        Selection.setSelection(getText(), cursorPosition);

                        formatting = false;
                    }
                }
            });
        }
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // A null right drawable is ignored, so hideClearIcon, which passes null, keeps the
        // remembered icon for showClearIcon.
        if (right != null) {
            clearDrawable = right;
        }
        super.setCompoundDrawables(left, top, right, bottom);
    }

    @Override
    protected void onTextChanged(CharSequence s, int start, int before, int count) {
        super.onTextChanged(s, start, before, count);

        // Runs on every text change regardless of focus, so setting text programmatically also
        // shows or hides the icon.
        boolean isVisible = getText().toString().length() > 0;

        if (isVisible) {
            showClearIcon();
        } else {
            hideClearIcon();
        }

    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);

        // Gaining focus with text moves the cursor to the end, while losing focus or having empty
        // text hides the icon.
        if (focused && getText().toString().length() > 0) {
            setSelection(getText().toString().length());
            showClearIcon();
        } else {
            hideClearIcon();
        }
    }

    private void hideClearIcon() {
        setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }

    private void showClearIcon() {
        setCompoundDrawablesWithIntrinsicBounds(null, null, clearDrawable, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Index 2 is the right drawable, which is non-null only while showClearIcon has set
            // it.
            if (getCompoundDrawables()[2] != null) {
                if (isClearIconTouched(event) && isTouchInsideView(event)) {
                    if (!TextUtils.isEmpty(getText().toString())) {
                        setText("");
                    }
                }
            }
        }
        // The event still reaches super so that normal cursor and focus handling takes place after
        // any clearing.
        return super.onTouchEvent(event);
    }

    private boolean isClearIconTouched(MotionEvent event) {
        // A tap counts as on the icon when its x lies in the right padding area, which includes
        // the drawable. With a width of 400 and total right padding of 60, that means x between
        // 340 and 400.
        return event.getX() > getWidth() - getTotalPaddingRight();
    }

    private boolean isTouchInsideView(MotionEvent event) {
        return event.getX() < getWidth();
    }
}
