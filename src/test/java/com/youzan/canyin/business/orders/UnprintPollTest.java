/*
 * Drives the orders tab in Robolectric against the test server's seeded store and checks the
 * unprinted-order polling that the tab starts. Orders listed under autoPrint go to a bound printer
 * service, and the rest are counted on the tab's bar. Each test signs in, sets the shop id,
 * registers printers and seeds the unprint records, then calls openTabAndPoll. That method finds
 * the polling service's start intent and builds the service with a TestScheduler hooked in as its
 * computation scheduler. It then advances 10 seconds for the first look, and later looks come from
 * advancing the same clock. stopPolling resets the Rx hooks and destroys whatever service and
 * activity the test created.
 */
package com.youzan.canyin.business.orders;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.youzan.canyin.business.device.LocalPrinters;
import com.youzan.canyin.business.orders.common.service.PollGetUnprintOrderService;
import com.youzan.canyin.common.ShopUtils;
import com.youzan.canyin.common.print.PanzerPrinterSettingsEntity;
import com.youzan.canyin.remote.StandInTest;
import com.youzan.cashier.support.DeviceManager;
import com.youzan.cashier.support.core.BTConnection;
import com.youzan.cashier.support.oem.sprt.Sprt58Printer;
import com.youzan.router.Navigator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.concurrent.TimeUnit;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;
import woyou.aidlservice.jiuiv5.IWoyouService;

import static com.youzan.canyin.business.orders.OrderListTest.showsNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The polling for unprinted orders that the orders tab starts: the orders the server marks for
 * auto-print print on the device's printer, the others are counted on the order lists.
 */
@RunWith(RobolectricTestRunner.class)
public class UnprintPollTest extends StandInTest {

    /**
     * Host activity for the orders tab. It is kept so stopPolling can destroy it, and it stays
     * null when a test fails before openTabAndPoll builds it.
     */
    private ActivityController<AppCompatActivity> main;
    /**
     * The polling service, built from the intent the tab started. It is null until openTabAndPoll
     * reaches that step.
     */
    private ServiceController<PollGetUnprintOrderService> polling;
    /**
     * Virtual clock that the polling's timers run on. It only moves when a test calls
     * advanceTimeBy, so each look happens exactly when the test asks for it.
     */
    private TestScheduler clock;

    /** The polling and the orders tab end with their test. */
    @After
    public void stopPolling() {
        // Reset first, so a hook left behind by a failed openTabAndPoll cannot hand this test's
        // TestScheduler to the next test.
        RxJavaHooks.reset();
        // Both checks are needed because a test may fail before either controller exists.
        if (polling != null) {
            polling.destroy();
        }
        if (main != null) {
            main.destroy();
        }
    }

    /**
     * Adds or replaces one record of the server store under resource and id. The map for a new
     * resource is created on first use and keeps insertion order. The JSON may use single quotes,
     * because JsonParser parses leniently.
     */
    private void seed(String resource, String id, String json) {
        server.store().computeIfAbsent(resource, k -> new LinkedHashMap<String, JsonObject>())
                .put(id, new JsonParser().parse(json).getAsJsonObject());
    }

    /** A SunMi terminal whose printer service is the stand-in, connected. */
    private IWoyouService.Stub connectedSunMi() {
        // Set before DeviceManager.init, so init runs with this manufacturer.
        ShadowBuild.setManufacturer("SUNMI");
        IWoyouService.Stub printer = new IWoyouService.Stub();
        // A bindService for this action and package is answered with the printer object, so the
        // app receives it as the bound service.
        Intent bind = new Intent("woyou.aidlservice.jiuiv5.IWoyouService").setPackage("woyou.aidlservice.jiuiv5");
        shadowOf((Application) context).setComponentNameAndServiceForBindServiceForIntent(
                bind, new ComponentName("woyou.aidlservice.jiuiv5", "WoyouService"), printer);
        DeviceManager.init(context);
        // Returns only once the printer list is non-empty, so callers can rely on
        // LocalPrinters.available().get(0).
        await(() -> !LocalPrinters.available().isEmpty());
        return printer;
    }

