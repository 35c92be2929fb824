/*
 * Handles the page's getData bridge call by parsing the params JSON and dispatching on datatype.
 * Only "baidu_map_store_address" is recognized, and it asks the context to request a store address
 * if the context implements IBaiduMapStoreAddress.
 */
package com.youzan.canyin.common.web.jsbridge.subscribers;

import android.content.Context;
import android.support.annotation.Keep;
import android.webkit.WebView;

import com.google.gson.annotations.SerializedName;
import com.youzan.canyin.common.web.jsbridge.interfaces.IBaiduMapStoreAddress;
import com.youzan.fringe.method.JsMethodCompat;

/**
 * 获取数据类JSBridge(JavaScript -> Java)事件订阅者
 *
 * @deprecated 旧版JSBridge订阅者，由{@link com.youzan.canyin.common.web.jsbridge.ZanBridgeManager}
 * 类加载
 */
@Deprecated
public class GetDataSubscriber extends BaseSubscriber {

    @Override
    public String getMethodName() {
        return "getData";
    }

    @Override
    public void handleMethod(WebView webView, JsMethodCompat jsCallback) {
        Params params = parseParams(jsCallback.getParams(), Params.class);
        // A null datatype maps to the empty string, which matches no case, so the call is ignored
        // instead of throwing.
        switch (params.datatype == null ? "" : params.datatype) {
            case BAIDU_MAP_STORE_ADDRESS: // 从百度地图拾取店铺地址, 并发送回 H5 页面
                showBaiduMapStoreAddress(webView.getContext());
                break;
        }
    }

    /**
     * 从百度地图拾取店铺地址, 并发送回 H5 页面
     */
    private void showBaiduMapStoreAddress(Context context) {
        // Only the context is checked here, unlike the subscribers that also try a container's
        // fragment.
        if (context instanceof IBaiduMapStoreAddress) {
            ((IBaiduMapStoreAddress) context).requestStoreAddress();
        }
    }

    // request data type
    private static final String BAIDU_MAP_STORE_ADDRESS = "baidu_map_store_address";

    @Keep
    private static final class Params {
        @SerializedName("datatype")
        public String datatype;
    }
}
