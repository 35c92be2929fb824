/*
 * Handles the page's gotoNative bridge call. The params JSON names a native page, and each known
 * page name is routed to an interface that the hosting context may implement. "trade_memo" passes
 * order_no to ITradeMemo, "viewOrder" calls IGotoOrderDetail, and "trade_close" calls ITradeClose.
 * For order details only, the fragment of an IFragmentContainer context is also tried. Any other
 * page name, or an empty one, does nothing.
 */
package com.youzan.canyin.common.web.jsbridge.subscribers;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.webkit.WebView;

import com.google.gson.annotations.SerializedName;
import com.youzan.canyin.common.web.jsbridge.interfaces.IGotoOrderDetail;
import com.youzan.canyin.common.web.jsbridge.interfaces.ITradeClose;
import com.youzan.canyin.common.web.jsbridge.interfaces.ITradeMemo;
import com.youzan.canyin.core.base.IFragmentContainer;
import com.youzan.fringe.method.JsMethodCompat;

/**
 * 跳转原生页面JSBridge(JavaScript -> Java)事件订阅者
 *
 * @deprecated 旧版JSBridge订阅者，由{@link com.youzan.canyin.common.web.jsbridge.ZanBridgeManager}
 * 类加载
 */
@Deprecated
public class GotoNativeSubscriber extends BaseSubscriber {

    @Override
    public String getMethodName() {
        return "gotoNative";
    }

    @Override
    public void handleMethod(WebView webView, JsMethodCompat jsCallback) {
        final Context context = webView.getContext();
        Params params = parseParams(jsCallback.getParams(), Params.class);
        // Returning on a null or empty page keeps the switch below from receiving null, which
        // would throw.
        if (TextUtils.isEmpty(params.page)) return;
        switch (params.page) {
            case PAGE_NAME_TRADE_MEMO: // 交易备注页
                showTradeMemo(context, params.orderNo);
                break;
            case PAGE_NAME_VIEW_ORDER: // 订单详情页 跳转
                gotoOrderDetail(webView.getContext());
                break;
            case PAGE_NAME_TRADE_CLOSE: // 订单关闭
                closeTrade(context);
                break;
        }
    }

    /**
     * 交易备注
     */
    private void showTradeMemo(Context context, String orderNo) {
        // orderNo is null when the page omits order_no; it is passed on without a check.
        if (context instanceof ITradeMemo) {
            ((ITradeMemo) context).showTradeMemo(orderNo);
        }
    }

    /**
     * 交易关闭
     */
    private void closeTrade(Context context) {
        // Only the context is checked for closing a trade.
        if (context instanceof ITradeClose) {
            ((ITradeClose) context).closeTrade();
        }
    }

    /**
     * 订单详情页 跳转
     *
     * @param context
     */
    private void gotoOrderDetail(Context context) {
        // Order details try the context first, then the current fragment of an IFragmentContainer
        // context; the context is passed as the argument in both branches.
        if (context instanceof IGotoOrderDetail) {
            ((IGotoOrderDetail) context).gotoOrderDetail(context);
        } else if (context instanceof IFragmentContainer) {
            Fragment fragment = ((IFragmentContainer) context).getFragment();
            if (fragment instanceof IGotoOrderDetail) {
                ((IGotoOrderDetail) fragment).gotoOrderDetail(context);
            }
        }
    }

    // goto native page
    private static final String PAGE_NAME_TRADE_MEMO = "trade_memo";// 交易备注接口,用于 bridge 跳转获取数据
    private static final String PAGE_NAME_VIEW_ORDER = "viewOrder"; // 订单详情
    private static final String PAGE_NAME_TRADE_CLOSE = "trade_close";//交易关闭bridge

    @Keep
    private static final class Params {
        @SerializedName("page")
        public String page;
        /**
         * order_no in the JSON maps to orderNo, which only the trade_memo case reads.
         */
        @SerializedName("order_no")
        public String orderNo;
    }
}
