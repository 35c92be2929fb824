/*
 * Main-thread helper that shows a non-cancelable progress dialog with a seconds countdown while a
 * pay request runs, and reports when the countdown expires. startProgress and stopProgress only
 * post messages 1 and 2. The dialog work therefore runs in handleMessage on this handler's looper,
 * which the no-argument Handler constructor takes from the creating thread. Message 1 builds and
 * shows the dialog and starts a CountDownTimer of timeoutMillis, ticking every second. Message 2
 * cancels and drops the timer, then dismisses and drops the dialog, so a later start builds both
 * afresh.
 */
package com.youzan.canyin.business.pay.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youzan.canyin.business.pay.R;
import com.youzan.canyin.core.utils.DensityUtil;

import java.lang.ref.WeakReference;

/**
 * 创建一个Handler，用于发送请求返回前所涉及到的一系列 弹出等待，取消等待，超时显示等操作
 */

public class PayProgressHandler extends Handler {

  /**
   * Must be an Activity for any dialog to appear; with any other context startProgress has no
   * visible effect.
   */
  private Context context;
  private ProgressDialog progressDialog;
  /**
   * Created in createProgressView and rewritten by each timer tick.
   */
  private TextView countdownView;

  private int timeoutMillis;
  private CountDownTimer countDownTimer;
  private CheckPayProgressListener listener;

  public PayProgressHandler(Context context, CheckPayProgressListener listener, int timeoutMillis) {
    this.timeoutMillis = timeoutMillis;
    this.context = context;
    this.listener = listener;
  }

  private void showProgressDialog() {
    // An existing dialog means a countdown is already running, so repeated startProgress calls do
    // nothing until stopProgress clears it.
    if (progressDialog == null && context != null && context instanceof Activity) {
      WeakReference cont = new WeakReference<Activity>((Activity) context);
      Activity activity = (Activity) cont.get();
      // A finishing activity gets no dialog and no timer.
      if (activity == null || activity.isFinishing()) return;
      progressDialog = new ProgressDialog(activity, R.style.DialogControl);
      progressDialog.setIndeterminate(true);
      progressDialog.setCanceledOnTouchOutside(false);
      progressDialog.setCancelable(false);
      if (!progressDialog.isShowing()) {
        if (countDownTimer == null) {
          // Ticks every 1000 ms and shows whole seconds rounded down; 59800 ms left shows "59s".
          countDownTimer = new CountDownTimer(timeoutMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
              if (countdownView != null) {
                countdownView.setText(millisUntilFinished / 1000 + "s");
              }
            }

            @Override
            public void onFinish() {
              // On expiry the dialog stays up; closing it is left to the listener, as
              // PayCaptureFragment's does by calling stopProgress.
              if (listener != null) {
                listener.onTimeout();
              }
            }
          };
        }
        // start() begins the countdown from the full timeoutMillis.
        countDownTimer.start();
        if (!((Activity) context).isFinishing()) {
          progressDialog.show();
          // setContentView runs after show and replaces the dialog's content with the
          // countdown-and-text layout.
          progressDialog.setContentView(createProgressView(activity, context.getString(R.string.handling)));
        }
      }
    }
  }

  public void startProgress() {
    sendEmptyMessage(1);
  }

  public void stopProgress() {
    sendEmptyMessage(2);
  }

  private void dismissProgressDialog() {
    if (progressDialog != null) {
      if (progressDialog.isShowing()) {
        if (context != null && context instanceof Activity) {
          if (!((Activity) context).isFinishing()) {
            progressDialog.dismiss();
          }
        }
      }
      // Cleared even when dismiss was skipped for a finishing activity, so the next start builds a
      // new dialog.
      progressDialog = null;
    }
  }

  @Override
  public void handleMessage(Message msg) {
    switch (msg.what) {
      case 1:
        showProgressDialog();
        break;
      case 2:
        // The timer is cancelled before the dialog goes, so no further tick or onTimeout follows a
        // stop.
        if (countDownTimer != null) {
          countDownTimer.cancel();
          countDownTimer = null;
        }
        dismissProgressDialog();
        break;
      default:
        break;
    }
  }

  /**
   * Builds a centred vertical column: a 60 dp square white countdown label on the scan-pay
   * background, and the message below it with 10 px top padding.
   */
  private View createProgressView(Context context, String message) {
    LinearLayout layout = new LinearLayout(context);
    layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    layout.setOrientation(LinearLayout.VERTICAL);
    layout.setGravity(Gravity.CENTER);

    // Stored in the field so the timer's onTick can update the text.
    countdownView = new TextView(context);
    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtil.dpToPx(context, 60.0), DensityUtil.dpToPx(context, 60.0));
    countdownView.setLayoutParams(lp);
    countdownView.setGravity(Gravity.CENTER);
    countdownView.setBackgroundResource(R.drawable.drawable_scan_pay_progress);
    countdownView.setTextColor(Color.WHITE);
    countdownView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

    TextView tipView = new TextView(context);
    tipView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    tipView.setPadding(0, 10, 0, 0);
    tipView.setText(message);
    tipView.setTextColor(Color.WHITE);

    layout.addView(countdownView);
    layout.addView(tipView);
    return layout;
  }

  public interface CheckPayProgressListener {
    /**
     * Called from the timer's onFinish on the handler's thread once timeoutMillis passes without
     * stopProgress.
     */
    void onTimeout();
  }
}
