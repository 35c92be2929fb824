/*
 * Drives the printer features through real screens under Robolectric: the printer list, the main
 * tab and a takeaway order list fragment, with a signed-in shop and data seeded into the
 * StandInTest API server. sunMi sets the manufacturer and binds the printer service intent to an
 * IWoyouService.Stub that records printed text. startedWithConnectedPrinter initialises
 * DeviceManager and waits until LocalPrinters reports an available printer. The helpers lay out
 * the view tree and search it by text, tap dialog list items and read the server's call log, so
 * each test checks the screen, the printed text and the API calls together.
 */
package com.youzan.canyin.business.device;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.youzan.canyin.R;
import com.youzan.canyin.business.device.ui.PrinterListActivity;
import com.youzan.canyin.business.main.ui.TabMainActivity;
import com.youzan.canyin.business.orders.common.entity.OrderStatusEntity;
import com.youzan.canyin.business.orders.adapter.TakeAwayOrderListPagerAdapter;
import com.youzan.canyin.common.ShopUtils;
import com.youzan.canyin.common.print.LocalPrintOrderManager;
import com.youzan.canyin.common.print.PanzerPrinterSettingsEntity;
import com.youzan.canyin.remote.StandInTest;
import com.youzan.cashier.support.DeviceInfo;
import com.youzan.cashier.support.DeviceManager;
import com.youzan.cashier.support.core.IConnection;
import com.youzan.cashier.support.oem.sprt.Sprt58Printer;
import com.youzan.router.Navigator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;
import stubserver.ApiServer;
import woyou.aidlservice.jiuiv5.IWoyouService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The printers: the printer list (canyin://device/printer_list) and the printer calls that the
 * overview and the orders make, with the SunMi printer stand-in and Robolectric's Bluetooth.
 */
@RunWith(RobolectricTestRunner.class)
public class PrinterTest extends StandInTest {

    /**
     * Order JSON whose only format slot is the order number; printTakeawayOrders embeds one copy
     * per number.
     */
    private static final String ORDER = "{'fullOrderInfo':{'mainOrderInfo':{'orderNo':'%s','state':99},"
            + "'itemInfo':[{'num':2,'title':'Noodles'}],'paymentInfo':{},'buyerInfo':{'fansNickname':'Li'},"
            + "'orderAddressInfo':{},'sourceInfo':{},'remarkInfo':{}}}";
    /**
     * Ticket JSON with three slots, filled in order: order index, tid, receiver name; goods and
     * fees are fixed, so the expected printed lines are known.
     */
    private static final String TICKET = "{'orderIndex':'%s','tid':'%s','goods':[{'title':'Noodles','num':'2','price':'24.00'}],"
            + "'totalFee':24,'payFee':27,'receiverName':'%s'}";

    @Before
    public void signIn() {
        shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_CONNECT);
        signedIn("13900000031", "abcd1234");
        ShopUtils.setKdtId(601L);
    }

    /** A SunMi terminal whose printer service is the stand-in. */
    private IWoyouService.Stub sunMi() {
        // Sets the manufacturer and binds the service intent to the returned stub, whose printed
        // list the tests read.
        ShadowBuild.setManufacturer("SUNMI");
        IWoyouService.Stub printer = new IWoyouService.Stub();
        Intent bind = new Intent("woyou.aidlservice.jiuiv5.IWoyouService").setPackage("woyou.aidlservice.jiuiv5");
        shadowOf((Application) context).setComponentNameAndServiceForBindServiceForIntent(
                bind, new ComponentName("woyou.aidlservice.jiuiv5", "WoyouService"), printer);
        return printer;
    }

    private void startedWithConnectedPrinter() {
        DeviceManager.init(context);
        // Polls until DeviceManager has found a printer that LocalPrinters counts as available.
        await(() -> !LocalPrinters.available().isEmpty());
    }

    private void seed(String resource, String id, String json) {
        // Creates the resource's map on first use; seeding the same id again replaces the earlier
        // JSON, and LinkedHashMap keeps seeding order.
        server.store().computeIfAbsent(resource, k -> new LinkedHashMap<String, JsonObject>())
                .put(id, new JsonParser().parse(json).getAsJsonObject());
    }

    private Intent route(String uri) {
        // The explicit package limits resolution to this app's activities that match the route
        // URI.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(context.getPackageName());
    }

    private String screenOf(Intent intent) {
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        // Null when no activity of the app handles the intent.
        return info == null ? null : info.activityInfo.name;
    }

    /** The takeaway list of the orders tab with these finished orders; the 打印 button of each pressed. */
    private View printTakeawayOrders(String... orderNos) {
        List<String> orders = new ArrayList<>();
        for (String orderNo : orderNos) {
            orders.add(String.format(ORDER, orderNo));
        }
        // All orders go into one list record under id 1.
        seed("cy.order", "1", "{'orderList':[" + String.join(",", orders) + "]}");
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<OrderStatusEntity> status = new ArrayList<>(Collections.singletonList(new OrderStatusEntity("TAKEAWAY", "ALL", "All")));
        // commitNow attaches the fragment synchronously, so its view exists before the await
        // below.
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new TakeAwayOrderListPagerAdapter(null, status, "TAKEAWAY").getItem(0)).commitNow();
        View screen = host.findViewById(android.R.id.content);
        // Waits until the first order shows, meaning the list has loaded.
        await(() -> find(screen, orderNos[0]) != null);
        for (String orderNo : orderNos) {
            View row = find(screen, orderNo);
            // Climbs from the order number's text view through its parents until one holds the
            // print button; that parent is taken as the order's row.
            while (search(row, "打印") == null) {
                row = (View) row.getParent();
            }
            search(row, "打印").performClick();
        }
        return screen;
    }

    /** The shown view whose text is or holds the text, once the screen is laid out. */
    private static View find(View root, String text) {
        // Lays the tree out at a fixed 1080 by 5000 first, so list rows exist and are positioned
        // before search walks it.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 5000);
        return search(root, text);
    }

    private static View search(View view, String text) {
        // Depth-first in child order, so the first matching TextView wins; hidden views are
        // skipped, and an empty text matches any shown TextView.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = search(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The state a printer's row of the list shows. */
    private static String stateOf(Activity list, String printer) {
        // The name's TextView sits directly in the row, so its parent holds the state view.
        View row = (View) find(list.getWindow().getDecorView(), printer).getParent();
        return ((TextView) row.findViewById(R.id.device_printer_state)).getText().toString();
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Taps an item of the dialog's list, laid out as shown (so that checked items show checked). */
    private static void chooseItem(AlertDialog dialog, int position) {
        // The empty-text search is used only for its layout, which gives the ListView its
        // children.
        find(dialog.getWindow().getDecorView(), "");
        ListView items = dialog.getListView();
        // getChildAt(position) needs the item at that position to be laid out on screen.
        items.performItemClick(items.getChildAt(position), position, position);
    }

    private boolean called(String api, String param, String value) {
        // server.calls is locked while it is iterated, since calls may be recorded from another
        // thread.
        synchronized (server.calls) {
            for (ApiServer.Call call : server.calls) {
                // value.equals is called on the known value, so calls without that parameter
                // simply fail to match.
                if (call.api.equals(api) && value.equals(call.params.get(param))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The main screen's printer state row shows the connected SunMi printer, and opens the printer list. */
    @Test
    public void overviewPrinterRowShowsTheStateAndOpensThePrinterList() {
        sunMi();
        TabMainActivity main = Robolectric.buildActivity(TabMainActivity.class, route("canyin://app/main")).setup().get();
        await(() -> find(main.getWindow().getDecorView(), "打印机已连接") != null);

        main.findViewById(R.id.printer_state_container).performClick();
        Intent next;
        // Other activities may also be started; the loop skips them until one resolves to
        // PrinterListActivity, and next ends null if none does, which fails the assertion.
        do {
            next = shadowOf(main).getNextStartedActivity();
        } while (next != null && !PrinterListActivity.class.getName().equals(screenOf(next)));
        assertEquals(PrinterListActivity.class.getName(), screenOf(next));
    }

    /** The built-in printer is listed; a paired Bluetooth printer is added from the system's list and connects. */
    @Test
    public void printerListShowsTheBuiltInPrinterAndAddsAPairedBluetoothOne() {
        sunMi();
        PrinterListActivity list = Robolectric.buildActivity(PrinterListActivity.class, route("canyin://device/printer_list")).setup().get();
        // The row can appear before its connected state, so both are awaited.
        await(() -> find(list.getWindow().getDecorView(), "SunMi") != null && "已连接".equals(stateOf(list, "SunMi")));

        addPairedKitchenPrinter(list);
        await(() -> find(list.getWindow().getDecorView(), "Kitchen") != null && "已连接".equals(stateOf(list, "Kitchen")));
        // Index 1 because the built-in printer is entry 0.
        DeviceInfo added = LocalPrinters.all().get(1);
        assertTrue(added.getDevice() instanceof Sprt58Printer);
        assertEquals("00:11:22:33:44:55", added.getDevice().getAddress());
    }

    /** The paired Bluetooth printer Kitchen, added as a 58mm printer with the list's add button. */
    private static void addPairedKitchenPrinter(PrinterListActivity list) {
        // Enables Robolectric's default adapter with one bonded device, so the add dialog lists
        // it.
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        shadowOf(bluetooth).setEnabled(true);
        BluetoothDevice paired = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(paired).setName("Kitchen");
        shadowOf(bluetooth).setBondedDevices(Collections.singleton(paired));
        list.findViewById(R.id.device_printer_add).performClick();
        // The dialog label is the name, two spaces, then the address.
        assertTrue(find(latestDialog().getWindow().getDecorView(), "Kitchen  00:11:22:33:44:55") != null);
        // The first choice picks the device; the second picks 58mm in the dialog that follows.
        chooseItem(latestDialog(), 0);
        assertTrue(find(latestDialog().getWindow().getDecorView(), "58mm") != null);
        chooseItem(latestDialog(), 0);
    }

    /** The test page of a Bluetooth printer whose link dropped fails, instead of counting as printed. */
    @Test
    public void testPageFailsOnABluetoothPrinterWhoseLinkDropped() {
        // The printers' state polling stands still, so that nothing connects the printer again.
        TestScheduler clock = new TestScheduler();
        // Every computation scheduler becomes the TestScheduler, which runs work only on
        // triggerActions; the reset in finally restores the real schedulers.
        RxJavaHooks.setOnComputationScheduler(scheduler -> clock);
        try {
            PrinterListActivity list = Robolectric.buildActivity(PrinterListActivity.class, route("canyin://device/printer_list")).setup().get();
            addPairedKitchenPrinter(list);
            // Index 0 here, since no built-in printer is set up in this test.
            IConnection kitchen = (IConnection) LocalPrinters.all().get(0).getDevice();
            await(() -> {
                // Advancing the clock on each poll lets queued connection work run until the
                // printer connects.
                clock.triggerActions();
                return kitchen.isConnected();
            });
            // What a read error on the dropped link does.
            kitchen.disconnect();

            ListView rows = (ListView) list.findViewById(R.id.device_printer_list);
            // Opens the printer's settings dialog, whose neutral button prints the test page.
            rows.performItemClick(rows.getChildAt(0), 0, 0);
            latestDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
            await(() -> "测试页打印失败".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            RxJavaHooks.reset();
        }
    }

    /** A printer's switches are what the printing callers read; disabled it is no longer available; its test page prints. */
    @Test
    public void printerSettingsAreKeptAndTheTestPagePrints() {
        IWoyouService.Stub sunMi = sunMi();
        PrinterListActivity list = Robolectric.buildActivity(PrinterListActivity.class, route("canyin://device/printer_list")).setup().get();
        await(() -> find(list.getWindow().getDecorView(), "SunMi") != null && "已连接".equals(stateOf(list, "SunMi")));
        ListView rows = (ListView) list.findViewById(R.id.device_printer_list);
        rows.performItemClick(rows.getChildAt(0), 0, 0);

        AlertDialog settings = latestDialog();
        // Item 1 of the settings list turns the logo off, while paper cutting and the cash drawer
        // stay on, as read back through Navigator.
        chooseItem(settings, 1);
        DeviceInfo printer = LocalPrinters.all().get(0);
        PanzerPrinterSettingsEntity read = (PanzerPrinterSettingsEntity) Navigator.invoke("getLocalPrinterSettings", printer);
        assertFalse(read.printLogo);
        assertTrue(read.cutPaper && read.openCashDrawer);

        settings.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Joins all printed chunks, since the test text can be split across calls.
        await(() -> String.join("", sunMi.printed).contains("打印测试"));

        rows.performItemClick(rows.getChildAt(0), 0, 0);
        // Item 0 of a freshly opened settings dialog disables the printer, leaving none available
        // and the row showing disabled.
        chooseItem(latestDialog(), 0);
        assertTrue(((List<?>) Navigator.invoke("getLocalAvailablePrinters")).isEmpty());
        assertEquals("已停用", stateOf(list, "SunMi"));
    }

    /** Takeaway orders of the orders tab print their own tickets on the enabled printer; each counts as printed, here and on the server. */
    @Test
    public void takeawayOrdersPrintOnTheEnabledPrinter() {
        IWoyouService.Stub sunMi = sunMi();
        startedWithConnectedPrinter();
        // Tickets keyed by order number, with indexes 7 and 8 and different receivers, so each
        // order's ticket can be told apart in the output.
        seed("cy.printer.order", "E2001", String.format(TICKET, "7", "E2001", "Wang"));
        seed("cy.printer.order", "E2002", String.format(TICKET, "8", "E2002", "Zhao"));
        printTakeawayOrders("E2001", "E2002");
        // Printing is asynchronous, so both tickets are awaited.
        await(() -> String.join("", sunMi.printed).contains("收件人: Wang") && String.join("", sunMi.printed).contains("收件人: Zhao"));
        String printed = String.join("", sunMi.printed);
        assertTrue(printed.contains("#7 外卖") && printed.contains("#8 外卖"));
        assertTrue(printed.contains("Noodles x2  24.00"));
        assertTrue(printed.contains("实付: 27.00"));
        // Each ticket is fetched by order number and business type; the print-records update that
        // follows is awaited before the local printed flag is checked.
        assertTrue(called("cy.printer.order/1.0.0/get", "businessUniqueNo", "E2001"));
        assertTrue(called("cy.printer.order/1.0.0/get", "businessType", "takeaway"));
        await(() -> called("cy.printer.records/1.0.0/update", "businessUniqueNos", "E2001"));
        assertTrue(LocalPrintOrderManager.instance.isOrderPrinted("E2001"));
    }

    /** With no printer the "no available printer" dialog shows, and leads to the printer list. */
    @Test
    public void withNoPrinterTheNoAvailablePrinterDialogShows() {
        // With no printer service bound and no network printer seeded, pressing print finds no
        // printer.
        View screen = printTakeawayOrders("E2001");
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && find(latestDialog().getWindow().getDecorView(), "没有可用的打印机") != null);
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so the activity start posted by the button runs.
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment's host activity is the context of the content view.
        Activity host = (Activity) screen.getContext();
        assertEquals(PrinterListActivity.class.getName(), screenOf(shadowOf(host).getNextStartedActivity()));
    }

    /**
     * The server's available network printers count too: with the device's printer set not to
     * print takeaway orders, the order goes to the network printer.
     */
    @Test
    public void takeawayOrderGoesToTheNetworkPrinterWhenTheLocalOneSkipsTakeaway() {
        IWoyouService.Stub sunMi = sunMi();
        startedWithConnectedPrinter();
        // With only printLogo set and other fields at their defaults, the local printer prints
        // nothing for the takeaway order.
        PanzerPrinterSettingsEntity noTakeaway = new PanzerPrinterSettingsEntity();
        noTakeaway.printLogo = false;
        LocalPrinters.saveSettings(LocalPrinters.available().get(0), noTakeaway);
        // Printer 9 has status 1 and printer 10 status 0; only 9 may receive the print call.
        seed("cy.printer", "9", "{'printerId':9,'deviceKey':'K9','deviceName':'Cloud','status':1,'supportTypes':[1,2]}");
        seed("cy.printer", "10", "{'printerId':10,'deviceKey':'K10','deviceName':'Off','status':0,'supportTypes':[1]}");
        printTakeawayOrders("E2001");

        await(() -> called("cy.printer.order/1.0.0/print", "printerId", "9"));
        assertTrue(called("cy.printer.order/1.0.0/print", "printPageType", "TAKEAWAY"));
        assertFalse(called("cy.printer.order/1.0.0/print", "printerId", "10"));
        assertTrue(sunMi.printed.isEmpty());
    }

    /** Of two network printers with the same name, the one chosen in the list is the one that prints. */
    @Test
    public void theChosenOfTwoSameNamedPrintersPrints() {
        // Two printers with status 1, both named Cloud, with ids 9 and 11.
        seed("cy.printer", "9", "{'printerId':9,'deviceKey':'K9','deviceName':'Cloud','status':1,'supportTypes':[1,2]}");
        seed("cy.printer", "11", "{'printerId':11,'deviceKey':'K11','deviceName':'Cloud','status':1,'supportTypes':[1,2]}");
        printTakeawayOrders("E2001");
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && find(latestDialog().getWindow().getDecorView(), "Cloud") != null);
        // Item 0 of the chooser is the first seeded printer, id 9, so only that id may reach the
        // print API.
        chooseItem(latestDialog(), 0);

        await(() -> called("cy.printer.order/1.0.0/print", "printerId", "9"));
        assertFalse(called("cy.printer.order/1.0.0/print", "printerId", "11"));
    }
}
