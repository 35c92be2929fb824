/*
 * Resizes the key pad's keys whenever its layout changes. Each key is given a quarter of the pad's
 * measured height and 1.18 times that height as its width, and the zero key spans two columns
 * starting at column 1.
 */
package com.youzan.canyin.business.diancan.component;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;

class NumbericKeyPadLayoutListener implements View.OnLayoutChangeListener {
    NumbericKeyPad keyPad;

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int height = keyPad.getMeasuredHeight() / 4;
        // For a pad 400 px tall, height is 100 and width is 118, so the zero key is 236 by 100.
        int width = (int) (1.18f * height);
        for (int i = 0; i < keyPad.keys.size(); i++) {
            GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams(new ViewGroup.LayoutParams(width, height));
            keyPad.keys.get(i).setLayoutParams(layoutParams);
        }
        GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams(new ViewGroup.LayoutParams(width * 2, height));
        layoutParams.columnSpec = GridLayout.spec(1, 2);
        keyPad.zeroKey.setLayoutParams(layoutParams);
    }
}
