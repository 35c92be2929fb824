/*
 * Forwards a tap on the clear key to the key pad's OnKeyClickListener, and does nothing while no
 * listener is set.
 */
package com.youzan.canyin.business.diancan.component;

import android.view.View;

class NumbericKeyPadClearListener implements View.OnClickListener {
    NumbericKeyPad keyPad;

    @Override
    public void onClick(View v) {
        if (keyPad.keyClickListener != null) {
            keyPad.keyClickListener.onClearClick();
        }
    }
}
