/*
 * Adapts the round progress dialog to the QiniuProgress callbacks: the timeout in seconds becomes
 * the progress bar's maximum, and prepare starts the bar's animation.
 */
package com.youzan.canyin.common;

import android.content.Context;

import com.youzan.canyin.core.module.qiniu.QiniuProgress;
import com.youzan.mobile.zui.progress.RoundProgressDialog;

public class CyQiniuProgressDialog extends RoundProgressDialog implements QiniuProgress {

    public CyQiniuProgressDialog(Context context) {
        super(context);
    }

    @Override
    public void setTimeout(int second) {
        getProgressBar().setMax(second);
    }

    @Override
    public void prepare() {
        getProgressBar().startAnimation();
    }
}
