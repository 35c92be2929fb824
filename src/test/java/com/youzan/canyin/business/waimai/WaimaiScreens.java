package com.youzan.canyin.business.waimai;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.youzan.canyin.business.waimai.cache.WMConfigLiveData;
import com.youzan.canyin.business.waimai.ui.WmMainActivity;
import com.youzan.canyin.common.ShopUtils;
import com.youzan.canyin.common.view.CustomSwipeToRefresh;
import com.youzan.canyin.remote.StandInTest;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A signed-in shop whose takeaway settings the stand-in holds; helpers to open and read the takeaway screens. */
public abstract class WaimaiScreens extends StandInTest {

    /**
     * Each test starts from the same server state: signed in, shop 701, the takeaway config, and
     * shop hours of 09:00-21:00 every day.
     */
    @Before
    public void shop() {
        signedIn("13900000031", "abcd1234");
        ShopUtils.setKdtId(701L);
        // Gson's JsonParser is lenient, which is why the single-quoted JSON is accepted.
        config("{'useShopTime':1,'isAutoConfirm':0,'isThirdDelivery':0,'isAutoCall':0,'notice':'欢迎光临','isPreOrder':0,"
                + "'supportChannel':[{'deliveryChannel':1,'support':true},{'deliveryChannel':2,'support':false}],"
                + "'deliveryChannelStatusLists':[],'deliveryChannel':0}");
        JsonObject shop = json("{'kdt_id':'701','title':'小面馆','weeks':['1','2','3','4','5','6','7'],"
                + "'times':[{'startTime':'09:00','endTime':'21:00'}]}");
        // Keyed by the same shop id that setKdtId set above.
        records("cy.shop").put("701", shop);
    }

    /** The settings cache lives as long as the process: each test starts without it. */
    @After
    public void forgetSettings() throws ReflectiveOperationException {
        // The name must match WMConfigLiveData's static field; if the field is renamed, this
        // throws NoSuchFieldException.
        Field instance = WMConfigLiveData.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    protected static JsonObject json(String text) {
        return new JsonParser().parse(text).getAsJsonObject();
    }

    protected Map<String, JsonObject> records(String resource) {
        // Creates the map on first use. LinkedHashMap keeps the order in which records were put.
        return server.store().computeIfAbsent(resource, k -> new LinkedHashMap<String, JsonObject>());
    }

    /** The shop's takeaway settings as the stand-in holds them. */
    protected JsonObject config() {
        // Null if no config is stored under id 1.
        return records("cy.takeaway.config").get("1");
    }

    protected void config(String fields) {
        JsonObject record = json(fields);
        // The id is set to 1 so that config() finds the record.
        record.addProperty("id", "1");
        records("cy.takeaway.config").put("1", record);
    }

    protected Intent route(String uri) {
        // Limited to the app's package, so only the app's own manifest can take the route.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(context.getPackageName());
    }

    /** The activity that the app's manifest routes the intent to. */
    protected String screenOf(Intent intent) {
        // Throws NullPointerException when nothing resolves the intent.
        return context.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
    }

    protected static <A extends Activity> A open(Class<A> screen, Intent intent) {
        // Opens a copy of the intent, so the caller's instance is left as it was.
        return Robolectric.buildActivity(screen, new Intent(intent)).setup().get();
    }

    /** The takeaway home by its route, once its settings, open status and shop hours have come. */
    protected WmMainActivity openHome() {
        Intent toHome = route("canyin://wm/main");
        assertEquals(WmMainActivity.class.getName(), screenOf(toHome));
        ActivityController<WmMainActivity> controller = Robolectric.buildActivity(WmMainActivity.class, toHome).setup();
        WmMainActivity home = controller.get();
        CustomSwipeToRefresh swipe = (CustomSwipeToRefresh) home.findViewById(R.id.swipe);
        // Waits for the notice from the seeded config to show and for the refresh to end.
        await(() -> texts(home).contains("欢迎光临") && !swipe.isRefreshing());
        // Here the open status can come before the toolbar's status view exists; the home asks
        // for it again each time it shows.
        controller.pause().resume();
        await(() -> !swipe.isRefreshing() && (texts(home).contains("营业中") || texts(home).contains("休息中")));
        return home;
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown text view with this text, to tap it. */
    protected static View textView(View root, String text) {
        // Only shown views count, so hidden views with the same text are skipped.
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = textView(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
