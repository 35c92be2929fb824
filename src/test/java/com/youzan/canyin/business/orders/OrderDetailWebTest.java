/*
 * Opens the order detail web page through the router, as an asset screen would, and checks that
 * the loaded address carries both the order number and the account token. It then calls the page's
 * androidJS bridge to open the remark and close screens. The screen's controller is kept in a
 * field so the @After step destroys it whether the test passes or fails.
 */
package com.youzan.canyin.business.orders;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.youzan.canyin.business.orders.ui.OrderCloseActivity;
import com.youzan.canyin.business.orders.ui.OrderDetailWebviewActivity;
import com.youzan.canyin.business.orders.ui.OrderRemarkEditActivity;
import com.youzan.canyin.common.AccountsManager;
import com.youzan.canyin.common.url.URLHelper;
import com.youzan.canyin.common.web.jsbridge.CyWebViewFragment;
import com.youzan.canyin.remote.StandInTest;
import com.youzan.fringe.entrance.CompatInterface;
import com.youzan.mobile.zanrouter.ZanRouterUri;
import com.youzan.mobile.zanrouter.ZanURLRouter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.LinkedHashMap;

import static com.youzan.canyin.business.orders.OrderListTest.TAKEAWAY_ORDER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The order detail web page (canyin://orders/order_detail_web), opened as the asset details open it. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailWebTest extends StandInTest {

    /**
     * Stays null when a test fails before building the screen, which is why closeScreen checks it.
     */
    private ActivityController<OrderDetailWebviewActivity> screen;

    @After
    public void closeScreen() {
        if (screen != null) {
            screen.destroy();
        }
    }

    /**
     * Throws when no activity resolves the intent, which fails the test at that point.
     */
    private String screenOf(Intent intent) {
        return context.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
    }

    @Test
    public void orderPageLoadsWithTheTokenAndItsBridgeOpensRemarkAndClose() {
        signedIn("13800000001", "secret123");
        // The web pages ask for the location at start.
        shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        server.store().computeIfAbsent("cy.order", k -> new LinkedHashMap<String, JsonObject>())
                .put("E2001", new JsonParser().parse(TAKEAWAY_ORDER).getAsJsonObject());
        // The app's web addresses come from the config server.
        await(() -> URLHelper.Youzan.getWapUrl() != null);
        // A blank activity is the router's starting context; the intent the router starts is
        // captured from it.
        Activity asset = Robolectric.buildActivity(Activity.class).setup().get();
        ZanURLRouter.from(asset)
                .setAction(Intent.ACTION_VIEW)
                .setUri(ZanRouterUri.scheme("canyin").host("orders").path("order_detail_web").appendQueryParameter("extra_order_id", "E2001"))
                .navigate();
        Intent route = shadowOf(asset).getNextStartedActivity();
        assertEquals(OrderDetailWebviewActivity.class.getName(), screenOf(route));

        // setup loads the web fragment's page, so its last loaded URL can be read right after.
        screen = Robolectric.buildActivity(OrderDetailWebviewActivity.class, route).setup();
        OrderDetailWebviewActivity web = screen.get();
        android.webkit.WebView page = ((CyWebViewFragment) web.getFragment()).getWebView();
        String loaded = shadowOf(page).getLastLoadedUrl();
        // The URL is passed as the failure message so a mismatch shows what was loaded.
        assertTrue(loaded, loaded.contains("/v2/kdtapp/order/detail") && loaded.contains("order_number=E2001"));
        assertTrue(loaded, loaded.contains("access_token=" + AccountsManager.getAccountToken()));

        // The page's 备注 asks for the order, then opens the remark screen with it.
        CompatInterface androidJS = (CompatInterface) shadowOf(page).getJavascriptInterface("androidJS");
        // trade_memo first fetches the order, shown by the cy.order.detail call with tid E2001,
        // and only then starts the remark screen, so the test waits for a started activity.
        assertTrue(androidJS.call("gotoNative", "{\"page\":\"trade_memo\",\"order_no\":\"E2001\"}"));
        await(() -> shadowOf(web).peekNextStartedActivity() != null);
        assertEquals(OrderRemarkEditActivity.class.getName(), screenOf(shadowOf(web).getNextStartedActivity()));
        assertEquals("E2001", server.calls.stream().filter(call -> call.api.startsWith("cy.order.detail")).findFirst().get().params.get("tid"));

        // Its 关闭订单 opens the close screen for the order it holds.
        assertTrue(androidJS.call("gotoNative", "{\"page\":\"trade_close\"}"));
        // Idles so the start posted by the bridge call has run.
        shadowOf(Looper.getMainLooper()).idle();
        Intent close = shadowOf(web).getNextStartedActivity();
        assertEquals(OrderCloseActivity.class.getName(), screenOf(close));
        // The message names no order, yet the close screen must get E2001, the order the page
        // already holds.
        assertEquals("E2001", close.getStringExtra("EXTRA_ORDER_ID"));
    }
}
