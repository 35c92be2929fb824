package com.youzan.canyin.common.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.youzan.canyin.common.R;
import com.youzan.canyin.common.web.jsbridge.CyWebViewFragment;
import com.youzan.canyin.core.base.IFragmentContainer;
import com.youzan.canyin.core.base.activity.BackableActivity;
import com.youzan.canyin.core.utils.ActionUtil;
import com.youzan.canyin.core.web.YodaWebView;
import com.youzan.canyin.core.web.YodaWebViewFragment;

/**
 * Shows a web page (extra "webview_link_url", or the http/https link of a VIEW intent) in a
 * {@link CyWebViewFragment}, with the app's JS bridge.
 */
public class WebViewActivity extends BackableActivity implements IFragmentContainer {

    protected CyWebViewFragment webViewFragment;
    protected YodaWebView webView;

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        handleSavedState(savedInstanceState);

        webViewFragment = (CyWebViewFragment) getSupportFragmentManager().findFragmentById(R.id.common_fragment_container);
        if (webViewFragment == null) {
            webViewFragment = CyWebViewFragment.newInstance(getInitialUrl(), false);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.common_fragment_container, webViewFragment)
                    .commit();
        }
        webViewFragment.setLoadListener(new YodaWebViewFragment.WebViewLoadListener() {
            @Override
            public void onLoadStart() {
                onPageStarted();
            }

            @Override
            public void onLoadFinish() {
                onPageFinished();
            }
        });
    }

    /**
     * Reads what the page needs from the saved state or the intent, before the page is made.
     */
    protected void handleSavedState(Bundle savedInstanceState) {
    }

    /**
     * The page to load: the extra webview_link_url, else the link of the VIEW intent.
     */
    protected String getInitialUrl() {
        String url = getIntent().getStringExtra(ActionUtil.EXTRA_WEBVIEW_LINK_URL);
        if (TextUtils.isEmpty(url) && getIntent().getData() != null) {
            url = getIntent().getData().toString();
        }
        return url;
    }

    @Override
    protected void onStart() {
        super.onStart();
        webView = webViewFragment.getWebView();
    }

    protected void onPageStarted() {
    }

    protected void onPageFinished() {
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webViewFragment.canGoBack()) {
            webViewFragment.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public Fragment getFragment() {
        return webViewFragment;
    }

    public static class Builder {
        private final Context context;
        private String url;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public void start() {
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra(ActionUtil.EXTRA_WEBVIEW_LINK_URL, url);
            context.startActivity(intent);
        }
    }
}
