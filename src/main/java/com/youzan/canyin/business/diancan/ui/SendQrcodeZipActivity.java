/*
 * Asks for an email address in a dialog while a hidden web view loads a page that reports a URL
 * through fetchUrl, then posts that URL and the address to sendTableEmail and closes on success.
 * Confirming before the URL arrives shows progress and sets pendingSend, and fetchUrl then sends;
 * if the URL arrived first, confirming sends immediately. If no URL has arrived after 15 seconds,
 * the page is loaded once more. Cancel dismisses the dialog and closes the screen.
 */
package com.youzan.canyin.business.diancan.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.youzan.canyin.business.diancan.R;
import com.youzan.canyin.business.diancan.remote.TableService;
import com.youzan.canyin.common.remote.CanyinCarmenServiceFactory;
import com.youzan.canyin.common.web.jsbridge.CyWebViewFragment;
import com.youzan.canyin.common.web.jsbridge.interfaces.IFetchUrl;
import com.youzan.canyin.core.base.activity.BaseActivity;
import com.youzan.canyin.core.remote.entity.ResultEntity;
import com.youzan.canyin.core.remote.rx.subscriber.ToastSubscriber;
import com.youzan.canyin.core.remote.rx.transformer.RemoteTransformerWrapper;
import com.youzan.canyin.core.utils.DialogUtil;
import com.youzan.canyin.core.utils.ToastUtil;
import com.youzan.canyin.core.utils.ValidateUtil;
import com.youzan.canyin.core.utils.ViewUtil;
import com.youzan.mobile.remote.response.RemoteResponse;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

public class SendQrcodeZipActivity extends BaseActivity implements IFetchUrl {
    private CyWebViewFragment webViewFragment;
    private AlertDialog emailDialog;
    private String fetchedUrl;
    private String email;
    private Timer timeoutTimer;
    private TimerTask timeoutTask;
    /**
     * Set when a valid address was confirmed before the URL arrived; fetchUrl reads it to send at
     * that point.
     */
    private boolean pendingSend = false;

    @Override
    public void onBackPressed() {
        //disable back press
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity_no_title);

        final String url = getIntent().getStringExtra("EXTRA_URL");
        ViewUtil.findActivityView(this, R.id.common_fragment_container).setVisibility(View.GONE);

        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }

        // The dialog opens before the fragment is added, so the address can be typed while the
        // page loads.
        showEmailDialog();

        webViewFragment = CyWebViewFragment.newInstance(url, false);
        getSupportFragmentManager().beginTransaction().replace(R.id.common_fragment_container,
                webViewFragment).commit();

        timeoutTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The timer is scheduled for a single run, so the page is reloaded at most
                        // once.
                        if (TextUtils.isEmpty(fetchedUrl)) {
                            webViewFragment.loadUrl(url);
                        }
                    }
                });
            }
        };

        timeoutTimer = new Timer();
        timeoutTimer.schedule(timeoutTask, 15000L);
    }

    @Override
    public void finish() {
        super.finish();
        // Stops the pending reload when the screen closes.
        if (timeoutTask != null) {
            timeoutTask.cancel();
        }
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
    }

    @Override
    public void fetchUrl(Context context, String url) {
        // Stores the URL and sends at once if the user already confirmed a valid address.
        fetchedUrl = url;
        if (pendingSend) {
            sendEmail();
        }
    }

    protected void showEmailDialog() {
        final View view = View.inflate(this, R.layout.dialog_send_email, null);
        final EditText emailInput = (EditText) ViewUtil.findView(view, R.id.email_input);
        final TextView cancelBtn = (TextView) ViewUtil.findView(view, R.id.btn_cancel);
        final TextView confirmBtn = (TextView) ViewUtil.findView(view, R.id.btn_confirm);

        emailDialog = DialogUtil.createBuilder(this)
                .setView(view)
                .setCancelable(false)
                .create();

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                emailDialog.dismiss();
                finish();
            }
        });

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                email = emailInput.getText().toString();
                // Checked in order: empty input shows one tip, an invalid address another, and in
                // both cases the dialog stays open.
                if (TextUtils.isEmpty(email)) {
                    ToastUtil.showToastWithResId(emailDialog.getContext(), R.string.input_email_empty_tip);
                } else if (!ValidateUtil.isValidEmail(email)) {
                    ToastUtil.showToastWithResId(emailDialog.getContext(), R.string.input_email_error_tip);
                } else {
                    if (TextUtils.isEmpty(fetchedUrl)) {
                        showProgress();
                        // The progress indicator stays up until sendEmail's stream terminates.
                        pendingSend = true;
                    } else {
                        sendEmail();
                    }
                }
            }
        });
        emailDialog.show();
    }

    private void sendEmail() {
        Map<String, String> params = new HashMap<>();
        params.put("loadUrl", fetchedUrl);
        params.put("email", email);

        // The request carries the keys loadUrl and email; a null response is filtered out, so
        // onNext is not called and the screen stays open.
        CanyinCarmenServiceFactory.createService(TableService.class)
                .sendTableEmail(params).compose(new RemoteTransformerWrapper<RemoteResponse<ResultEntity>>(this))
                .filter(new Func1<RemoteResponse<ResultEntity>, Boolean>() {
                    @Override
                    public Boolean call(RemoteResponse<ResultEntity> booleanResponse) {
                        return booleanResponse != null;
                    }
                }).map(new Func1<RemoteResponse<ResultEntity>, Boolean>() {
            @Override
            public Boolean call(RemoteResponse<ResultEntity> booleanResponse) {
                // The success flag from the response body becomes the value handed to onNext.
                return booleanResponse.response.isSuccess;
            }
        }).doOnSubscribe(new Action0() {
            @Override
            public void call() {
                showProgress();
            }
        }).doOnTerminate(new Action0() {
            @Override
            public void call() {
                hideProgress();
            }
        }).doOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                hideProgress();
            }
        }).subscribe(new ToastSubscriber<Boolean>(this) {
            @Override
            public void onNext(Boolean aBoolean) {
                // A false or missing result returns early, leaving the dialog open to try again.
                if (aBoolean == null || !aBoolean) {
                    return;
                }
                ToastUtil.showToastWithResId(getContext(), R.string.sent);
                // The dialog is dismissed before finish so it is not left attached to the closing
                // activity.
                emailDialog.dismiss();
                finish();
            }
        });
    }
}
