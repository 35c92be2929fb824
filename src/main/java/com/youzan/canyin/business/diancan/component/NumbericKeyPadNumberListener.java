/*
 * Passes the tapped key's Integer tag to onNumberClick when a listener is set, so each number key
 * must carry an Integer tag.
 */
package com.youzan.canyin.business.diancan.component;

import android.view.View;

class NumbericKeyPadNumberListener implements View.OnClickListener {
    NumbericKeyPad keyPad;

    @Override
    public void onClick(View v) {
        Integer number = (Integer) v.getTag();
        if (keyPad.keyClickListener != null) {
            keyPad.keyClickListener.onNumberClick(number);
        }
    }
}