    /**
     * Depth-first search for the first shown TextView whose text equals text exactly, which it
     * then clicks. It returns performClick's result, or false when no match exists. A match whose
     * click is not handled returns false, and the search continues in later siblings. Hidden views
     * are skipped, so a label on a gone bar is never clicked.
     */
    private static boolean clickText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The takeaway orders tab, with the polling it starts at its first look, 10 seconds on. */
    private View openTabAndPoll() {
        // Seeds the tab's category and status list, then one order on the list. The tab counts as
        // ready once that order's number E2001 shows.
        seed("cy.order.tab", "1", "{'categories':[{'code':'TAKEAWAY','status':[{'code':'ALL','name':'All'}]}]}");
        seed("cy.order", "1", "{'orderList':[" + OrderListTest.TAKEAWAY_ORDER + "]}");

        // A bare AppCompatActivity hosts the fragment the router builds for the takeaway tab.
        // commitNow attaches it synchronously, so its views exist before the await.
        main = Robolectric.buildActivity(AppCompatActivity.class).setup();
        main.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, (Fragment) Navigator.invoke("newInstanceOrderTab", "TAKEAWAY", false)).commitNow();
        View tab = main.get().findViewById(android.R.id.content);
        await(() -> showsNext(tab, "E2001"));
        // Started services queue in order. This loop skips any other started service until it
        // reaches the polling's intent, and it ends at null when none was started.
        Intent started = shadowOf((Application) context).getNextStartedService();
        while (started != null && (started.getComponent() == null
                || !PollGetUnprintOrderService.class.getName().equals(started.getComponent().getClassName()))) {
            started = shadowOf((Application) context).getNextStartedService();
        }
        assertNotNull("the orders tab starts the polling", started);

