/*
 * TextWatcher base that registers itself on one EditText at a time; attach first moves it off any
 * previous field, so it never listens to two fields.
 */
package com.youzan.mobile.zui.edittext;

import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Watcher
 */
public abstract class BaseWatcher implements TextWatcher {
    protected EditText editText;

    public void attach(EditText watcher) {
        if (null != editText) {
            editText.removeTextChangedListener(this);
        }
        editText = watcher;
        editText.addTextChangedListener(this);
    }

    public void detach() {
        if (null != editText) {
            editText.removeTextChangedListener(this);
            editText = null;
        }
    }
}
