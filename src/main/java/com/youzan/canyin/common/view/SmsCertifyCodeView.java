/*
 * An input row for an SMS verification code with a send button. A tap disables the button and asks
 * the account SDK to send a code for the phone and biz given to setup. On success the input takes
 * focus and a 60-second countdown shows the seconds left, then turns the button back into a resend
 * button. On failure the button is re-enabled at once and the error is shown as a toast. setup
 * should come before the first tap, since the tap sends whatever phone and biz are set.
 */
package com.youzan.canyin.common.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youzan.benedict.captcha.BenedictAccountCaptcha;
import com.youzan.benedict.medium.http.ErrorResponseException;
import com.youzan.benedict.medium.http.OnRequestItemCallback;
import com.youzan.benedict.model.BooleanItem;
import com.youzan.canyin.common.R;
import com.youzan.canyin.common.utils.AccountRequestErrorUtil;
import com.youzan.canyin.core.utils.ToastUtil;

/**
 * 短信验证码输入行: the button sends the code of a business scene (biz) to the phone given by
 * {@link #setup(String, String)} through the account SDK, then counts 60 seconds down before the
 * code can be sent again; {@link #getText()} gives the code typed in. The caller verifies it
 * under the same phone and biz.
 */
public class SmsCertifyCodeView extends LinearLayout implements View.OnClickListener {

    private static final long COUNT_DOWN_MILLIS = 60 * 1000;

    private EditText codeInput;
    private TextView sendButton;
    private String phone;
    private String biz;
    private CountDownTimer countDownTimer;

    public SmsCertifyCodeView(Context context) {
        this(context, null);
    }

    public SmsCertifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.common_sms_certify_code_view, this, true);
        codeInput = (EditText) findViewById(R.id.sms_certify_code_input);
        sendButton = (TextView) findViewById(R.id.sms_certify_code_send);
        sendButton.setOnClickListener(this);
        // Ticks every second; the timer is made once and started again after each successful send.
        countDownTimer = new CountDownTimer(COUNT_DOWN_MILLIS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                sendButton.setText(getContext().getString(R.string.sms_certify_code_wait,
                        (millisUntilFinished + 999) / 1000));
            }

            @Override
            public void onFinish() {
                sendButton.setText(R.string.sms_certify_code_resend);
                sendButton.setEnabled(true);
            }
        };
    }

    /**
     * The phone the code goes to and the business scene it is sent for.
     */
    public void setup(String phone, String biz) {
        this.phone = phone;
        this.biz = biz;
    }

    public String getText() {
        return codeInput.getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        // Stays disabled until the request fails or the countdown finishes, so a second code can't
        // be asked for meanwhile.
        sendButton.setEnabled(false);
        BenedictAccountCaptcha.sendCaptchaForBiz(getContext(), phone, biz, new OnRequestItemCallback<BooleanItem>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onSuccess(BooleanItem item) {
                ToastUtil.showToastWithResId(getContext(), R.string.sms_certify_code_sent);
                codeInput.requestFocus();
                countDownTimer.start();
            }

            @Override
            public void onError(ErrorResponseException ex) {
                sendButton.setEnabled(true);
                AccountRequestErrorUtil.showErrorToast(getContext(), ex);
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the ticks so they no longer change the button once the view has left the window.
        countDownTimer.cancel();
        super.onDetachedFromWindow();
    }
}