        // The polling's clock: its first look comes 10 seconds after the start.
        clock = new TestScheduler();
        // The hook must be in place before the service is created so its timers take clock. It is
        // reset right after, so the rest of the app keeps the normal computation scheduler.
        RxJavaHooks.setOnComputationScheduler(scheduler -> clock);
        // Flags 0 and start id 1 deliver the intent the way a first start would.
        polling = Robolectric.buildService(PollGetUnprintOrderService.class, started).create().startCommand(0, 1);
        RxJavaHooks.reset();
        // Advancing exactly the 10-second delay runs the first look once.
        clock.advanceTimeBy(10, TimeUnit.SECONDS);
        return tab;
    }

    @Test
    public void pollingPrintsTheAutoPrintOrderAndCountsTheOthersOnTheOrderList() {
        signedIn("13800000001", "secret123");
        ShopUtils.setKdtId(602L);
        IWoyouService.Stub sunMi = connectedSunMi();
        // E4001 is listed under autoPrint and E4002 only under info, so one should print and the
        // other should be counted.
        seed("cy.printer.records.unprint", "1", "{'autoPrint':{'takeaway':[{'businessUniqueNo':'E4001','orderNo':'E4001'}]},"
                + "'info':{'takeaway':[{'businessUniqueNo':'E4002','orderNo':'E4002'}]}}");
        // The detail fetched for printing E4001. Its goods line is the text the printed-output
        // check looks for.
        seed("cy.printer.order", "1", "{'orderIndex':'3','tid':'E4001','goods':[{'title':'Dumplings','num':'1','price':'12.00'}],"
                + "'totalFee':12,'payFee':12,'receiverName':'Sun'}");
        View tab = openTabAndPoll();

        // The printer object records the text it received. The goods line proves the auto-print
        // order was printed, and E4002 must not appear in it.
        await(() -> String.join("", sunMi.printed).contains("Dumplings x1  12.00"));
        assertFalse(String.join("", sunMi.printed).contains("E4002"));
        await(() -> showsNext(tab, "有1个订单还没有打印"));
        // Exactly one unprint request so far, because the 10-second advance ran one look.
        assertEquals(1, server.calls.stream().filter(call -> call.api.startsWith("cy.printer.records.unprint")).count());

        // A minute later it looks again, and counts what the server lists then.
        seed("cy.printer.records.unprint", "1", "{'info':{'takeaway':[{'businessUniqueNo':'E4002','orderNo':'E4002'},"
                + "{'businessUniqueNo':'E4003','orderNo':'E4003'}]}}");
        // Sixty seconds on the clock bring the next look. It replaces the count with the two
        // orders now under info, and the request count rises to 2.
        clock.advanceTimeBy(60, TimeUnit.SECONDS);
        await(() -> showsNext(tab, "有2个订单还没有打印"));
        assertEquals(2, server.calls.stream().filter(call -> call.api.startsWith("cy.printer.records.unprint")).count());

        // "Don't print" on the bar: the counted order is marked printed on the server, and the bar goes.
        assertTrue(clickText(tab, "暂不打印"));
        // The update call must carry E4002 first in businessUniqueNos. startsWith allows further
        // numbers after it.
        await(() -> server.calls.stream().anyMatch(call -> call.api.equals("cy.printer.records/1.0.0/update")
                && call.params.get("businessUniqueNos").startsWith("E4002")));
        assertFalse(showsNext(tab, "还没有打印"));
    }

    @Test
    public void printingAnOrderThatNoPrinterTakesReportsItAsFailed() {
        signedIn("13800000001", "secret123");
        ShopUtils.setKdtId(602L);
        connectedSunMi();
        // Settings saved for the only available printer before the tab opens. With them in place,
        // the test expects the print of E4005 to be reported as failed.
        PanzerPrinterSettingsEntity noTakeaway = new PanzerPrinterSettingsEntity();
        noTakeaway.printLogo = false;
        LocalPrinters.saveSettings(LocalPrinters.available().get(0), noTakeaway);
        seed("cy.printer.records.unprint", "1", "{'info':{'takeaway':[{'businessUniqueNo':'E4005','orderNo':'E4005'}]}}");
        View tab = openTabAndPoll();
        await(() -> showsNext(tab, "有1个订单还没有打印"));

        // Tapping the bar's print label prints the counted order, and the outcome shows in a
        // dialog rather than on the bar.
        assertTrue(clickText(tab, "打印"));
        await(() -> ShadowDialog.getLatestDialog() != null
                && showsNext(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "有1个订单打印失败"));
    }

    @Test
    public void anOrderThatTwoPrintersTakeShowsItsResultOnceBothPrinted() {
        signedIn("13800000001", "secret123");
        ShopUtils.setKdtId(602L);
        // The permission, an enabled adapter and a bonded device with the same address as the
        // BTConnection registered below.
        shadowOf((Application) context).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        shadowOf(bluetooth).setEnabled(true);
        shadowOf(bluetooth).setBondedDevices(Collections.singleton(ShadowBluetoothDevice.newInstance("00:11:22:33:44:55")));
        connectedSunMi();
        DeviceManager.getInstance().registerDevice(new Sprt58Printer(new BTConnection("00:11:22:33:44:55")));
        // Two printers are now available, the terminal's and the Bluetooth one, and the counted
        // order goes to both.
        await(() -> LocalPrinters.available().size() == 2);
        seed("cy.printer.records.unprint", "1", "{'info':{'takeaway':[{'businessUniqueNo':'E4006','orderNo':'E4006'}]}}");
        View tab = openTabAndPoll();
        await(() -> showsNext(tab, "有1个订单还没有打印"));
        // The toast count before printing, so only toasts after the tap are counted.
        int toasts = ShadowToast.shownToastCount();

        assertTrue(clickText(tab, "打印"));
        // One update call per printer gives two calls, plus at least one new toast.
        await(() -> server.calls.stream().filter(call -> call.api.equals("cy.printer.records/1.0.0/update")).count() == 2
                && ShadowToast.shownToastCount() > toasts);
        // Waits 300 ms of wall time, so a late second result toast would already have shown before
        // the count is checked.
        long settled = System.currentTimeMillis() + 300;
        await(() -> System.currentTimeMillis() > settled);
        // Exactly one toast for two prints: the result shows once, after both printers finish.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("打印成功", ShadowToast.getTextOfLatestToast());
    }
}
