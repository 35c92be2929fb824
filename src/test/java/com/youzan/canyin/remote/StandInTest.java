package com.youzan.canyin.remote;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.youzan.benedict.BenedictAccount;
import com.youzan.benedict.medium.http.ErrorResponseException;
import com.youzan.benedict.medium.http.OnRequestCallback;
import com.youzan.benedict.medium.http.OnRequestItemCallback;
import com.youzan.benedict.signin.BenedictAccountSignIn;
import com.youzan.benedict.util.BenedictAccountPref;
import com.youzan.canyin.business.orders.common.PrintRecordManager;
import com.youzan.canyin.common.configcenter.ZanConfigCenter;
import com.youzan.canyin.common.remote.ApiHostSetting;
import com.youzan.canyin.core.utils.Prefs;
import com.youzan.cashier.support.DeviceManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.ApiServer;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts the API stand-in on a free loopback port and points the app at it the way the app does at start. */
public abstract class StandInTest {
    protected final Context context = RuntimeEnvironment.getApplication();
    protected ApiServer server;

    @Before
    public void startServer() {
        // Port 0 starts the server on a free port.
        server = ApiServer.start(0);
        // The property is set before apply, which points the app's API host at it.
        System.setProperty(ApiHostSetting.PROPERTY, server.url());
        ApiHostSetting.apply();
        BenedictAccount.initialize(context, Collections.singletonMap("client_id", "canyin-android"));
        // As on a new install there is no config yet: the earlier tests' config named their stand-ins.
        ReflectionHelpers.setStaticField(ZanConfigCenter.class, "instance", null);
    }

    /**
     * Each test has a new Application while the shared client keeps the token interceptors of the
     * earlier ones: their tokens are cleared so that only this test's token travels. The screens of a
     * test are never destroyed: a new event bus keeps them from hearing the next test's events. The
     * process-wide holders of the app (preferences, devices, unprinted orders) start again with the
     * next test's Application.
     */
    @After
    public void stopServer() {
        BenedictAccountPref.clearTokenInfo(context);
        server.stop();
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ReflectionHelpers.setStaticField(Prefs.class, "sInstance", null);
        ReflectionHelpers.setStaticField(DeviceManager.class, "instance", null);
        ReflectionHelpers.setStaticField(PrintRecordManager.class, "instance", null);
    }

    /** Lets the io thread answer and the main looper deliver, until done. */
    protected static void await(BooleanSupplier done) {
        // Ten-second deadline, polled every 5 ms.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            // The main looper only runs when driven, so it is idled on every pass; without this,
            // callbacks posted to the main thread never run and await times out.
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("no answer in time");
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected void seedAccount(String mobile, String password) {
        JsonObject account = new JsonObject();
        account.addProperty("mobile", mobile);
        account.addProperty("password", password);
        // Keyed by mobile, which signIn sends as the username.
        server.store().computeIfAbsent("kdtpartner.account", k -> new LinkedHashMap<String, JsonObject>()).put(mobile, account);
    }

    /** Signs in as the login screen does; returns the SDK's error, or null on success. */
    protected ErrorResponseException signIn(String mobile, String password) {
        HashMap<String, String> params = new HashMap<>();
        params.put("username", mobile);
        params.put("password", password);
        params.put("country_code", "+86");
        params.put("country_name", "China");
        // Only done and error are used; success passes null for Void.
        final Result<Void> result = new Result<>();
        BenedictAccountSignIn.signIn(context, params, new OnRequestCallback() {
            @Override
            public void onSuccess() {
                result.onSuccess(null);
            }

            @Override
            public void onError(ErrorResponseException ex) {
                result.onError(ex);
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onComplete() {
            }
        });
        // Ends once either callback has run.
        await(() -> result.done);
        return result.error;
    }

    protected void signedIn(String mobile, String password) {
        seedAccount(mobile, password);
        // Null means success; otherwise the assert message shows the SDK's error.
        assertNull(signIn(mobile, password));
    }

    /**
     * Fields are volatile because the callbacks may run on another thread than await. done is
     * written last, so once it reads true, item or error is visible.
     */
    public static class Result<T> extends OnRequestItemCallback<T> {
        public volatile boolean done;
        public volatile T item;
        public volatile ErrorResponseException error;

        @Override
        public void onSuccess(T item) {
            this.item = item;
            done = true;
        }

        @Override
        public void onError(ErrorResponseException ex) {
            error = ex;
            done = true;
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onComplete() {
        }
    }

    /** Every text the screen shows, its lists laid out. */
    protected static List<String> texts(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // A height of 5000 lays out more list rows than a 1920 screen would.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 5000);
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Every shown TextView is collected, empty ones included; hidden ones are skipped.
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
