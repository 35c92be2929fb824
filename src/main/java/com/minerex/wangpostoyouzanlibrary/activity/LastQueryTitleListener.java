/*
 * Closes the query screen by finishing its activity when the view it is set on is clicked; the
 * clicked view itself is ignored.
 */
package com.minerex.wangpostoyouzanlibrary.activity;

import android.view.View;

/** The query screen's back icon: closes it. */
class LastQueryTitleListener implements View.OnClickListener {
    private final LastQueryActivity activity;

    LastQueryTitleListener(LastQueryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
