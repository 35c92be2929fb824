/*
 * Gson-mapped popup description that can build and show itself as an AlertDialog. showRemoteDialog
 * picks the title and message from the two text fields and turns the first three entries of the
 * action list into positive, negative and neutral buttons. It then themes the dialog by button
 * count and shows it. Each button opens its link with an access token appended.
 */
package com.youzan.canyin.common.statusbar;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.Keep;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.youzan.canyin.common.url.UrlUtil;
import com.youzan.canyin.core.utils.ActionUtil;
import com.youzan.canyin.core.utils.DialogUtil;

import java.util.List;

@Keep
public class DialogEntity{
    @SerializedName("popup_title")
    public String alertTitle;
    @SerializedName("popup_message")
    public String alertMessage;
    /**
     * Order matters: index 0 becomes the positive button, 1 the negative and 2 the neutral;
     * entries past the third get no button.
     */
    @SerializedName("popup_action")
    public List<AlertAction> alertAction;

    public void showRemoteDialog(final Context context) {
        // With neither text there is nothing to show, so no dialog appears.
        if (TextUtils.isEmpty(alertTitle) && TextUtils.isEmpty(alertMessage)){
            return;
        }

        final AlertDialog.Builder builder = DialogUtil.createBuilder(context).setCancelable(true);
        // A lone title is shown as the message body, so the dialog never has a title without a
        // message.
        if (TextUtils.isEmpty(alertMessage)) {
            builder.setMessage(alertTitle);
        } else {
            builder.setMessage(alertMessage);
            if (!TextUtils.isEmpty(alertTitle)) {
                builder.setTitle(alertTitle);
            }
        }

        // A null list gives a plain cancelable dialog with no buttons and no theme applied.
        if (alertAction == null) {
            builder.create().show();
            return;
        }
        // The first listener reads this captured reference; the other two read the field when they
        // are clicked.
        final List<AlertAction> actions = alertAction;
        if (alertAction.size() > 0 ) {
            builder.setPositiveButton(alertAction.get(0).buttonName, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (!TextUtils.isEmpty(actions.get(0).buttonLink)) {
                        ActionUtil.openUrl(context, UrlUtil.appendAccessToken(actions.get(0).buttonLink));
                    }
                }
            });
        }

        if (alertAction.size() > 1) {
            builder.setNegativeButton(alertAction.get(1).buttonName, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (!TextUtils.isEmpty(alertAction.get(1).buttonLink)) {
                        ActionUtil.openUrl(context, UrlUtil.appendAccessToken(alertAction.get(1).buttonLink));
                    }
                }
            });
        }

        if (alertAction.size() > 2) {
            builder.setNeutralButton(alertAction.get(2).buttonName, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (!TextUtils.isEmpty(alertAction.get(2).buttonLink)) {
                        ActionUtil.openUrl(context, UrlUtil.appendAccessToken(alertAction.get(2).buttonLink));
                    }
                }
            });
        }

        AlertDialog dialog = builder.create();
        // Only 1 to 3 actions get a theme; an empty list falls to default and is shown unthemed
        // with no buttons.
        switch (alertAction.size()) {
            case 1: DialogUtil.applyDialogTheme(context,dialog,1);break;
            case 2: DialogUtil.applyDialogTheme(context,dialog,2);break;
            case 3: DialogUtil.applyDialogTheme(context,dialog,3);break;
            default:break;
        }
        dialog.show();
    }
}
