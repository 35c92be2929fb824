/*
 * Shows a six-page swipeable introduction with login and register buttons, and links the account
 * screens together. onCreate builds the pages and wires the buttons, then may show a relogin
 * dialog whose text comes from the intent. Login and register are started for a result. A
 * successful result from either opens the prepare screen. A cancelled register returns to login
 * with the account it hands back, and cancelling prepare reopens login.
 */
package com.youzan.canyin.business.launcher.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.youzan.canyin.business.launcher.R;
import com.youzan.canyin.business.launcher.adapter.GuidePagerAdapter;
import com.youzan.canyin.common.AccountsManager;
import com.youzan.canyin.common.track.td.TalkingDataManager;
import com.youzan.canyin.common.utils.EmergencyUtil;
import com.youzan.canyin.core.app.BaseApplication;
import com.youzan.canyin.core.base.LocalNotification;
import com.youzan.canyin.core.base.activity.BaseActivity;
import com.youzan.canyin.core.utils.DialogUtil;
import com.youzan.canyin.core.utils.ViewUtil;
import com.youzan.mobile.zanrouter.ZanRouterUri;
import com.youzan.mobile.zanrouter.ZanURLRouter;
import com.youzan.mobile.zui.viewpager.CirclePageIndicator;
import com.youzan.yzimg.YzImgView;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页面啊
 */

public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private ViewPager viewPager;
    private CirclePageIndicator indicator;
    private Button loginButton;
    private Button registerButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        viewPager = ViewUtil.findActivityView(this, R.id.guide_pager);
        indicator = ViewUtil.findActivityView(this, R.id.guide_indicator);
        loginButton = ViewUtil.findActivityView(this, R.id.guide_btn_login);
        registerButton = ViewUtil.findActivityView(this, R.id.guide_btn_register);
        // Must run after the four views are looked up above, because initViews and initPages
        // dereference those fields.
        initViews();

        // The relogin dialog appears only when the intent has a non-empty title and no
        // LocalNotification extra; an empty or missing message is passed as null rather than as an
        // empty string.
        String dialogTitle = getIntent().getStringExtra("relogin_dialog_title");
        String dialogMsg = getIntent().getStringExtra("relogin_dialog_message");
        boolean isNotification = getIntent().getParcelableExtra("LocalNotification") != null;
        if (!isNotification && !TextUtils.isEmpty(dialogTitle)) {
            if (TextUtils.isEmpty(dialogMsg)) {
                DialogUtil.showTitledDialog(this, dialogTitle, null, R.string.know, false);
            } else {
                DialogUtil.showTitledDialog(this, dialogTitle, dialogMsg, R.string.know, false);
            }
        }

        // The version check and the emergency popup are started from this screen only when no
        // account is logged in.
        if (!AccountsManager.isLoggedIn(this)) {
            BaseApplication.instance().checkVersion(this, false);
            EmergencyUtil.loadEmergencyPopup(this);
        }
    }

    @Override
    protected void handleLocalNotification(LocalNotification notification) {
        // The base class handles a notification only when one is given and no account is logged
        // in; otherwise it is dropped here.
        if (!AccountsManager.isLoggedIn(this) && notification != null) {
            super.handleLocalNotification(notification);
        }
    }

    @Override
    protected boolean isTransitionEnabled() {
        return false;
    }

    @Override
    protected TransitionMode getTransitionMode() {
        return null;
    }

    /**
     * The three page-change callbacks are empty; the activity is registered for them through the
     * indicator in initPages, so per-page behaviour would go in these methods.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        // The buttons are told apart by reference. Each click logs its tracking event first, and
        // login starts with an empty account.
        if (v == loginButton) {
            TalkingDataManager.onEvent(this, "account.guide.login");
            navigateToLogin("");
        } else if (v == registerButton) {
            TalkingDataManager.onEvent(this, "account.guide.register");
            navigateToRegister();
        }
    }

    // request codes: 1 login, 2 register, 3 prepare
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful login goes straight to prepare; any other login result leaves the guide on
        // screen.
        if (1 == requestCode && Activity.RESULT_OK == resultCode) {
            navigateToPrepare();
        } else if (2 == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                navigateToPrepare();
            } else if (resultCode == Activity.RESULT_CANCELED && data != null) {
                navigateToLogin(data.getStringExtra("LOGIN_ACCOUNT"));
            }
        } else if (3 == requestCode && resultCode == Activity.RESULT_CANCELED) {
            openLogin();
        }
    }

    private void initViews() {
        initPages();
        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
    }

    private void initPages() {
        // The array order is the page order; adding a resource here adds a page with no other
        // change.
        int[] imageResources = {R.drawable.guide_page_1, R.drawable.guide_page_2, R.drawable.guide_page_3,
                R.drawable.guide_page_4, R.drawable.guide_page_5, R.drawable.guide_page_6};
        LayoutInflater inflater = LayoutInflater.from(this);
        List<View> pages = new ArrayList<>();

        View pageView;
        YzImgView imageView;
        for (int imageResource : imageResources) {
            // Inflating with a null parent leaves each page unattached so the adapter can add it
            // later; the root layout params of item_guide are therefore not applied.
            pageView = inflater.inflate(R.layout.item_guide, null);
            imageView = ViewUtil.findView(pageView, R.id.guide_image);
            imageView.setResourceId(imageResource);
            pages.add(pageView);
        }

        viewPager.setAdapter(new GuidePagerAdapter(pages));
        // The indicator is bound to the pager at page 0, and this activity receives page changes
        // through the indicator rather than from the pager directly.
        indicator.setViewPager(viewPager, 0);
        indicator.setOnPageChangeListener(this);
    }

    private void navigateToPrepare() {
        // Prepare uses request code 3 so that its cancellation reaches onActivityResult.
        ZanURLRouter.from(this).setAction("android.intent.action.VIEW")
                .setUri(ZanRouterUri.scheme("canyin").host("app").path("prepare"))
                .setRequestCode(3)
                .navigate();
    }

    private void openLogin() {
        navigateToLogin("");
    }

    private void navigateToLogin(String account) {
        // The account string, which may be empty, is passed as LOGIN_ACCOUNT, the same key the
        // register flow hands back; CLEAR_TOP and request code 1 go with it.
        ZanURLRouter.from(this).setAction("android.intent.action.VIEW")
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra("LOGIN_ACCOUNT", account)
                .setRequestCode(1)
                .setUri(ZanRouterUri.scheme("canyin").host("account").path("login"))
                .navigate();
    }

    private void navigateToRegister() {
        // Register uses request code 2 and, unlike login, carries no account extra.
        ZanURLRouter.from(this).setAction("android.intent.action.VIEW")
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .setRequestCode(2)
                .setUri(ZanRouterUri.scheme("canyin").host("account").path("register"))
                .navigate();

    }
}
