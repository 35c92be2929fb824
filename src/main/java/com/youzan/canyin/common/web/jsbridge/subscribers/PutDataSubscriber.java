/*
 * Handles the page's putData bridge call. The params JSON is parsed into one Params type that
 * holds fields for every datatype, and datatype picks which fields are forwarded to the host. The
 * delivery range goes to IDeliveryRange, the store address to IBaiduMapStoreAddress, a url to
 * IFetchUrl, and table and diancan ids to IGetBusinessOrder. The first two look only at the
 * context. The last two try the context first, then the fragment of an IFragmentContainer context.
 * Unknown or missing datatypes do nothing.
 */
package com.youzan.canyin.common.web.jsbridge.subscribers;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.v4.app.Fragment;
import android.webkit.WebView;

import com.google.gson.annotations.SerializedName;
import com.youzan.canyin.common.web.jsbridge.interfaces.IBaiduMapStoreAddress;
import com.youzan.canyin.common.web.jsbridge.interfaces.IDeliveryRange;
import com.youzan.canyin.common.web.jsbridge.interfaces.IFetchUrl;
import com.youzan.canyin.common.web.jsbridge.interfaces.IGetBusinessOrder;
import com.youzan.canyin.core.base.IFragmentContainer;
import com.youzan.fringe.method.JsMethodCompat;

/**
 * 放入数据类JSBridge(JavaScript -> Java)事件订阅者
 *
 * @deprecated 旧版JSBridge订阅者，由{@link com.youzan.canyin.common.web.jsbridge.ZanBridgeManager}
 * 类加载
 */
@Deprecated
public class PutDataSubscriber extends BaseSubscriber {

    @Override
    public String getMethodName() {
        return "putData";
    }

    @Override
    public void handleMethod(WebView webView, JsMethodCompat jsCallback) {

        Params params = parseParams(jsCallback.getParams(), Params.class);
        final Context context = webView.getContext();
        // A null datatype becomes the empty string, so the switch cannot throw and no case
        // matches.
        switch (params.datatype == null ? "" : params.datatype) {
            // 设置外卖配送范围
            case PUT_DATA_TYPE_DELIVERY_RANGE:
                // scope, scopeType and polygon are passed by position as the interface's scope,
                // cycleCount and unit.
                putDeliveryRange(
                        context,
                        params.scope,
                        params.scopeType,
                        params.polygon);
                break;
            // 从百度地图返回的店铺地址结果
            case PUT_DATA_TYPE_BAIDU_MAP_STORE_ADDRESS:
                // Unlike the other cases, the raw params JSON string is handed on unparsed, so the
                // host receives the whole payload, datatype included.
                putBaiduMapStoreAddress(context, jsCallback.getParams());
                break;
            case PUT_DATA_TYPE_URL:
                putUrl(context, params.url);
                break;
            case PUT_DATA_TYPE_BUSINESS_ORDER:
                // tableId is a string here, while DoActionSubscriber parses its tableId as a long.
                putBusinessOrder(context, params.tableId, params.diancanId);
                break;
        }
    }

    /**
     * 从百度地图返回的店铺地址结果
     */
    private void putBaiduMapStoreAddress(Context context, String donate) {
        // Only the context is checked; if the context does not implement the interface, the
        // address is dropped.
        if (context instanceof IBaiduMapStoreAddress) {
            ((IBaiduMapStoreAddress) context).setStoreAddress(donate);
        }
    }

    /**
     * 设置外卖配送范围
     */
    private void putDeliveryRange(Context context, String scope, int scopeType, String polygon) {
        if (context instanceof IDeliveryRange) {
            ((IDeliveryRange) context).setDeliveryRange(scope, scopeType, polygon);
        }
    }

    /**
     * 获取 Url 并处理
     *
     * @param context
     * @param url
     */
    private void putUrl(Context context, String url) {
        // The context is tried first, then the container's fragment; if neither implements
        // IFetchUrl, the url is dropped.
        if (context instanceof IFetchUrl) {
            ((IFetchUrl) context).fetchUrl(context, url);
        } else if (context instanceof IFragmentContainer) {
            Fragment fragment = ((IFragmentContainer) context).getFragment();
            if (fragment instanceof IFetchUrl) {
                ((IFetchUrl) fragment).fetchUrl(context, url);
            }
        }
    }

    /**
     * 得到订点订单
     *
     * @param context
     * @param tableId
     * @param diancanId
     */
    private void putBusinessOrder(Context context, String tableId, String diancanId) {
        // Uses the same lookup order as putUrl: the context first, then the container's fragment.
        if (context instanceof IGetBusinessOrder) {
            ((IGetBusinessOrder) context).getBusinessOrder(context, tableId, diancanId);
        } else if (context instanceof IFragmentContainer) {
            Fragment fragment = ((IFragmentContainer) context).getFragment();
            if (fragment instanceof IGetBusinessOrder) {
                ((IGetBusinessOrder) fragment).getBusinessOrder(context, tableId, diancanId);
            }
        }
    }

    // put data type
    private static final String PUT_DATA_TYPE_DELIVERY_RANGE = "deliveryRange"; // 外卖配送范围
    private static final String PUT_DATA_TYPE_BAIDU_MAP_STORE_ADDRESS = "baidu_map_store_address"; // 百度地图店铺地址回调
    private static final String PUT_DATA_TYPE_URL = "url"; // 处理URL
    private static final String PUT_DATA_TYPE_BUSINESS_ORDER = "order";

    @Keep
    public static final class Params {
        @SerializedName("datatype")
        public String datatype;
        @SerializedName("scope")
        public String scope;
        /**
         * scopeType is a primitive int, so Gson leaves it at 0 when the JSON omits it.
         */
        @SerializedName("scopeType")
        public int scopeType;
        @SerializedName("polygon")
        public String polygon;
        @SerializedName("url")
        public String url;
        @SerializedName("order_no")
        public String orderNo;
        @SerializedName("businessOrderId")
        public String businessOrderId;
        @SerializedName("tableId")
        public String tableId;
        @SerializedName("diancanId")
        public String diancanId;


    }
}
