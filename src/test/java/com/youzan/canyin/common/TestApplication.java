package com.youzan.canyin.common;

import android.app.Activity;
import android.content.Intent;

import com.youzan.canyin.core.app.AppTracker;
import com.youzan.canyin.core.app.BaseApplication;
import com.youzan.canyin.core.base.LocalNotification;
import com.youzan.canyin.core.base.activity.BaseActivity;
import com.youzan.canyin.core.base.fragment.BaseFragment;
import com.youzan.canyin.core.remote.core.YodaRetrofitException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The app's Application is not written yet: this one gives the tests the BaseApplication the screens read. */
public class TestApplication extends BaseApplication {
    public final List<String> events = new ArrayList<>();

    @Override
    public AppTracker getAppTracker() {
        return new AppTracker() {
            public void onActivityCreate(BaseActivity activity) {
            }

            public void onFragmentCreate(BaseFragment fragment) {
            }

            public void trackException(YodaRetrofitException e) {
            }

            public void trackEvent(String eventName) {
                events.add(eventName);
            }

            public void trackEventWithParams(String event, HashMap<String, String> properties) {
                events.add(event);
            }

            public void onActivityStart(BaseActivity activity) {
            }

            public void onFragmentResume(BaseFragment fragment) {
            }

            public void onActivityStop(BaseActivity activity) {
            }

            public void onActivityPause(BaseActivity activity) {
            }

            public void onActivityResume(BaseActivity activity) {
            }
        };
    }

    public String getAccessToken() {
        return null;
    }

    public void toLogin() {
    }

    public void toLogin(String host, String token) {
    }

    public void checkVersion(Activity activity, boolean showLoading) {
    }

    public void uploadPushToken() {
    }

    public void handleLocation(LocalNotification notification, Activity activity) {
    }

    public void resolveActivityResult(Activity activity, int requestCode, Intent data) {
    }

    public void connectResolveActivity(Activity activity, int requestCode) {
    }

    public String getAppWebViewUA() {
        return null;
    }

    public void onEnterForeground() {
    }

    public void onEnterBackground() {
    }
}
