/*
 * A web view fragment that wires in two bridge layers. createActionHandler supplies the newer
 * action handler, and onWebViewInit registers the older subscriber set on the same web view
 * through ZanBridgeManager. newInstance stores the url both in fields and under the "STATE_URL"
 * argument key, so it can also be read back from the arguments.
 */
package com.youzan.canyin.common.web.jsbridge;

import android.os.Bundle;
import android.view.View;

import com.youzan.canyin.common.CyYodaActionHandler;
import com.youzan.canyin.core.web.YodaActionHandler;
import com.youzan.canyin.core.web.YodaWebViewFragment;

public class CyWebViewFragment extends YodaWebViewFragment {
    public static CyWebViewFragment newInstance(String url, boolean isReload) {
        CyWebViewFragment fragment = new CyWebViewFragment();
        fragment.url = url;
        fragment.isReload = isReload;
        Bundle bundle = new Bundle();
        bundle.putString("STATE_URL", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected YodaActionHandler createActionHandler() {
        // 增加 fe 页面处理的 jsbridge actionHandler
        return new CyYodaActionHandler();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The null check keeps the scrollbar style step from failing when no web view has been set
        // up yet.
        if (getWebView() != null) {
            getWebView().setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        }
    }

    /**
     * Back from a screen that the page opened: the page is loaded again to show what changed.
     */
    public void handleActivityReturn() {
        reloadPage();
    }

    @Override
    protected void onWebViewInit() {
        // 旧版本的 JSBridge 支持
        ZanBridgeManager.getInstance().registerSubscribers(webView);
    }
}
