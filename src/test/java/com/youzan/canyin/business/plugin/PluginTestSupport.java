/*
 * Gives the plug-in tests a signed-in shop and helpers for both sides. On the server side these
 * are the record maps and the call log. On the app side they open screens and chain them by hand
 * through their started intents and returnResult, fill the time dialogs, and find text in the view
 * tree. click, returnResult and shows run idle(), so posted main-looper work is done before the
 * next check.
 */
package com.youzan.canyin.business.plugin;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.youzan.canyin.business.main.ui.TabMainActivity;
import com.youzan.canyin.common.ShopUtils;
import com.youzan.canyin.common.activity.CommonFragmentActivity;
import com.youzan.canyin.remote.StandInTest;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Opens the marketing plug-ins from the app centre against the API stand-in, and acts on their screens. */
public abstract class PluginTestSupport extends StandInTest {

    /**
     * Runs before each subclass test, setting shop id 601 after sign-in.
     */
    @Before
    public void signInWithShop() {
        signedIn("13900000181", "abcd1234");
        ShopUtils.setKdtId(601L);
    }

    /**
     * Returns the server's live map for the resource, creating it empty if absent, so puts and
     * edits through it change what later requests read.
     */
    Map<String, JsonObject> records(String resource) {
        return server.store().computeIfAbsent(resource, k -> new LinkedHashMap<String, JsonObject>());
    }

    /**
     * Gson's JsonParser parses leniently, which allows the single-quoted JSON the tests write; an
     * existing record with the same id is replaced.
     */
    void seed(String resource, String id, String json) {
        records(resource).put(id, new JsonParser().parse(json).getAsJsonObject());
    }

    /**
     * Scans the whole call log under its lock and keeps the last match, so the newest call wins;
     * null means the API was never called.
     */
    ApiServer.Call lastCall(String api) {
        ApiServer.Call found = null;
        synchronized (server.calls) {
            for (ApiServer.Call call : server.calls) {
                if (call.api.equals(api)) {
                    found = call;
                }
            }
        }
        return found;
    }

    <A extends Activity> A open(Class<A> screen, Intent intent) {
        // Passes a copy of the intent and runs the full create, start and resume setup before
        // returning the activity.
        return Robolectric.buildActivity(screen, new Intent(intent)).setup().get();
    }

    /** Taps the app centre's entry and opens the screen its route leads to, checking that it is this one. */
    <A extends Activity> A openFromAppCentre(String entry, Class<A> screen) {
        TabMainActivity main = open(TabMainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("canyin://app/main"))
                .setPackage(context.getPackageName())
                .putExtra(TabMainActivity.EXTRA_GOTO_TAB, TabMainActivity.TAB_CONTENT_APP));
        await(() -> find(main.getWindow().getDecorView(), entry) != null);
        View cell = find(main.getWindow().getDecorView(), entry);
        // Climbs from the matched text to the view whose parent is the RecyclerView, which is the
        // list cell that takes the click.
        while (!(cell.getParent() instanceof RecyclerView)) {
            cell = (View) cell.getParent();
        }
        cell.performClick();
        Intent route = shadowOf(main).getNextStartedActivity();
        // Resolving the started intent checks that the route leads to the expected activity before
        // that activity is opened.
        ResolveInfo info = context.getPackageManager().resolveActivity(route, 0);
        assertNotNull("no screen for " + route.getData(), info);
        assertEquals(screen.getName(), info.activityInfo.name);
        return open(screen, route);
    }

    /** Opens the fragment screen that this one started (for a result or not). */
    CommonFragmentActivity openStarted(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(CommonFragmentActivity.class.getName(), intent.getComponent().getClassName());
        return open(CommonFragmentActivity.class, intent);
    }

    /** Hands the result of a finished screen back to the one that started it. */
    void returnResult(Activity to, Activity finished) {
        // The pending request comes from the starting screen, so that receiveResult matches its
        // request code.
        Intent request = shadowOf(to).getNextStartedActivityForResult().intent;
        shadowOf(to).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        idle();
    }

    /** Fills in the coupon form of an activity (name, value, total, a month from tomorrow) and hands it back. */
    void fillCouponForm(Activity activity, Activity form, String name, String value) {
        // Info rows are found by position: child 3 takes the value and child 5 takes the total of
        // 50.
        type(form.findViewById(R.id.coupon_title), name);
        ViewGroup rows = (ViewGroup) form.findViewById(R.id.coupon_info_container);
        type(rows.getChildAt(3), value);
        type(rows.getChildAt(5), "50");
        pickTimes(form);
        click(form.findViewById(R.id.finish_button));
        // The form must finish within the finish click's idle, before its result is handed back.
        assertTrue(form.isFinishing());
        returnResult(activity, form);
    }

    /** Picks a time span from tomorrow to a month later on the screen's time rows. */
    static void pickTimes(Activity screen) {
        // Start is tomorrow at 10:00 and end is 30 days from today at 22:00, which the lists show
        // as day(1) to day(30).
        pickTime(screen.findViewById(R.id.plugin_select_time_start), 1, 10);
        pickTime(screen.findViewById(R.id.plugin_select_time_end), 30, 22);
    }

    static void idle() {
        // Advances the main looper 20 ms and runs whatever falls due, which covers posted work and
        // short delays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    static void click(View view) {
        view.performClick();
        idle();
    }

    static void type(View item, String text) {
        // Takes the field itself, or else the first EditText found depth-first inside the item.
        EditText input = item instanceof EditText ? (EditText) item : first(item, EditText.class);
        input.setText(text);
    }

    /** The day that many days from today, as the lists show it. */
    static String day(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        return new java.text.SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
    }

    /** Picks a time on a time row through its date and time dialogs, days from today. */
    static void pickTime(View row, int days, int hour) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        click(row);
        // The row's click shows the date dialog, and confirming it shows the time dialog, so each
        // getLatestDialog call reads the dialog just opened.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar months are zero-based, as DatePickerDialog.updateDate expects.
        date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        click(date.getButton(DialogInterface.BUTTON_POSITIVE));
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, 0);
        click(time.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = (TextView) dialog.findViewById(android.R.id.message);
        return message.getText().toString();
    }

    static void confirmDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Whether the screen shows the text, once laid out. */
    static boolean shows(Activity activity, String text) {
        idle();
        View root = activity.getWindow().getDecorView();
        // A fixed 1080 by 5000 layout pass lets RecyclerView bind the rows within that height
        // before the text is searched.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 5000);
        return find(root, text) != null;
    }

    /** Taps the row (or button) that shows the text. */
    static void tap(Activity activity, String text) {
        // Called only for its idle and layout pass, so that find sees the bound rows.
        shows(activity, text);
        View view = find(activity.getWindow().getDecorView(), text);
        // Walks up to the nearest ancestor with a click listener, since the text may sit inside a
        // clickable row.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        click(view);
    }

    static View find(View view, String text) {
        // Pre-order depth-first search. Buttons and EditTexts match too, being TextViews, and
        // views that are not shown are skipped.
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
}
