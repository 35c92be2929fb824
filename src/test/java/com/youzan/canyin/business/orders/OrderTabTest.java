/*
 * Drives the orders tab fragment that the router builds. It seeds the test server with takeaway
 * and eat-in orders and a category record for each kind, then checks which order each status page
 * lists first.
 */
package com.youzan.canyin.business.orders;

import android.support.v4.app.Fragment;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.youzan.canyin.remote.StandInTest;
import com.youzan.router.Navigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;

import static com.youzan.canyin.business.orders.OrderListTest.EATIN_ORDER;
import static com.youzan.canyin.business.orders.OrderListTest.TAKEAWAY_ORDER;
import static com.youzan.canyin.business.orders.OrderListTest.host;
import static com.youzan.canyin.business.orders.OrderListTest.showsNext;
import static com.youzan.canyin.business.orders.OrderListTest.seedOrders;

/**
 * The orders tab as the main screen gets it (`newInstanceOrderTab`): its status pages list the takeaway
 * and eat-in orders of the stand-in. Waits in pending/ for `getShopInfo` (team.RemoteCall) to compile.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderTabTest extends StandInTest {

    /**
     * Merges a one-category record with a single ALL status into record "1" of the resource.
     * computeIfAbsent keeps any existing map and record, and add then replaces only the categories
     * key.
     */
    private void seedCategories(String resource, String code) {
        JsonObject record = new JsonParser().parse("{'categories':[{'code':'" + code + "','status':[{'code':'ALL','name':'All'}]}]}").getAsJsonObject();
        server.store().computeIfAbsent(resource, k -> new LinkedHashMap<String, JsonObject>()).computeIfAbsent("1", k -> new JsonObject());
        for (String key : record.keySet()) {
            server.store().get(resource).get("1").add(key, record.get(key));
        }
    }

    @Test
    public void ordersTabListsTakeawayThenEatinOrders() {
        signedIn("13800000001", "secret123");
        seedCategories("cy.order.tab", "TAKEAWAY");
        seedOrders(server, "cy.order", TAKEAWAY_ORDER);
        seedOrders(server, "cy.diancan.order", EATIN_ORDER);
        seedCategories("cy.diancan.order", "DIANCAN");
        // The router call builds the tab on its takeaway type, with false as its second argument,
        // and host returns the view that the later checks search.
        View screen = host((Fragment) Navigator.invoke("newInstanceOrderTab", "TAKEAWAY", false));
        await(() -> showsNext(screen, "E2001"));

        // Clicking the eat-in tab must switch the list to the orders seeded under
        // cy.diancan.order.
        screen.findViewById(R.id.order_tab_eatin).performClick();
        await(() -> showsNext(screen, "A8"));
    }
}
