/*
 * Collects dialog settings in a fluent Builder and renders them as a support AlertDialog. The
 * Builder's setters only store values. Its show() hands the builder to the private static show,
 * which copies every field into an AlertDialog.Builder and creates the dialog. That method then
 * registers a show listener that recolours the buttons and displays the dialog. The theme depends
 * on whether the context is an AbsAlertFragmentActivity. configureBackNotice presets the message,
 * both button texts and a positive listener that finishes the hosting Activity.
 */
package com.youzan.canyin.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.widget.Button;

import com.youzan.canyin.common.R;
import com.youzan.canyin.core.base.alert.AbsAlertFragmentActivity;

public class DialogBuilder {

    /**
     * This is the entry point, because the Builder constructor is package-private and callers
     * outside the package cannot reach it.
     */
    public static Builder createBuilder(final Context context) {
        return new Builder(context);
    }

    /**
     * Fields never set reach the AlertDialog.Builder as null, and cancelable reaches it as its
     * default of true.
     */
    private static void show(Builder builder) {
        AlertDialog.Builder dialogBuilder = createAlertBuilder(builder.context);
        dialogBuilder.setMessage(builder.message);
        dialogBuilder.setPositiveButton(builder.positiveText, builder.positiveListener);
        dialogBuilder.setNegativeButton(builder.negativeText, builder.negativeListener);
        dialogBuilder.setCancelable(builder.cancelable);
        dialogBuilder.setIcon(builder.icon);
        dialogBuilder.setTitle(builder.title);
        AlertDialog dialog = dialogBuilder.create();
        // The show listener must be registered before dialog.show() so that it fires for this
        // showing.
        applyButtonColors(dialog);
        dialog.show();
    }

    /**
     * Buttons are looked up inside onShow, after the dialog is showing. Each lookup is
     * null-checked because a dialog may lack that button; the neutral one, for instance, is never
     * set by show.
     */
    private static void applyButtonColors(final @NonNull AlertDialog dialog) {
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Context context = dialog.getContext();
                final Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                if (positiveButton != null) {
                    positiveButton.setTextColor(ContextCompat.getColor(context, R.color.dialog_highlight_positive));
                }
                final Button neutralButton = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
                if (neutralButton != null) {
                    neutralButton.setTextColor(ContextCompat.getColor(context, R.color.dialog_neutral));
                }
                final Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                if (negativeButton != null) {
                    negativeButton.setTextColor(ContextCompat.getColor(context, R.color.dialog_negative));
                }
            }
        });
    }

    private static android.support.v7.app.AlertDialog.Builder createAlertBuilder(Context context) {
        // A context that is an AbsAlertFragmentActivity gets the R.style.DialogTransport theme,
        // and any other context uses the default alert theme.
        return context instanceof AbsAlertFragmentActivity ? new android.support.v7.app.AlertDialog.Builder(context, R.style.DialogTransport) : new android.support.v7.app.AlertDialog.Builder(context);
    }

    /**
     * Mutable settings holder in which each setter returns this for chaining. The resource-based
     * setters resolve their string at once, using the builder's context.
     */
    public static class Builder {
        private final Context context;
        private CharSequence message;
        private Drawable icon;
        private CharSequence title;
        private CharSequence positiveText;
        private CharSequence negativeText;
        /**
         * Defaults to true, so the dialog can be cancelled unless setCancelable(false) is called.
         */
        private boolean cancelable = true;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        Builder(@NonNull Context context) {
            this.context = context;
        }

        public Builder setTitleRes(@StringRes int resId) {
            this.title = context.getString(resId);
            return this;
        }

        public Builder setMessageRes(@StringRes int resId) {
            this.message = context.getString(resId);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButtonRes(@StringRes int resId) {
            this.positiveText = context.getString(resId);
            return this;
        }

        public Builder setNegativeButtonRes(@StringRes int resId) {
            this.negativeText = context.getString(resId);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setPositiveListener(DialogInterface.OnClickListener listener) {
            this.positiveListener = listener;
            return this;
        }

        public Builder enableBackNotice() {
            return configureBackNotice(true);
        }

        /**
         * Overwrites cancelable, the message, both button texts and the positive listener. Setters
         * called before it lose their values, while setters called after it win. The negative
         * listener is left as it was.
         */
        public Builder configureBackNotice(boolean cancelable) {
            setCancelable(cancelable);
            setMessageRes(R.string.common_back_notice_message);
            setPositiveButtonRes(R.string.common_back_notice_positive);
            setNegativeButtonRes(R.string.common_back_notice_negative);
            setPositiveListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only an Activity context can be finished; with any other context the
                    // positive button just closes the dialog. The isFinishing check skips a second
                    // finish() on an Activity already closing.
                    if (context instanceof Activity) {
                        Activity act = (Activity) context;
                        if (!act.isFinishing()) {
                            act.finish();
                        }
                    }
                }
            });
            return this;
        }

        /**
         * Each call builds and shows a new dialog from the current fields, so calling it twice
         * shows two dialogs.
         */
        public void show() {
            DialogBuilder.show(this);
        }
    }
}
