/*
 * Handles the page's doAction bridge call. The params JSON is parsed into Params, and the action
 * value selects what to do; only "init" is recognized, and it cancels a diancan. The host is found
 * by first checking whether the web view's context implements ICancelDiancan, then falling back to
 * the fragment of an IFragmentContainer context.
 */
package com.youzan.canyin.common.web.jsbridge.subscribers;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.v4.app.Fragment;
import android.webkit.WebView;

import com.google.gson.annotations.SerializedName;
import com.youzan.canyin.common.web.jsbridge.interfaces.ICancelDiancan;
import com.youzan.canyin.core.base.IFragmentContainer;
import com.youzan.fringe.method.JsMethodCompat;

/**
 * 执行操作类JSBridge(JavaScript -> Java)事件订阅者
 *
 * @deprecated 旧版JSBridge订阅者，由{@link com.youzan.canyin.common.web.jsbridge.ZanBridgeManager}
 * 类加载
 */
@Deprecated
public class DoActionSubscriber extends BaseSubscriber {

    @Override
    public String getMethodName() {
        return "doAction";
    }

    @Override
    public void handleMethod(WebView webView, JsMethodCompat jsCallback) {
        Params params = parseParams(jsCallback.getParams(), Params.class);
        final Context context = webView.getContext();
        // A missing action becomes the empty string so the string switch does not throw; unknown
        // or missing actions do nothing.
        switch (params.action == null ? "" : params.action) {
            case "init":
                // 撤销点餐
                cancelDiancan(context, params.diancanId, params.tableId);
                break;
        }
    }

    /**
     * 撤销点餐
     */
    private void cancelDiancan(Context context, String diancanId, long tableId) {
        // The context takes precedence over its fragment; if neither implements the interface, the
        // call is silently dropped.
        if (context instanceof ICancelDiancan) {
            ((ICancelDiancan) context).cancelDiancan(context, tableId, diancanId);
        } else if (context instanceof IFragmentContainer) {
            Fragment fragment = ((IFragmentContainer) context).getFragment();
            if (fragment instanceof ICancelDiancan) {
                ((ICancelDiancan) fragment).cancelDiancan(context, tableId, diancanId);
            }
        }
    }

    @Keep
    private static final class Params {
        @SerializedName("action")
        public String action;
        @SerializedName("diancanId")
        public String diancanId;
        @SerializedName("tableId")
        public long tableId;
    }
}
