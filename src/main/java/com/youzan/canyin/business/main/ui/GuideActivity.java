/*
 * Signed-out entry screen: a six-page image pager with an indicator, plus login and register
 * buttons that route to account screens by URI with request codes. onActivityResult chains the
 * flows: a successful login opens MiddleActivity, a successful registration routes to team
 * creation, a cancelled registration that returns data reopens login with the account it carries,
 * and a cancelled MiddleActivity reopens login with an empty account. onCreate binds the views
 * before setupListeners, may show a relogin dialog from intent extras, and initialises push when
 * no one is logged in.
 */
package com.youzan.canyin.business.main.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.youzan.canyin.R;
import com.youzan.canyin.business.main.adapter.GuidePagerAdapter;
import com.youzan.canyin.common.analytics.event.EventTracker;
import com.youzan.canyin.common.push.PushInitializer;
import com.youzan.canyin.core.account.AccountStore;
import com.youzan.canyin.core.base.activity.BaseActivity;
import com.youzan.canyin.core.notification.LocalNotification;
import com.youzan.canyin.core.utils.DialogUtil;
import com.youzan.canyin.core.utils.ViewUtil;
import com.youzan.mobile.zanrouter.Navigator;
import com.youzan.mobile.zanrouter.RouteUri;
import com.youzan.mobile.zui.viewpager.CirclePageIndicator;
import com.youzan.yzimg.YzImgView;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles pager page changes through the indicator and clicks on the two buttons; the three page
 * callbacks have empty bodies.
 */
public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private ViewPager viewPager;
    private CirclePageIndicator indicator;
    private Button loginButton;
    private Button registerButton;

    @Override
    protected boolean hasHeader() {
        return false;
    }

    @Override
    protected HeaderConfig getHeaderConfig() {
        return null;
    }

    /**
     * When logged out, the base redirect runs only if loginRequired is non-null; when logged in,
     * nothing runs at all.
     */
    @Override
    protected void redirectIfNotLoggedIn() {
        if (!AccountStore.isLoggedIn(this)) {
            if (loginRequired != null) {
                super.redirectIfNotLoggedIn();
            }
        }
    }



    /**
     * The result returns under request code 2; CLEAR_TOP closes any screens above an existing
     * register screen in the task.
     */
    private void routeToRegister() {
        Navigator.with(this)
                .action(Intent.ACTION_VIEW)
                .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .requestCode(2)
                .uri(RouteUri.scheme("canyin").host("account").path("register"))
                .navigate();
    }

    /**
     * The account travels as the LOGIN_ACCOUNT extra, the same key a cancelled registration
     * returns in its data, so that account is handed straight back to login.
     */
    private void routeToLogin(String loginAccount) {
        Navigator.with(this)
                .action(Intent.ACTION_VIEW)
                .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .extra("LOGIN_ACCOUNT", loginAccount)
                .requestCode(1)
                .uri(RouteUri.scheme("canyin").host("account").path("login"))
                .navigate();
    }

    /**
     * Opens login with an empty account string; a cancelled MiddleActivity leads here.
     */
    private void routeToDefaultLogin() {
        routeToLogin("");
    }

    /**
     * Started without a request code, so its outcome never comes back to onActivityResult.
     */
    private void routeToCreateTeam() {
        Navigator.with(this)
                .action(Intent.ACTION_VIEW)
                .uri(RouteUri.scheme("canyin").host("team").path("create"))
                .navigate();
    }


    /**
     * Needs viewPager, indicator and both buttons already assigned, so onCreate calls it only
     * after the findActivityView lookups.
     */
    private void setupListeners() {
        setupPages();
        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
    }

    private void setupPages() {
        int[] pages = new int[]{
                R.drawable.guide_page_1,
                R.drawable.guide_page_2,
                R.drawable.guide_page_3,
                R.drawable.guide_page_4,
                R.drawable.guide_page_5,
                R.drawable.guide_page_6
        };
        LayoutInflater inflater = LayoutInflater.from(this);
        List<View> pageViews = new ArrayList<>();
        View view;
        // Each drawable gets its own inflated item_guide view, so the six images become six pages
        // in array order.
        for (int page : pages) {
            view = inflater.inflate(R.layout.item_guide, null);
            YzImgView image = ViewUtil.findView(view, R.id.guide_image);
            image.setResourceId(page);
            pageViews.add(view);
        }

        viewPager.setAdapter(new GuidePagerAdapter(pageViews));
        // The indicator starts at page 0, and this activity is registered as the page listener on
        // the indicator, not on the pager.
        indicator.setViewPager(viewPager, 0);
        indicator.setOnPageChangeListener(this);
    }

    private void openMiddleActivity() {
        startActivityForResult(new Intent(this, MiddleActivity.class), 3);

    }

    // Request codes: 1 = login, 2 = register, 3 = MiddleActivity
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Example: login returns RESULT_OK under code 1, so MiddleActivity opens to load the shop;
        // any other login result does nothing.
        if (1 == requestCode && Activity.RESULT_OK == resultCode) {
            openMiddleActivity();
        } else if (2 == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                routeToCreateTeam();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // A cancelled registration with no data intent ends here without any navigation.
                if (data != null) {
                    routeToLogin(data.getStringExtra("LOGIN_ACCOUNT"));
                }
            }
        } else if (3 == requestCode && resultCode == RESULT_CANCELED)
            routeToDefaultLogin();
    }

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
        if (v == loginButton) {
            routeToLogin("");
        } else if (v == registerButton) {
            // Register clicks are tracked before navigating; login clicks are not tracked.
            EventTracker.track(this, "account.register");
            routeToRegister();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        viewPager = ViewUtil.findActivityView(this, R.id.guide_pager);
        indicator = ViewUtil.findActivityView(this, R.id.guide_indicator);
        loginButton = ViewUtil.findActivityView(this, R.id.guide_btn_login);
        registerButton = ViewUtil.findActivityView(this, R.id.guide_btn_register);
        setupListeners();

        Intent intent = getIntent();
        String reloginDialogTitle = intent.getStringExtra("relogin_dialog_title");
        String reloginDialogMessage = intent.getStringExtra("relogin_dialog_message");
        LocalNotification localNotification = getIntent().getParcelableExtra("LocalNotification");
        // The dialog is skipped whenever a LocalNotification extra is present or the title is
        // empty; an empty message selects the title-only dialog overload.
        if(localNotification == null && !TextUtils.isEmpty(reloginDialogTitle)) {
            if (TextUtils.isEmpty(reloginDialogMessage)) {
                DialogUtil.showDialog(this, reloginDialogTitle, R.string.know, false);
            } else {
                DialogUtil.showDialog(this, reloginDialogTitle, reloginDialogMessage, R.string.know, false);
            }
        }
        // Push is initialised here only for logged-out users.
        if (!AccountStore.isLoggedIn(this)) {
            PushInitializer.getInstance().init(this, "android");
        }

    }


}
