/*
 * Dialog button handler that only dismisses the dialog it was clicked in.
 */
package com.youzan.canyin.common.dialog;

import android.content.DialogInterface;

final class SmsCertifyDismissListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
