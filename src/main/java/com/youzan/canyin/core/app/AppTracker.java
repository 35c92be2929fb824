/*
 * Contract for an analytics hook covering activity and fragment lifecycle notices, named events
 * with optional string properties, and network exceptions of type YodaRetrofitException.
 * BaseApplication exposes the implementation through getAppTracker.
 */
package com.youzan.canyin.core.app;

import com.youzan.canyin.core.base.activity.BaseActivity;
import com.youzan.canyin.core.base.fragment.BaseFragment;
import com.youzan.canyin.core.remote.core.YodaRetrofitException;

import java.util.HashMap;

public interface AppTracker {
    void onActivityCreate(BaseActivity activity);

    void onFragmentCreate(BaseFragment fragment);

    void trackException(YodaRetrofitException e);

    void trackEvent(String eventName);

    void trackEventWithParams(String event, HashMap<String,String> properties);

    void onActivityStart(BaseActivity activity);

    void onFragmentResume(BaseFragment fragment);

    void onActivityStop(BaseActivity activity);

    void onActivityPause(BaseActivity activity);

    void onActivityResume(BaseActivity activity);
}
