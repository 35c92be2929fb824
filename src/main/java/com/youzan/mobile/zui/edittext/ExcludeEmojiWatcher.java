/*
 * Undoes an edit when the text after the earlier cursor position contains a disallowed char.
 * beforeTextChanged saves the old text and cursor, and onTextChanged checks the new text and
 * restores the old one.
 */
package com.youzan.mobile.zui.edittext;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;

/**
 * TextWatcher
 */
public class ExcludeEmojiWatcher extends BaseWatcher {
    private String previousText;
    /**
     * Set before the restoring setText so that the nested callbacks it triggers are skipped; the
     * nested onTextChanged clears it again.
     */
    private boolean suppressChange;
    private int lastSelectionEnd;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (suppressChange == false) {
            lastSelectionEnd = editText.getSelectionEnd();
            previousText = s.toString();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (suppressChange == false) {
            // Needs at least two chars from the old cursor to the end. For example, cursor 3 and
            // new length 5 checks the chars at 3 and 4; a one-char tail passes unchecked.
            if (s.length() - lastSelectionEnd >= 2) {
                String str = s.subSequence(lastSelectionEnd, s.length()).toString();
                if (containsInvalidChar(str)) {
                    suppressChange = true;
                    editText.setText(previousText);
                    Editable editable = editText.getText();
                    if (editable instanceof Spannable) {
                        Selection.setSelection((Spannable) editable, editable.length());
                    }
                }
            }
        } else {
            suppressChange = false;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    public static boolean containsInvalidChar(String str) {
        boolean flag = false;
        int i = 0, len = str.length();
        while (i < len) {
            if (!isValidChar(str.charAt(i))) {
                flag = true;
                break;
            }
            i++;
        }
        return flag;
    }

    /**
     * Valid chars are 0, 9, 10, 13, 32 to 55295 and 57344 to 65533; any other char, such as one
     * from 55296 to 57343, makes containsInvalidChar true.
     */
    public static boolean isValidChar(char chr) {
        return (chr == 0) || (chr == 9) || (chr == 10) || (chr == 13) || ((chr >= 32) && (chr <= 55295)) || ((chr >= 57344) && (chr <= 65533)) || ((chr >= 65536) && (chr <= 1114111));
    }
}
