/*
 * Inflates zui_round_progress_dialog and exposes its RoundProgressBar, a centre image and a text
 * label. The bar's completion listener dismisses the dialog, so the dialog closes itself once the
 * bar's counter reaches a max set through setMax. reset either dismisses at once or drives the bar
 * to completion, depending on completeOnDismiss. Touches outside do not cancel it, and a first
 * back key press does nothing.
 */
package com.youzan.mobile.zui.progress;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.StringRes;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.youzan.mobile.zui.R;

/**
 * 圆形进度Dialog
 */
public class RoundProgressDialog extends Dialog {

    private RoundProgressBar progressBar;
    private ImageView uploadImageView;
    private TextView progressText;
    private boolean completeOnDismiss;

    public RoundProgressDialog(Context context) {
        this(context, R.style.RoundProgressDialog);
    }

    public RoundProgressDialog(Context context, int themeResId) {
        super(context, themeResId);
        View view = LayoutInflater.from(context).inflate(R.layout.zui_round_progress_dialog, null);
        uploadImageView = (ImageView) view.findViewById(R.id.dialog_round_upload_image);
        progressText = (TextView) view.findViewById(R.id.progress_text);
        // The image stays hidden until setImage supplies a URI.
        uploadImageView.setVisibility(View.GONE);
        progressBar = (RoundProgressBar) view.findViewById(R.id.dialog_round_progressbar);
        progressBar.setOnProgressCompleteListener(new RoundProgressBar.OnProgressCompleteListener() {
            @Override
            public void onProgressComplete() {
                // Runs on the bar's worker thread, since the bar calls its listener from there.
                dismiss();
            }
        });
        setCanceledOnTouchOutside(false);
        setContentView(view);
    }

    public void setMessage(String message) {

    }

    /**
     * Shows the image being uploaded (its URI) in the middle of the ring.
     */
    public void setImage(String uri) {
        uploadImageView.setImageURI(Uri.parse(uri));
        uploadImageView.setVisibility(View.VISIBLE);
    }

    public RoundProgressBar getProgressBar() {
        return progressBar;
    }

    /**
     * Without completeOnDismiss the dialog closes at once. With it, the bar runs to max and its
     * listener dismisses the dialog, which needs setMax with a positive value on the bar.
     */
    public void reset() {
        if (!completeOnDismiss) {
            dismiss();
        } else {
            progressBar.finishProgress();
        }
    }

    public void setProgressText(String text) {
        progressText.setText(text);
    }

    public void setProgressText(@StringRes int textResId) {
        progressText.setText(textResId);
    }

    /**
     * Chooses which of the two paths reset takes.
     */
    public void setCompleteOnDismiss(boolean completeOnDismiss) {
        this.completeOnDismiss = completeOnDismiss;
    }

    public boolean isCompleteOnDismiss() {
        return completeOnDismiss;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only the initial back press (repeat count 0) is consumed. Auto-repeated events from
            // a held key reach the default handling.
            if (event.getRepeatCount() == 0) {
                //do nothing.
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }
}
