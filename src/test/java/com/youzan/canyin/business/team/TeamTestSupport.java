package com.youzan.canyin.business.team;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.youzan.canyin.common.ShopUtils;
import com.youzan.canyin.remote.StandInTest;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Signs in with a chosen shop and opens the team screens by their routes against the API stand-in. */
public abstract class TeamTestSupport extends StandInTest {
    static final String MOBILE = "13900000161";

    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void signInWithShop() {
        signedIn(MOBILE, "abcd1234");
        ShopUtils.setKdtId(701L);
        ShopUtils.setShopName("小馆");
        ShopUtils.setContactPhone(MOBILE);
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
    }

    Map<String, JsonObject> records(String resource) {
        return server.store().computeIfAbsent(resource, k -> new LinkedHashMap<String, JsonObject>());
    }

    void seed(String resource, String id, String json) {
        records(resource).put(id, new JsonParser().parse(json).getAsJsonObject());
    }

    List<ApiServer.Call> calls(String api) {
        List<ApiServer.Call> found = new ArrayList<>();
        synchronized (server.calls) {
            for (ApiServer.Call call : server.calls) {
                if (call.api.equals(api)) {
                    found.add(call);
                }
            }
        }
        return found;
    }

    Intent route(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(context.getPackageName());
    }

    /** The screen the app opens for this intent (a route is checked to lead to it), set up. */
    <A extends Activity> A open(Class<A> screen, Intent intent) {
        if (intent.getData() != null) {
            assertEquals(screen.getName(), context.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        } else {
            assertEquals(screen.getName(), intent.getComponent().getClassName());
        }
        ActivityController<A> controller = Robolectric.buildActivity(screen, new Intent(intent)).setup();
        opened.add(controller);
        return controller.get();
    }

    /** The screen that this one started, opened. */
    <A extends Activity> A openStarted(Activity from, Class<A> screen) {
        return open(screen, shadowOf(from).getNextStartedActivity());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    static void click(View view) {
        view.performClick();
        idle();
    }

    static void type(View item, String text) {
        EditText input = item instanceof EditText ? (EditText) item : first(item, EditText.class);
        input.setText(text);
    }

    /** Whether the screen shows the text, once laid out. */
    static boolean shows(Activity activity, String text) {
        idle();
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 5000);
        return find(root, text) != null;
    }

    static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static <V extends View> V first(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    static void confirmDialog() {
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Picks the item of the latest list dialog. */
    static void pickFromList(int position) {
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        idle();
    }
}
