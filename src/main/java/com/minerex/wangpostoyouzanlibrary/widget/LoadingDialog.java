package com.minerex.wangpostoyouzanlibrary.widget;

import android.app.ProgressDialog;
import android.content.Context;

/** A dialog with a spinner and the message of what the terminal does. */
public class LoadingDialog extends ProgressDialog {
    public LoadingDialog(Context context) {
        super(context);
    }

    /**
     * theme is a style resource id, passed on to ProgressDialog.
     */
    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }
}
