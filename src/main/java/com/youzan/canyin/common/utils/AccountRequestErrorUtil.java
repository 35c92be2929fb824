/*
 * Turns an ErrorResponseException into text for the user and shows it either in a single-button
 * dialog or as a toast. Both paths map the same negative codes to string resources. -10 becomes a
 * timeout text, -11 and -14 a data-failure text, and -12, -13 and -15 a check-network text. Any
 * other code falls back to the exception's own message. The two switches are written out
 * separately, so keep them in step when a code is added.
 */
package com.youzan.canyin.common.utils;

import android.content.Context;

import com.youzan.benedict.medium.http.ErrorResponseException;
import com.youzan.canyin.core.R;
import com.youzan.canyin.core.utils.DialogUtil;
import com.youzan.canyin.core.utils.ToastUtil;

public class AccountRequestErrorUtil {

    /**
     * Delegates with a null listener, so the dialog's button gets no extra callback from here.
     */
    public static void showErrorDialog(Context context, ErrorResponseException e, String title) {
        showErrorDialogWithListener(context, e, title, null);
    }

    public static void showErrorDialogWithListener(Context context, ErrorResponseException e, String title, DialogUtil.OnClickListener onClickListener) {
        String message;
        switch (e.getCode()) {
            case -10:
                message = context.getString(R.string.request_time_out);
                break;
            case -14:
            case -11:
                message = context.getString(R.string.request_data_failed);
                break;
            case -15:
            case -13:
            case -12:
                message = context.getString(R.string.please_check_network_state);
                break;
            default:
                // A code not listed, for example -16 or a positive server code, shows the
                // exception's own message text.
                message = e.getMessage();
                break;
        }

        // The button label comes from R.string.know, and the listener, null or not, is handed to
        // DialogUtil unchanged.
        DialogUtil.showSingleButtonDialog(context, title, message,
                context.getString(R.string.know), onClickListener, false);
    }

    /**
     * Uses the same code-to-text mapping as showErrorDialogWithListener, but shows the result as a
     * toast with no title or callback.
     */
    public static void showErrorToast(Context context, ErrorResponseException e) {
        String message;
        switch (e.getCode()) {
            case -10:
                message = context.getString(R.string.request_time_out);
                break;
            case -14:
            case -11:
                message = context.getString(R.string.request_data_failed);
                break;
            case -15:
            case -13:
            case -12:
                message = context.getString(R.string.please_check_network_state);
                break;
            default:
                message = e.getMessage();
                break;
        }

        ToastUtil.showToastText(context, message);
    }

}
