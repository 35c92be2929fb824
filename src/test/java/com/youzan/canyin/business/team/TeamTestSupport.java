/*
 * Base for the team screen tests. Before each test it signs in and stores shop 701 with its name
 * and contact phone. Its helpers seed and read records on the API server, filter its recorded
 * calls, open screens and drive views, dialogs and the main looper. Each helper that acts on the
 * UI idles the looper briefly afterwards, so posted work runs before the test's next step.
 */
package com.youzan.canyin.business.team;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.youzan.canyin.remote.StandInScreenTest;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Signs in with a chosen shop and opens the team screens by their routes against the API stand-in. */
public abstract class TeamTestSupport extends StandInScreenTest {
    /**
     * The signed-in mobile is also stored as the shop's contact phone, so SMS codes sent from the
     * certification forms are looked up under this number.
     */
    static final String MOBILE = "13900000161";

    @Before
    public void signInWithShop() {
        signedIn(MOBILE, "abcd1234");
        ShopUtils.setKdtId(701L);
        ShopUtils.setShopName("小馆");
        ShopUtils.setContactPhone(MOBILE);
    }

    /**
     * Records of one resource keyed by id. seed writes into this same map, so records the test
     * seeds and records the app writes sit side by side.
     */
    Map<String, JsonObject> records(String resource) {
        return records(server, resource);
    }

    void seed(String resource, String id, String json) {
        // Seeding an id that already exists replaces its record.
        records(resource).put(id, new JsonParser().parse(json).getAsJsonObject());
    }

    List<ApiServer.Call> calls(String api) {
        List<ApiServer.Call> found = new ArrayList<>();
        // The copy is made under the list's lock. The returned list is a snapshot, so waits
        // re-query it instead of holding one result.
        synchronized (server.calls) {
            for (ApiServer.Call call : server.calls) {
                if (call.api.equals(api)) {
                    found.add(call);
                }
            }
        }
        return found;
    }

    /** The screen the app opens for this intent (checked to be that screen), set up. */
    <A extends Activity> A open(Class<A> screen, Intent intent) {
        A activity = open(intent);
        assertEquals(screen, activity.getClass());
        return activity;
    }

    /** The screen that this one started, opened. */
    <A extends Activity> A openStarted(Activity from, Class<A> screen) {
        return open(screen, shadowOf(from).getNextStartedActivity());
    }

    static void idle() {
        // Advances the main looper by 20 ms and runs the tasks due within that window. Work
        // scheduled later stays queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    static void click(View view) {
        view.performClick();
        idle();
    }

    static void type(View item, String text) {
        // Accepts an EditText or a container; for a container, the first EditText found
        // depth-first takes the text.
        EditText input = item instanceof EditText ? (EditText) item : first(item, EditText.class);
        input.setText(text);
    }

    /**
     * Searches pre-order: the view itself, then each child subtree in index order. Returns null
     * when nothing matches.
     */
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
        // Clicks the row as a tap would, with the adapter's id for that position, then idles so
        // the dialog's handler runs.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        idle();
    }
}
