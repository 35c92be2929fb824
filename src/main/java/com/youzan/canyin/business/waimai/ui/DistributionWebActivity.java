package com.youzan.canyin.business.waimai.ui;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import com.youzan.canyin.business.waimai.R;
import com.youzan.canyin.common.activity.WebViewActivity;
import com.youzan.canyin.common.web.jsbridge.interfaces.IDeliveryRange;

public class DistributionWebActivity extends WebViewActivity implements IDeliveryRange {

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.wm_distribution_web, menu);
        return true;
    }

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

    /**
     * The page's answer to exportData (putData, type delivery range) goes back to the map screen
     * that opened this one.
     */
    @Override
    public void setDeliveryRange(String scope, int scopeType, String polygon) {
        Intent data = new Intent();
        data.putExtra("scope", scope);
        data.putExtra("scopeType", scopeType);
        data.putExtra("polygon", polygon);
        setResult(RESULT_OK, data);
        finish();
    }
}
