/*
 * Exercises the table board and the ordering web page it leads to. The tables come from the parent
 * class's hall and room records, and the shop's ordering status is seeded as a separate record. A
 * tapped table leads to a screen chosen by its state: a free table asks for the diner count and
 * then opens the ordering page, and a dining table opens its order detail. The last two tests
 * reach the ordering page through the router's gotoDianCanWeb call instead, and check its URL and
 * the cancel menu driven by the bridge.
 */
package com.youzan.canyin.business.diancan;

import android.app.Activity;

import com.youzan.canyin.business.diancan.ui.ConfirmCustomerNumberFragment;
import com.youzan.canyin.business.diancan.ui.DianCanWebFragment;
import com.youzan.canyin.business.orders.ui.EatinOrderDetailActivity;
import com.youzan.canyin.common.activity.CommonFragmentActivity;
import com.youzan.fringe.entrance.CompatInterface;
import com.youzan.router.Navigator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The table board (canyin://diancan/main) and opening a table for ordering. */
@RunWith(RobolectricTestRunner.class)
public class TableBoardTest extends DiancanStandInTest {

    @Before
    public void seed() {
        signedIn("13800000014", "secret123");
        seedTables();
        // The shop record holds status 0, which the board shows as "营业中". That label is awaited on
        // its own rather than assumed loaded with the tables.
        records(server, "cy.diancan.shop").put("1", json("{'status':0}"));
    }

    @Test
    public void boardShowsTablesByTypeWithTheirStates() {
        Activity board = open(route("canyin://diancan/main"));
        await(() -> shows(board, "A2"));
        assertTrue(shows(board, "大厅"));
        assertTrue(shows(board, "包间"));
        assertTrue(shows(board, "A1"));
        // A2's status 2 with userNum 3 gives "就餐中" and "3人", and B1's status 1 gives "点餐中".
        assertTrue(shows(board, "就餐中"));
        assertTrue(shows(board, "3人"));
        assertTrue(shows(board, "点餐中"));
        await(() -> shows(board, "营业中"));
    }

    @Test
    public void freeTableAsksTheDinerCountThenOpensTheOrderingPage() {
        Activity board = open(route("canyin://diancan/main"));
        await(() -> shows(board, "A1"));
        click(board, "A1");

        CommonFragmentActivity count = next(board);
        // The diner-count step is a fragment inside the common fragment activity, so the test
        // checks the fragment's type rather than the activity's.
        assertTrue(count.getFragment() instanceof ConfirmCustomerNumberFragment);
        click(count, "2");
        click(count, "去点餐");
        // The put call carries the chosen count, 2, and A1's tableId, 11.
        await(() -> called("cy.diancan/1.0.0/put", "userNum", "2"));
        assertTrue(called("cy.diancan/1.0.0/put", "tableId", "11"));

        // The ordering page starts only after the put call returns, so its start is awaited.
        await(() -> shadowOf(count).peekNextStartedActivity() != null);
        CommonFragmentActivity page = next(count);
        String url = shadowOf(((DianCanWebFragment) page.getFragment()).getWebView()).getLastLoadedUrl();
        // Passing the URL as the message shows the loaded address when the check fails.
        assertTrue(url, url.contains("/app/diancan/pages") && url.contains("tableId=11"));
    }

    /** A dining table opens its order detail, titled with the table and loading its ordering. */
    @Test
    public void diningTableOpensItsOrderDetail() {
        Activity board = open(route("canyin://diancan/main"));
        await(() -> shows(board, "A2"));
        click(board, "A2");

        Activity detail = next(board);
        assertTrue(detail instanceof EatinOrderDetailActivity);
        assertEquals("A2", detail.getTitle().toString());
        // The order detail is loaded by the table record's diancanId, 5001.
        await(() -> called("cy.diancan.order/1.0.0/detail", "diancanId", "5001"));
    }

    /** "Add food" of an eat-in order (the orders module's gotoDianCanWeb) opens the page in add-food mode. */
    @Test
    public void addFoodOfAnEatinOrderOpensTheOrderingPageForMore() {
        // A bare activity serves as the starting screen for the router call.
        Activity orders = Robolectric.buildActivity(Activity.class).setup().get();
        // The arguments are table id 12, table number A2 and true for add-food mode, which puts
        // "#/addfood" at the end of the URL.
        Navigator.invoke("gotoDianCanWeb", orders, 12, "A2", true);
        CommonFragmentActivity page = next(orders);
        String url = shadowOf(((DianCanWebFragment) page.getFragment()).getWebView()).getLastLoadedUrl();
        assertTrue(url, url.contains("tableId=12") && url.endsWith("#/addfood"));
    }

    /** Once the page reports the open order through the bridge, its menu cancels the ordering of the table. */
    @Test
    public void orderingPageCancelsTheOrderingItReported() {
        Activity orders = Robolectric.buildActivity(Activity.class).setup().get();
        // With false, the page opens for a fresh ordering and its menu item starts hidden.
        Navigator.invoke("gotoDianCanWeb", orders, 21, "B1", false);
        CommonFragmentActivity page = next(orders);
        assertFalse(shadowOf(page).getOptionsMenu().findItem(R.id.common_menu).isVisible());

        Object androidJS = shadowOf(((DianCanWebFragment) page.getFragment()).getWebView()).getJavascriptInterface("androidJS");
        // The bridge's doAction "init" reports table 21 and diancanId 5002. The test expects the
        // call to return true and the menu item to appear afterwards.
        assertTrue(((CompatInterface) androidJS).call("doAction", "{\"action\":\"init\",\"tableId\":21,\"diancanId\":\"5002\"}"));
        await(() -> shadowOf(page).getOptionsMenu().findItem(R.id.common_menu).isVisible());
        shadowOf(page).clickMenuItem(R.id.common_menu);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the dialog deletes the ordering of table 21 and then closes the page.
        await(() -> called("cy.diancan/1.0.0/delete", "tableId", "21"));
        await(page::isFinishing);
    }
}
