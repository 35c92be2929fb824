package com.youzan.canyin.remote;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.ApiServer;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screens opened the way the app opens them (by route or by the intent the previous screen
 * started), the stand-in's records and calls, and what a screen shows.
 */
public abstract class StandInScreenTest extends StandInTest {

    /**
     * Every screen opened by this test, destroyed in closeScreens.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** Screens are destroyed, so that their polls end with the test. */
    @After
    public void closeScreens() {
        for (ActivityController<?> controller : opened) {
            // Lifecycle order: pause, then stop, then destroy.
            controller.pause().stop().destroy();
        }
    }

    protected static Map<String, JsonObject> records(ApiServer server, String resource) {
        // Creates an empty, insertion-ordered record map when the resource has none, so tests can
        // seed into it.
        return server.store().computeIfAbsent(resource, k -> new LinkedHashMap<String, JsonObject>());
    }

    protected static JsonObject json(String text) {
        return new JsonParser().parse(text).getAsJsonObject();
    }

    protected Intent route(String uri) {
        // Limits resolution to this app's own activities.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(context.getPackageName());
    }

    /** Opens the screen the intent names, as Android resolves it from the manifest. */
    @SuppressWarnings("unchecked")
    protected <A extends Activity> A open(Intent intent) {
        // Null when no manifest entry matches the intent.
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        assertNotNull("no screen for " + intent, info);
        try {
            ActivityController<A> controller = Robolectric.buildActivity(
                    (Class<A>) Class.forName(info.activityInfo.name), new Intent(intent)).setup();
            opened.add(controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the screen that the activity started last. */
    protected <A extends Activity> A next(Activity from) {
        // Robolectric removes the intent as it returns it, so a second call gets the one started
        // before it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, intent);
        return open(intent);
    }

    protected boolean called(String api, String param, String value) {
        return server.calls.stream().anyMatch(call -> call.api.equals(api)
                && (param == null || value.equals(call.params.get(param))));
    }

    /** Whether the screen shows the text once its next frame is laid out. */
    protected static boolean shows(Activity activity, String text) {
        // 20 ms of main looper time lets posted and short-delayed work run before layout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        View root = activity.getWindow().getDecorView();
        // A 1080×1920 frame is measured and laid out so isShown and list rows reflect the screen.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return find(root, text) != null;
    }

    protected static TextView find(View view, String text) {
        // Contains, not equals; hidden views are skipped and the first match in depth-first order
        // wins.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the view that shows the text (or the row around it). */
    protected static void click(Activity activity, String text) {
        // Fails with "<text> not shown" when shows is false.
        assertNotNull(text + " not shown", shows(activity, text) ? "" : null);
        View view = find(activity.getWindow().getDecorView(), text);
        // Walks up to the nearest ancestor with a click listener; with none, the root gets the
        // click.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Runs what the click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
