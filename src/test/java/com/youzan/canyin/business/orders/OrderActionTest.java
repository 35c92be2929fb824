/*
 * Tests the remark, close and price-change order screens with Robolectric against the test API
 * server. storedOrder puts the shared takeaway order into the server's cy.order records under
 * E2001 and returns the same JSON as an OrderEntity. Each test starts a screen through its static
 * start method from a blank host activity and reopens it from the captured intent. It then acts on
 * the screen and checks either the stored record or the recorded call.
 */
package com.youzan.canyin.business.orders;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.youzan.canyin.business.orders.common.entity.CloseReasonEntity;
import com.youzan.canyin.business.orders.common.entity.OrderEntity;
import com.youzan.canyin.business.orders.ui.ModifyPriceActivity;
import com.youzan.canyin.business.orders.ui.OrderCloseActivity;
import com.youzan.canyin.business.orders.ui.OrderRemarkEditActivity;
import com.youzan.canyin.remote.StandInTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.LinkedHashMap;

import stubserver.ApiServer;

import static com.youzan.canyin.business.orders.OrderListTest.TAKEAWAY_ORDER;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The order action screens whose answer is the order itself, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OrderActionTest extends StandInTest {

    /** The takeaway order E2001, stored on its own under its number, as the order list gives it to the actions. */
    private OrderEntity storedOrder() {
        // The shared JSON has postage 300 but no realPay, so realPay 2300 is added: the order pays
        // 23.00 with 3.00 post fee, amounts being in cents.
        JsonObject order = new JsonParser().parse(TAKEAWAY_ORDER).getAsJsonObject();
        order.getAsJsonObject("fullOrderInfo").getAsJsonObject("paymentInfo").addProperty("realPay", 2300);
        server.store().computeIfAbsent("cy.order", k -> new LinkedHashMap<String, JsonObject>()).put("E2001", order);
        // The entity is read from the same JSON object after the change, so at this point it
        // matches the stored record.
        return new Gson().fromJson(order, OrderEntity.class);
    }

    private static <A extends Activity> A open(Class<A> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void savedRemarkReachesTheOrderAndClosesTheScreen() {
        // A blank activity only hosts the start call, so the intent it starts can be captured and
        // opened.
        Activity list = open(Activity.class, new Intent());
        OrderRemarkEditActivity.start(list, storedOrder());
        OrderRemarkEditActivity remark = open(OrderRemarkEditActivity.class, shadowOf(list).getNextStartedActivity());
        ((EditText) remark.findViewById(R.id.trade_comment_edit)).setText("少放辣");
        remark.findViewById(R.id.trade_comment_save_button).performClick();
        await(remark::isFinishing);
        // The check reads the server's stored record, not the screen, so it proves the save call
        // wrote memo.
        assertEquals("少放辣", server.store().get("cy.order").get("E2001").get("memo").getAsString());
    }

    @Test
    public void closingWithAReasonKeepsTheClosedOrderAndClosesTheScreen() {
        Activity list = open(Activity.class, new Intent());
        OrderCloseActivity.start(list, storedOrder());
        OrderCloseActivity close = open(OrderCloseActivity.class, shadowOf(list).getNextStartedActivity());
        // The screen first loads the order and takes no tap until it has it.
        await(() -> OrderListTest.shows(close.findViewById(android.R.id.content), "Noodles"));
        close.findViewById(R.id.fragment_trade_close_reason_rlayout).performClick();
        ShadowActivity.IntentForResult toReason = shadowOf(close).getNextStartedActivityForResult();
        // The reason picker is never opened; its result is supplied as a reason entity with id 3
        // under EXTRA_CLOSE_REASON_KEY.
        CloseReasonEntity reason = new Gson().fromJson("{'id':3,'close_reason':'Sold out'}", CloseReasonEntity.class);
        shadowOf(close).receiveResult(toReason.intent, Activity.RESULT_OK, new Intent().putExtra("EXTRA_CLOSE_REASON_KEY", reason));
        close.findViewById(R.id.fragment_trades_close_ok).performClick();
        // Idles so work posted by the confirm click runs before the wait for the screen to finish.
        shadowOf(Looper.getMainLooper()).idle();
        await(close::isFinishing);
        // The stored order must now carry reason id 3.
        assertEquals("3", server.store().get("cy.order").get("E2001").get("close_reason_id").getAsString());
    }

    /** The price screen starts from the order's own figures: 23.00 paid with 3.00 post fee is 20.00; 18.00 sends -2.00. */
    @Test
    public void newPriceIsSentAsTheChangeOfTheOrdersPrice() {
        Activity list = open(Activity.class, new Intent());
        ModifyPriceActivity.start(list, storedOrder());
        ModifyPriceActivity price = open(ModifyPriceActivity.class, shadowOf(list).getNextStartedActivity());
        EditText priceInput = (EditText) price.findViewById(R.id.fragment_modify_price_price);
        // 2300 paid minus 300 post fee is 2000 cents, shown as 20.00.
        assertEquals("20.00", priceInput.getText().toString());
        priceInput.setText("18.00");
        price.findViewById(R.id.button_ok).performClick();
        await(price::isFinishing);
        ApiServer.Call update = server.calls.stream().filter(call -> call.api.equals("kdt.trade.price/1.0.0/update"))
                .findFirst().orElseThrow(AssertionError::new);
        assertEquals("E2001", update.params.get("tid"));
        // 18.00 against 20.00 gives -2.00; the change, not the new price, is sent, with the order
        // number as tid.
        assertEquals("-2.00", update.params.get("price_change"));
    }

    /** A large order keeps its cents: 1234567.89 paid with 3.00 post fee is 1234564.89 to edit. */
    @Test
    public void largePriceKeepsItsCents() {
        OrderEntity order = storedOrder();
        // Only the entity is changed, and the stored record keeps 2300; the expected 123456789
        // minus 300, which is 123456489 cents or 1234564.89, shows the screen starts from the
        // entity passed to start.
        order.fullOrderInfo.paymentInfo.realPay = 123456789;
        Activity list = open(Activity.class, new Intent());
        ModifyPriceActivity.start(list, order);
        ModifyPriceActivity price = open(ModifyPriceActivity.class, shadowOf(list).getNextStartedActivity());
        assertEquals("1234564.89", ((EditText) price.findViewById(R.id.fragment_modify_price_price)).getText().toString());
    }
}
