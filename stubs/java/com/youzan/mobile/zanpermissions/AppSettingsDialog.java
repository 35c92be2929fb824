// Stand-in for the maker's unserved com.youzan.mobile.zanpermissions library: a dialog that tells
// why permissions are needed and, on the positive button, opens the app's system settings page.
package com.youzan.mobile.zanpermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.Fragment;

public class AppSettingsDialog {
    private final Activity activity;
    private final String rationale;
    private final int positiveButton;
    private final int negativeButton;
    private final RationaleCallbacks callbacks;

    private AppSettingsDialog(Builder builder) {
        activity = builder.activity;
        rationale = builder.rationale;
        positiveButton = builder.positiveButton;
        negativeButton = builder.negativeButton;
        callbacks = builder.callbacks;
    }

    public void show() {
        new AlertDialog.Builder(activity)
                .setMessage(rationale)
                .setCancelable(false)
                .setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null)));
                        if (callbacks != null) {
                            callbacks.onRationaleAccepted();
                        }
                    }
                })
                .setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callbacks != null) {
                            callbacks.onRationaleDenied();
                        }
                    }
                })
                .show();
    }

    public static class Builder {
        private final Activity activity;
        private String rationale;
        private int positiveButton = android.R.string.ok;
        private int negativeButton = android.R.string.cancel;
        private RationaleCallbacks callbacks;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder(Fragment fragment) {
            this(fragment.getActivity());
        }

        public Builder setRationale(String rationale) {
            this.rationale = rationale;
            return this;
        }

        public Builder setPositiveButton(int textResId) {
            positiveButton = textResId;
            return this;
        }

        public Builder setNegativeButton(int textResId) {
            negativeButton = textResId;
            return this;
        }

        public Builder setRationaleCallbacks(RationaleCallbacks callbacks) {
            this.callbacks = callbacks;
            return this;
        }

        public AppSettingsDialog build() {
            return new AppSettingsDialog(this);
        }
    }
}
