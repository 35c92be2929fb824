/*
 * Handles the page's gotoWebview bridge call. When the params JSON carries a non-empty url and
 * page is "web", the url is opened through ActionUtil.openUrl with the web view's context.
 */
package com.youzan.canyin.common.web.jsbridge.subscribers;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.webkit.WebView;

import com.google.gson.annotations.SerializedName;
import com.youzan.canyin.core.utils.ActionUtil;
import com.youzan.fringe.method.JsMethodCompat;

/**
 * 跳转WebView类JSBridge(JavaScript -> Java)事件订阅者
 *
 * @deprecated 旧版JSBridge订阅者，由{@link com.youzan.canyin.common.web.jsbridge.ZanBridgeManager}
 * 类加载
 */
@Deprecated
public class GotoWebViewSubscriber extends BaseSubscriber {

    @Override
    public String getMethodName() {
        return "gotoWebview";
    }

    @Override
    public void handleMethod(WebView webView, JsMethodCompat jsCallback) {
        Params params = parseParams(jsCallback.getParams(), Params.class);
        // Both checks are needed: an empty url has nothing to open, and a null page would make the
        // string switch throw. Any page value other than "web" is ignored.
        if (TextUtils.isEmpty(params.url) || params.page == null) return;
        switch (params.page) {
            case PAGE_NAME_WEB: // WebView
                openWebPage(webView.getContext(), params.url);
                break;
        }
    }

    /**
     * Open a common web page activity to present remote web.
     *
     * @param url target url
     */
    private void openWebPage(Context context, @NonNull String url) {
        // The url has already passed the non-empty check in handleMethod before it reaches this
        // point.
        ActionUtil.openUrl(context, url);
    }

    // goto web view
    private static final String PAGE_NAME_WEB = "web";

    @Keep
    private static final class Params {
        @SerializedName("page")
        public String page;
        @SerializedName("url")
        public String url;
    }
}
