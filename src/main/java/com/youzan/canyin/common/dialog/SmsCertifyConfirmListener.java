/*
 * Confirm-button handler that reads the code view's text and passes a non-empty code to the
 * builder's listener, or shows a toast if it is empty.
 */
package com.youzan.canyin.common.dialog;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.youzan.canyin.common.R;
import com.youzan.canyin.common.view.SmsCertifyCodeView;
import com.youzan.canyin.core.utils.ToastUtil;

final class SmsCertifyConfirmListener implements DialogInterface.OnClickListener {
    /**
     * Both fields must be set before a click, because onClick uses them without null checks.
     */
    SmsCertifyCodeView codeView;
    SmsCertify.Builder builder;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 点击确认将获取的短信码回调给外部接口
        String smsCode = codeView.getText();
        if (!TextUtils.isEmpty(smsCode)) {
            // With no listener set, a valid code is dropped and nothing is shown.
            if (builder.listener != null) {
                builder.listener.onReceive(smsCode);
            }
        } else {
            ToastUtil.showToastWithResId(builder.context, R.string.sms_code_is_empty);
        }

    }
}
