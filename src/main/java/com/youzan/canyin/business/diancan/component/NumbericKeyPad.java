/*
 * A relative layout that holds the numeric key views and a wider zero key, plus the key listener
 * that the clear and number listener classes call when a key is tapped.
 */
package com.youzan.canyin.business.diancan.component;

import android.view.View;
import android.widget.RelativeLayout;

import java.util.List;

public class NumbericKeyPad extends RelativeLayout {
    OnKeyClickListener keyClickListener;
    List<View> keys;
    View zeroKey;

    public void setOnKeyClickListener(OnKeyClickListener keyClickListener) {
        this.keyClickListener = keyClickListener;
    }

    protected NumbericKeyPad() {
        super(null);
    }

    public interface OnKeyClickListener {
        void onNumberClick(int number);

        void onClearClick();
    }
}
