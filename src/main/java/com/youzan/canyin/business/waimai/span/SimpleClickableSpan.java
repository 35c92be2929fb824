package com.youzan.canyin.business.waimai.span;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * A clickable stretch of text drawn as the text around it (no link colour, no underline); the
 * caller adds its own colour span and says in onClick what a tap does.
 */
public abstract class SimpleClickableSpan extends ClickableSpan {

    @Override
    public void updateDrawState(TextPaint ds) {
        // super is not called, so ClickableSpan's link colour is never applied. Only the underline
        // is turned off, and the text keeps the surrounding colour.
        ds.setUnderlineText(false);
    }
}
