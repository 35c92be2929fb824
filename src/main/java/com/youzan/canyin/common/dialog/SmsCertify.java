/*
 * Declares a builder that holds the context and listener for an entered SMS code.
 */
package com.youzan.canyin.common.dialog;

import android.content.Context;

/**
 * 短信验证码输入框构造器
 */
public class SmsCertify {

    public static final class Builder {
        Context context;
        OnReceiveListener listener;

    }

    public interface OnReceiveListener {
        void onReceive(String smsCode);
    }

}
