package com.youzan.canyin.core.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;

import com.youzan.canyin.core.utils.CoreUtils;
import com.youzan.fringe.BaseWebView;

/**
 * The app's web view: JavaScript and DOM storage on, and the app's user agent added to the
 * system one.
 */
public class YodaWebView extends BaseWebView {

    public YodaWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // The app's part is appended, so pages still see the system user agent. init runs once per
        // view, so it is added only once.
        settings.setUserAgentString(settings.getUserAgentString() + " " + CoreUtils.getWebViewUa(getContext()));
    }
}
