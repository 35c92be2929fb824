/*
 * Hosts a WechatAppFragment that steps through a flow, and the fragment's current step decides two
 * things. It decides which menu the toolbar offers: help on the info and done steps, how-to-upload
 * on the upload step. It also decides whether a back press closes the screen. Both menu items open
 * a page from WechatAppUrls through ActionUtil.openUrl.
 */
package com.youzan.canyin.business.plugin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.youzan.canyin.business.plugin.R;
import com.youzan.canyin.business.plugin.util.WechatAppUrls;
import com.youzan.canyin.core.base.activity.BaseActivity;
import com.youzan.canyin.core.utils.ActionUtil;

public class WechatAppDetailActivity extends BaseActivity {

    private WechatAppFragment appFragment;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        appFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Once the fragment exists, super.onBackPressed is never reached, so when
        // shouldFinishOnBack returns false the press is consumed with no default action.
        if (appFragment != null) {
            // the fragment decides whether back leaves the page
            if (appFragment.shouldFinishOnBack()) {
                finish();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.common_activity);

        setTitle(R.string.wechat_app_create);

        appFragment = WechatAppFragment.newInstance();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.common_fragment_container, appFragment)
                .commitAllowingStateLoss();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns false for every item, including the two handled here, so normal menu processing
        // still continues afterwards.
        if (R.id.action_help == item.getItemId()) {
            showHelp();
        } else if (R.id.action_how_to_upload == item.getItemId()) {
            showHowToUpload();
        }
        return false;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (appFragment != null) {
            // Chooses the menu by the fragment's step; any step other than info, done or upload
            // adds no items.
            if (appFragment.isInfoStep() || appFragment.isDoneStep()) {
                getMenuInflater().inflate(R.menu.help, menu);
            } else if (appFragment.isUploadStep()) {
                getMenuInflater().inflate(R.menu.how_to_upload, menu);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    private void showHowToUpload() {
        ActionUtil.openUrl(this, WechatAppUrls.howToUploadUrl());
    }

    private void showHelp() {
        ActionUtil.openUrl(this, WechatAppUrls.helpUrl());
    }
}
