/*
 * Tests the takeaway and eat-in order list pages as their pager adapters create them, each hosted
 * in a blank AppCompatActivity and filled from records seeded in the test server. The static order
 * JSON and helpers are shared with the other order tests. seedOrders stores a list record, host
 * attaches a page, and shows and showsNext search the visible view tree for text.
 */
package com.youzan.canyin.business.orders;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.youzan.canyin.business.orders.adapter.EatinOrderListPagerAdapter;
import com.youzan.canyin.business.orders.adapter.TakeAwayOrderListPagerAdapter;
import com.youzan.canyin.business.orders.common.entity.OrderStatusEntity;
import com.youzan.canyin.remote.StandInTest;
import stubserver.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The order lists of the orders tab, as its pager adapters make their pages, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OrderListTest extends StandInTest {

    /**
     * Amounts are in cents, so postage 300 is 3.00; the single-quoted JSON parses because Gson's
     * JsonParser reads leniently.
     */
    static final String TAKEAWAY_ORDER = "{'fullOrderInfo':{'mainOrderInfo':{'orderNo':'E2001','state':5},"
            + "'itemInfo':[{'num':2,'title':'Noodles'}],'paymentInfo':{'postage':300},'buyerInfo':{'fansNickname':'Li'},"
            + "'orderAddressInfo':{'receiverName':'Wang','receiverTel':'13800000000'},'sourceInfo':{},'remarkInfo':{}}}";
    static final String EATIN_ORDER = "{'orderNo':'E3001','tableNo':'A8','statusStr':'ALL_WAIT_PAY','userNum':3,"
            + "'goodsInfo':{'list':[],'goodsList':{},'skuList':{}}}";

    /** One record under the list API's resource that holds the list the app reads. */
    static void seedOrders(ApiServer server, String resource, String... orders) {
        // Joins the given orders into one orderList array; with no orders the array is empty.
        JsonObject record = new JsonParser().parse("{'orderList':[" + String.join(",", orders) + "]}").getAsJsonObject();
        // Stored under key "1", replacing any earlier list record for that resource.
        server.store().computeIfAbsent(resource, k -> new LinkedHashMap<String, JsonObject>()).put("1", record);
    }

    static View host(Fragment page) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the page at once, so its view exists when the method returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return activity.findViewById(android.R.id.content);
    }

    /** Whether the screen shows the text once its next frame is laid out. */
    static boolean showsNext(View screen, String text) {
        // Advances the main looper 20 ms so posted layout and list binding run before the search.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return shows(screen, text);
    }

    /**
     * Depth-first search; a TextView counts only if its text contains the given text and it is
     * shown, so hidden views such as an empty view do not match.
     */
    static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text) && view.isShown()) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static List<OrderStatusEntity> allStatus(String type) {
        return new ArrayList<>(Collections.singletonList(new OrderStatusEntity(type, "ALL", "All")));
    }

    @Test
    public void takeawayListShowsTheOrdersOfTheStandIn() {
        signedIn("13800000001", "secret123");
        // Adds realPay 7700 cents to the order, which the list must show as ￥77.00.
        seedOrders(server, "cy.order", TAKEAWAY_ORDER.replace("'postage':300", "'postage':300,'realPay':7700"));
        // getItem(0) gives the page for the single ALL status.
        View screen = host(new TakeAwayOrderListPagerAdapter(null, allStatus("TAKEAWAY"), "TAKEAWAY").getItem(0));
        await(() -> showsNext(screen, "E2001"));
        assertTrue(shows(screen, "Li"));
        assertTrue(shows(screen, "￥77.00"));
    }

    @Test
    public void eatinListShowsTheOrdersOfTheStandIn() {
        signedIn("13800000001", "secret123");
        seedOrders(server, "cy.diancan.order", EATIN_ORDER);
        View screen = host(new EatinOrderListPagerAdapter(null, allStatus("DIANCAN"), "DIANCAN").getItem(0));
        await(() -> showsNext(screen, "A8"));
    }

    @Test
    public void emptyListShowsItsEmptyView() {
        signedIn("13800000001", "secret123");
        // No orders given, so the stored orderList is empty.
        seedOrders(server, "cy.order");
        View screen = host(new TakeAwayOrderListPagerAdapter(null, allStatus("TAKEAWAY"), "TAKEAWAY").getItem(0));
        // Waits for the list call first, so the missing order is checked after the answer has
        // come.
        await(() -> server.calls.stream().anyMatch(call -> call.api.startsWith("cy.order.list")));
        assertFalse(showsNext(screen, "E2001"));
        await(() -> showsNext(screen, "暂无订单"));
    }
}
