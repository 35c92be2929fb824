/*
 * Runs the sale screen and the last-sale query the way a user of the app meets them. A sale
 * started through MinerexPay opens TradeActivity; the card is swiped and the PIN typed, and the
 * acquirer charges the account. The back end then receives the notify call, receipts print, and
 * the result reaches both the screen's result intent and the startPay callback. The before-method
 * registers the terminal with the acquirer, writes the merchant and terminal numbers and the
 * notify URL into default preferences, and loads the PIN and MAC keys straight into the PIN pad.
 * Every opened screen is tracked so it can be ended, and printer output is counted from a mark so
 * only this test's receipts are read.
 */
package com.minerex.wangpostoyouzanlibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.device.sdk.DeviceManager;
import com.device.sdk.pinpad.PinPadDevice;
import com.minerex.wangpostoyouzanlibrary.activity.LastQueryActivity;
import com.minerex.wangpostoyouzanlibrary.activity.TradeActivity;
import com.minerex.wangpostoyouzanlibrary.pos.MinerexPay;
import com.minerex.wangpostoyouzanlibrary.pos.PosTradeData;
import com.minerex.wangpostoyouzanlibrary.pos.TradeRequest;
import com.minerex.wangpostoyouzanlibrary.util.PosUtils;
import com.minerex.wangpostoyouzanlibrary.util.ResultHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.zenvavan.AcquirerTest;
import cn.zenvavan.pos.sdk.LatticePrinter;
import cn.zenvavan.pos.sdk.impl.WeiposImpl;
import stubserver.AcquirerServer;
import stubserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The WangPOS sale screen (TradeActivity) and the last-sale query (LastQueryActivity) on a terminal of
 * merchant 898000000000001, with the acquirer and the back end (the notify URL) stood in on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class WangPosScreensTest extends AcquirerTest {
    /**
     * The same framing as LandiTerminalTest.HEAD.
     */
    static final AcquirerServer.Dialect HEAD = new AcquirerServer.Dialect("Huiyuanbao", "6000", 6,
            AcquirerServer.UNIONPAY_FIELDS, false, false);
    static final String CARD = "6227594325183289";
    /**
     * Appended to the back end's URL as youzanIp; notified() finds the call by the yim.pay part of
     * this path.
     */
    static final String NOTIFY = "/gw/payment/yim/yim.pay/1.0.0/notify";

    /**
     * Holds every screen opened by open(), so closeScreens can end them even when a test fails
     * midway.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private ApiServer backEnd;
    private PinPadDevice pinpad;
    private LatticePrinter printer;
    /**
     * How many lines the printer held when the test began; printed() reads only what follows.
     */
    private int printedBefore;

    @Before
    public void terminal() {
        server.addDialect(HEAD);
        AcquirerServer.Terminal t = server.addTerminal(HEAD, "77770001", "898000000000001", "小面馆",
                "00000000000000000000000000000000");
        // The same PIN and MAC keys the acquirer holds are loaded directly into the PIN pad below,
        // so no sign-in is needed for the PIN block and MAC to match.
        t.pik = new byte[] {1, 2, 3, 4, 5, 6, 7, 8, 8, 7, 6, 5, 4, 3, 2, 1};
        t.mak = new byte[] {9, 9, 9, 9, 1, 1, 1, 1};
        server.addAccount(CARD, "123456", 100000);
        backEnd = ApiServer.start(0);
        // merId, termId and merName are what startPay checks; terminalWithoutItsNumbersTakesNoPay
        // removes termId to make it refuse.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("merId", "898000000000001").putString("termId", "77770001").putString("merName", "小面馆")
                .putString("youzanIp", backEnd.url() + NOTIFY).commit();
        pinpad = (PinPadDevice) DeviceManager.getInstance(context).getDevice("cloudpos.device.pinpad");
        pinpad.loadKeys(t.pik, t.mak);
        printer = WeiposImpl.as().openLatticePrinter();
        printedBefore = printer.printed.size();
        PosUtils.record(true, "01");
    }

    @After
    public void stop() {
        closeScreens();
        backEnd.stop();
    }

    /** Ends the screens as the system does once they finished (they leave the event bus). */
    private void closeScreens() {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        screens.clear();
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup takes the activity through create, start and resume, with the intent pointed at
        // the screen class.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent.setClass(context, screen)).setup();
        screens.add(controller);
        return controller.get();
    }

    private TradeActivity sale(int amount) {
        // The amount of 2550 is shown as ¥25.50, and the order number comes back as transactionId
        // in the notify call.
        return open(TradeActivity.class, new Intent()
                .putExtra("request", new TradeRequest(amount, "25.50", "2", "25.50", "无优惠", "0.00"))
                .putExtra("orderNum", "E20180101000001"));
    }

    /** The cardholder swipes the card, then types the PIN when the PIN pad asks for it. */
    private void payWithCard(String pin) {
        // Track 2 with service code 101, so it is taken as a magnetic card and no chip is asked
        // for.
        WeiposImpl.as().openMagneticReader().swipe(null, CARD + "=30121010000001800000", null);
        await(pinpad::isWaiting);
        pinpad.enter(pin);
    }

    private ApiServer.Call notified() {
        // Returns the first call to the notify API, or null if the back end was not called; the
        // tests dereference the result, so a missing call fails there.
        for (ApiServer.Call call : backEnd.calls) {
            if (call.api.contains("yim.pay")) {
                return call;
            }
        }
        return null;
    }

    /**
     * Joins the lines printed since printedBefore, so earlier receipts on the same printer are not
     * seen.
     */
    private String printed() {
        return String.join("", printer.printed.subList(printedBefore, printer.printed.size()));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The question that follows a printed copy (the loading dialog is an AlertDialog too). */
    private static AlertDialog askedToPrintNext() {
        // getLatestAlertDialog could otherwise return the loading dialog while it shows, since
        // ProgressDialog is an AlertDialog; the wait is for a showing dialog that is not one.
        await(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && !(d instanceof ProgressDialog);
        });
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否打印下一张", shadowOf(ask).getMessage().toString());
        return ask;
    }

    private static void printNextCopy() {
        askedToPrintNext().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void saleIsChargedNotifiedPrintedAndReported() {
        // The startPay result is awaited at the end because it arrives after the screen's work.
        // When startPay refuses at once, as in terminalWithoutItsNumbersTakesNoPay, the result is
        // set before startPay returns.
        Map<String, Object>[] paid = new Map[1];
        new MinerexPay(context).startPay(result -> paid[0] = new HashMap<>(result));
        TradeActivity screen = sale(2550);
        assertEquals("¥25.50", text(screen, R.id.showMoney));
        assertEquals("E20180101000001", text(screen, R.id.orderNumText));
        payWithCard("123456");

        // Answering yes prints the cardholder's copy after the merchant's; both stubs are checked
        // below.
        printNextCopy();
        await(screen::isFinishing);
        // 2550 is taken from the 100000 balance. tradeMoney carries it as 12 zero-padded digits,
        // and the receipt shows it as RMB 25.5.
        assertEquals(100000 - 2550, server.account(CARD).balance);
        ApiServer.Call notify = notified();
        assertEquals("00", notify.params.get("retCode"));
        assertEquals("E20180101000001", notify.params.get("transactionId"));
        assertEquals("000000002550", notify.params.get("tradeMoney"));
        assertEquals("77770001", notify.params.get("termNo"));
        String receipts = printed();
        assertTrue(receipts, receipts.contains("商户存根") && receipts.contains("持卡人存根"));
        // The card number is masked to its first 6 and last 4 digits.
        assertTrue(receipts, receipts.contains("卡号:622759******3289") && receipts.contains("金额:RMB 25.5")
                && receipts.contains("凭证号:000001"));
        PosTradeData result = (PosTradeData) shadowOf(screen).getResultIntent().getSerializableExtra(ResultHelper.EXTRA_DATA);
        assertEquals("00", result.getResultCode());

        await(() -> paid[0] != null);
        assertEquals(true, paid[0].get("result"));
        assertEquals("交易成功", paid[0].get("info"));
    }

    @Test
    public void refusedSaleShowsTheHostsMessage() {
        Map<String, Object>[] paid = new Map[1];
        new MinerexPay(context).startPay(result -> paid[0] = new HashMap<>(result));
        TradeActivity screen = sale(2550);
        // Wrong PIN: the host refuses with 55, which the notify carries. Nothing is charged or
        // printed, and the host's message reaches both the toast and the startPay result.
        payWithCard("654321");

        await(screen::isFinishing);
        assertEquals("密码错", ShadowToast.getTextOfLatestToast());
        assertEquals("55", notified().params.get("retCode"));
        assertEquals(100000, server.account(CARD).balance);
        assertEquals("", printed());
        await(() -> paid[0] != null);
        assertEquals(false, paid[0].get("result"));
        assertEquals("密码错", paid[0].get("info"));
    }

    @Test
    public void terminalWithoutItsNumbersTakesNoPay() {
        // Without termId, startPay calls back before it returns, which is why paid[0] is read at
        // once with no wait.
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove("termId").commit();
        Map<String, Object>[] paid = new Map[1];
        new MinerexPay(context).startPay(result -> paid[0] = result);
        assertEquals(false, paid[0].get("result"));
        assertEquals("终端号读取失败", paid[0].get("info"));

        // The screen still opens but stops before any card step. It finishes with code -8 sent to
        // the back end, and the acquirer receives no request.
        TradeActivity screen = sale(2550);
        await(screen::isFinishing);
        assertEquals("-8", notified().params.get("retCode"));
        PosTradeData result = (PosTradeData) shadowOf(screen).getResultIntent().getSerializableExtra(ResultHelper.EXTRA_DATA);
        assertEquals("终端信息未设置", result.getResultMessage());
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void lastSaleIsShownAndPrintedAgain() {
        TradeActivity sold = sale(2550);
        payWithCard("123456");
        printNextCopy();
        await(sold::isFinishing);
        // Ends the sale screen and moves the print mark, so the reprint below is read on its own.
        closeScreens();
        printedBefore = printer.printed.size();

        // An empty intent asks for the last sale. The screen fills in only after a query, so the
        // test waits for the voucher number to appear.
        LastQueryActivity query = open(LastQueryActivity.class, new Intent());
        await(() -> "000001".equals(text(query, R.id.query_voucher)));
        assertEquals("最后一笔查询", text(query, R.id.lib_wang_title));
        assertEquals("消费(SALE)", text(query, R.id.type_result));
        assertEquals("622759******3289", text(query, R.id.text_cardNum));
        assertTrue(printed(), printed().contains("商户存根 重打印"));
        // Declining the next copy lets the query screen finish.
        askedToPrintNext().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        await(query::isFinishing);

        // type 1 asks by serial number. The only sale made has serial 000001, so asking for 000009
        // brings the no-record toast.
        LastQueryActivity bySerial = open(LastQueryActivity.class, new Intent().putExtra("type", 1).putExtra("serial", "000009"));
        await(() -> "无此交易记录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("按流水号查询", text(bySerial, R.id.lib_wang_title));
    }
}
