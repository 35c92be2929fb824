/*
 * Opens an order's detail web page, taking the order id and an alternative link either from a
 * deep-link URI's query parameters or from Intent extras. handleSavedState fills both fields, and
 * getInitialUrl then builds the page URL from them, passing either choice through
 * UrlUtil.refreshAccessToken.
 */
package com.youzan.canyin.business.orders.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.youzan.canyin.common.url.UrlUtil;
import com.youzan.canyin.common.url.WapUrls;

/**
 * {@link Activity} 供外部页面通过Intent通知该Activity显示Trade的细节页面
 */
public class OrderDetailWebviewActivity extends TradeWebviewActivity {

    private static final String STATE_ORDER_ID = "state_order_id";

    private String orderId;
    private String linkUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void handleSavedState(Bundle savedInstanceState) {
        // On restore, the order id comes from the key this class saves, and the link is read under
        // "webview_link_url".
        if (savedInstanceState != null) {
            orderId = savedInstanceState.getString(STATE_ORDER_ID);
            linkUrl = savedInstanceState.getString("webview_link_url");
        } else {
            Intent intent;
            Uri dest = this.getIntent().getData();
            // A URI on the Intent takes precedence, and the extras are consulted only when there
            // is none.
            if (dest != null) {
                orderId = dest.getQueryParameter("extra_order_id");
                linkUrl = dest.getQueryParameter("webview_link_url");
            } else {
                intent = this.getIntent();
                orderId = intent.getStringExtra("extra_order_id");
                linkUrl = intent.getStringExtra("webview_link_url");
            }
        }
    }

    @Override
    protected String getInitialUrl() {
        // A null or empty order id falls back to linkUrl; otherwise the order detail URL is built
        // from the id.
        return TextUtils.isEmpty(orderId) ?
                UrlUtil.refreshAccessToken(linkUrl) :
                UrlUtil.refreshAccessToken(WapUrls.getOrderDetailUrl(orderId));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_ORDER_ID, orderId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results for request code 10000 are forwarded to the web fragment so it can react to the
        // returning page.
        if (requestCode == 10000) {
            webViewFragment.handleActivityReturn();
        }
    }

}
