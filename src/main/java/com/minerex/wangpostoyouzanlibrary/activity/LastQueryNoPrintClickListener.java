/*
 * Finishes the query activity on a dialog click. The dialog and the button index are ignored, so
 * any button this is attached to closes the screen.
 */
package com.minerex.wangpostoyouzanlibrary.activity;

import android.content.DialogInterface;

/** "不打印": closes the query screen. */
class LastQueryNoPrintClickListener implements DialogInterface.OnClickListener {
    private final LastQueryActivity activity;

    LastQueryNoPrintClickListener(LastQueryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
