/*
 * Tests order search as opened from the orders tab, for the takeaway and eat-in kinds, against the
 * test API server. Each order is seeded as its own record. searchFromOrdersTab hosts the tab
 * fragment made by Navigator.invoke, taps its search entry and opens the search screen from the
 * captured intent, recording both controllers so closeScreens destroys them after each test. The
 * search helpers type into the SearchView's text field and tap its submit area. The call helpers
 * read the server's recorded calls to check the parameters sent and how many list calls were made.
 */
package com.youzan.canyin.business.orders;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.youzan.canyin.business.orders.ui.OrderSearchActivity;
import com.youzan.canyin.remote.StandInTest;
import com.youzan.router.Navigator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import stubserver.ApiServer;

import static com.youzan.canyin.business.orders.OrderListTest.shows;
import static com.youzan.canyin.business.orders.OrderListTest.showsNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The order search, opened from the orders tab's search entry, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OrderSearchTest extends StandInTest {

    /**
     * The buyer name is both the nickname and the receiver, and the phone is the receiver's
     * number, so a phone search can match the order.
     */
    private static String takeaway(String orderNo, String buyer, String phone) {
        return "{'fullOrderInfo':{'mainOrderInfo':{'orderNo':'" + orderNo + "','state':5},"
                + "'itemInfo':[{'num':1,'title':'Rice'}],'paymentInfo':{},'buyerInfo':{'fansNickname':'" + buyer + "'},"
                + "'orderAddressInfo':{'receiverName':'" + buyer + "','receiverTel':'" + phone + "'},'sourceInfo':{},'remarkInfo':{}}}";
    }

    private static String eatin(String orderNo, String tableNo) {
        return "{'orderNo':'" + orderNo + "','tableNo':'" + tableNo + "','statusStr':'ALL_WAIT_PAY','userNum':2,"
                + "'goodsInfo':{'list':[],'goodsList':{},'skuList':{}}}";
    }

    /** Each order on its own under the list API's resource. */
    private void seed(String resource, String id, String order) {
        // Unlike OrderListTest.seedOrders, each order gets its own record keyed by its order
        // number.
        server.store().computeIfAbsent(resource, k -> new LinkedHashMap<String, JsonObject>())
                .put(id, new JsonParser().parse(order).getAsJsonObject());
    }

    /**
     * Every controller a test builds, so each one is destroyed after that test.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    /** The screens' lists would go on hearing the order events of the next tests. */
    @After
    public void closeScreens() {
        screens.forEach(ActivityController::destroy);
    }

    /** The orders tab of that kind; its search entry tapped; the search screen it opens. */
    private OrderSearchActivity searchFromOrdersTab(String kind) {
        ActivityController<AppCompatActivity> main = Robolectric.buildActivity(AppCompatActivity.class).setup();
        screens.add(main);
        main.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, (Fragment) Navigator.invoke("newInstanceOrderTab", kind, false)).commitNow();
        main.get().findViewById(R.id.order_tab_search).performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        ActivityController<OrderSearchActivity> search = Robolectric.buildActivity(OrderSearchActivity.class, intent).setup();
        screens.add(search);
        // Idles so work posted during setup runs before the search box is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return search.get();
    }

    private static TextView searchBox(Activity search) {
        // The box is the SearchView's own text field, found inside the menu_search view.
        return (TextView) search.findViewById(R.id.menu_search).findViewById(android.support.v7.appcompat.R.id.search_src_text);
    }

    /** Types the text in the search box and taps its search button. */
    private static void search(Activity search, String text) {
        searchBox(search).setText(text);
        // Tapping the submit area submits whatever text is now in the box.
        search.findViewById(R.id.menu_search).findViewById(android.support.v7.appcompat.R.id.submit_area).performClick();
    }

    private ApiServer.Call lastCall(String api) {
        // reduce keeps the last matching call; get throws when none matched, failing the test.
        return server.calls.stream().filter(call -> call.api.startsWith(api)).reduce((first, second) -> second).get();
    }

    /**
     * Counts calls whose API starts with the prefix, so a search that makes no new call can be
     * proven.
     */
    private long listCalls(String api) {
        return server.calls.stream().filter(call -> call.api.startsWith(api)).count();
    }

    @Test
    public void takeawaySearchShowsTheOrdersOfThePhoneNumberAndAClearedBoxClearsThem() {
        signedIn("13800000001", "secret123");
        seed("cy.order", "E2001", takeaway("E2001", "Li", "13811112222"));
        seed("cy.order", "E2002", takeaway("E2002", "Zhao", "13933334444"));
        seed("cy.order", "E2003", takeaway("E2003", "Qian", "13811112222"));
        OrderSearchActivity search = searchFromOrdersTab("TAKEAWAY");
        View screen = search.findViewById(android.R.id.content);
        assertEquals("输入手机号或订单号", String.valueOf(searchBox(search).getHint()));

        search(search, "13811112222");
        // E2001 and E2003 share the searched phone, so both must show and E2002 must not; the
        // phone itself is sent as keyword.
        await(() -> showsNext(screen, "E2001") && shows(screen, "E2003"));
        assertFalse(shows(screen, "E2002"));
        assertEquals("13811112222", lastCall("cy.order.list").params.get("keyword"));

        // A search by order number must show that order's buyer and drop the phone's results.
        search(search, "E2002");
        await(() -> showsNext(screen, "Zhao"));
        assertFalse(shows(screen, "E2001"));

        // An emptied box clears the results at once; an empty search asks the server nothing.
        long asked = listCalls("cy.order.list");
        search(search, "");
        assertFalse(showsNext(screen, "E2002"));
        assertEquals(asked, listCalls("cy.order.list"));
    }

    @Test
    public void eatinSearchShowsTheOrdersOfTheTable() {
        signedIn("13800000001", "secret123");
        seed("cy.diancan.order", "E3001", eatin("E3001", "A8"));
        seed("cy.diancan.order", "E3002", eatin("E3002", "B2"));
        OrderSearchActivity search = searchFromOrdersTab("DIANCAN");
        View screen = search.findViewById(android.R.id.content);
        assertEquals("输入桌号", String.valueOf(searchBox(search).getHint()));

        search(search, "B2");
        await(() -> showsNext(screen, "B2"));
        assertFalse(shows(screen, "A8"));
        // The eat-in search sends the table number as tableNo to the diancan list API.
        assertEquals("B2", lastCall("cy.diancan.order/1.0.0/list").params.get("tableNo"));
    }
}
