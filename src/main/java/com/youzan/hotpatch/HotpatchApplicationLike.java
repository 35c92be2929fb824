/*
 * Application delegate that subclasses extend, supplying initTinker and optionally patchCondition.
 * In onBaseContextAttached it sets up the hot-patch parameters in a fixed order. First the
 * subclass initialises Tinker. Then a fixed channel is set and the device id is added when it may
 * be read. Then the subclass's extra parameters are added, and finally false is passed to
 * setPatchEnabled.
 */
package com.youzan.hotpatch;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.tencent.tinker.loader.app.DefaultApplicationLike;

import java.util.Map;

/**
 * Application 的代理类
 *
 * 使用者需要继承该类，然后实现 initTinker 方法。
 */
public abstract class HotpatchApplicationLike extends DefaultApplicationLike {

    public HotpatchApplicationLike(Application application, int tinkerFlags,
        boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime,
        long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime,
            applicationStartMillisTime, tinkerResultIntent);
    }

    /**
     * 生命周期的 attachBaseContext
     */
    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);

        /**
         * 初始化 Tinker
         */
        initTinker();

        /**
         * 设置渠道
         */
        HotpatchManager.getInstance().setChannel("google");

        // From API 23 on, READ_PHONE_STATE is checked at runtime and the device id is read only if
        // it was granted. On older versions it is read without a check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasReadPhoneStatePermission =
                base.checkSelfPermission("android.permission.READ_PHONE_STATE");
            if (hasReadPhoneStatePermission == PackageManager.PERMISSION_GRANTED) {
                setDeviceId(base);
            }
        } else {
            setDeviceId(base);
        }

        // Throwable is caught so that a failing patchCondition, or a failure while adding its
        // parameters, does not stop application startup.
        try {
            /**
             * 带上子类提供的请求参数
             */
            Map<String, String> condition = patchCondition(base);
            HotpatchManager.getInstance().addParams(condition);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // This runs last, after the channel, the device id and the subclass parameters have all
        // been added.
        HotpatchManager.getInstance().setPatchEnabled(false);
    }

    /**
     * 其他定制化参数写在这里，默认返回 null
     */
    protected Map<String, String> patchCondition(Context context) {
        // Returning null is allowed, because addParams skips a null map.
        return null;
    }

    /**
     * 初始化TinkerPatch
     */
    public abstract void initTinker();

    private void setDeviceId(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The device id is added only when the telephony service exists and the id it returns is
        // non-empty.
        if (tm != null) {
            String deviceId = tm.getDeviceId();
            if (!TextUtils.isEmpty(deviceId)) {
                /**
                 * 带上请求参数，比如设备唯一标识
                 */
                HotpatchManager.getInstance().addParam("deviceId", deviceId);
            }
        }
    }

    /**
     * 在真实的 Application 上注册{@link android.app.Application.ActivityLifecycleCallbacks}
     */
    public void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback) {
        getApplication().registerActivityLifecycleCallbacks(callback);
    }
}
