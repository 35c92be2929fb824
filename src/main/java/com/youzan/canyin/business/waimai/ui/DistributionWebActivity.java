package com.youzan.canyin.business.waimai.ui;

import android.view.MenuItem;

import com.youzan.canyin.business.waimai.R;
import com.youzan.canyin.common.activity.WebViewActivity;
import com.youzan.canyin.common.web.jsbridge.interfaces.IDeliveryRange;

public class DistributionWebActivity extends WebViewActivity implements IDeliveryRange {

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (R.id.menu_item == item.getItemId()) {
            // Every menu item is consumed, and only menu_item triggers the page's exportData
            // script.
            webView.loadUrl("javascript:exportData()");
        }
        // Returning true here also swallows the home/up item.
        return true;
    }

    @Override
    public void onDeliveryRangeSelected(String str, int i, String addressID) {

    }
}
