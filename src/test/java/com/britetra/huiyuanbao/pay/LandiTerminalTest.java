package com.britetra.huiyuanbao.pay;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Looper;

import com.britetra.huiyuanbao.pay.Control.PinpadControl;
import com.landicorp.android.eptapi.device.InsertCardReader;
import com.landicorp.android.eptapi.device.RFCardReader;
import com.landicorp.android.eptapi.pinpad.Pinpad;
import com.landicorp.android.eptapi.utils.BytesUtil;
import com.landicorp.pbocengine.PBOCFactory;
import com.landicorp.pbocengine.parameter.PBOCParameterManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.util.concurrent.atomic.AtomicBoolean;

import cn.zenvavan.AcquirerTest;
import cn.zenvavan.util.data.DES;
import stubserver.AcquirerServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A Landi terminal of merchant 123456789012345, terminal 67000008 (the numbers of the huiyuanbao
 * code), against the acquirer stand-in on loopback: its EMV parameters loaded, its master key injected.
 */
public abstract class LandiTerminalTest extends AcquirerTest {
    /** The acquirer's framing for this code: TPDU, a 6-byte header 6000..., UnionPay fields in BCD. */
    public static final AcquirerServer.Dialect HEAD = new AcquirerServer.Dialect("Huiyuanbao", "6000", 6,
            AcquirerServer.UNIONPAY_FIELDS, false, false);
    public static final String MASTER_KEY = "0123456789ABCDEFFEDCBA9876543210";
    public static final String CARD = "6227594325183289";
    /** A magnetic card (service code 101) and the track 2 of a chip card (service code 201). */
    public static final String MAG_TRACK2 = CARD + "=30121010000001800000";
    public static final String CHIP_TRACK2 = CARD + "=30122010000001800000";
    /** The chip: a UnionPay debit application, its account, track 2, expiry, sequence, EC balance 100.00. */
    public static final String CHIP = "4F08A000000333010101" + "500A50424F43204445424954" + "5A08" + CARD
            + "5713" + CHIP_TRACK2.replace('=', 'D') + "F" + "5F2403301231" + "5F340101" + "9F7906000000010000"
            + "9F36020010";

    protected Activity activity;
    protected AcquirerServer.Terminal terminal;

    @Before
    public void startTerminal() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        server.addDialect(HEAD);
        terminal = server.addTerminal(HEAD, "67000008", "123456789012345", "测试商户", MASTER_KEY);
        // The acquirer holds the working keys in clear; loadWorkingKeys hands them to the PIN pad
        // encrypted under the master key.
        terminal.pik = BytesUtil.a("11111111111111112222222222222222");
        terminal.mak = BytesUtil.a("3333333333333333");
        terminal.tdk = BytesUtil.a("44444444444444445555555555555555");
        server.addAccount(CARD, "123456", 100000);
        PBOCParameterManager.getInstance().loadParameters(activity);
        // The PIN pad's master key is injected from the constant, so it matches the terminal
        // record unless a test changes terminal.masterKey.
        Pinpad.injectMasterKey(0, BytesUtil.a(MASTER_KEY));
    }

    /**
     * The card tasks that the test stopped end within it: AsyncTask runs them one after another, and
     * the end of one (which closes the card search) would otherwise reach the next test's search.
     */
    @After
    public void stopTerminal() {
        AtomicBoolean ended = new AtomicBoolean();
        // This task runs only after every earlier task on the serial executor, so waiting for it
        // waits for them.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> ended.set(true));
        await(ended::get);
        // Their completion is posted to the main looper, which is run here so it ends inside this
        // test.
        shadowOf(Looper.getMainLooper()).idle();
        PBOCFactory.a().a();
        new Pinpad(1, "IPP").g();
        // A card left in either reader is taken out before the next test.
        InsertCardReader.a().remove();
        RFCardReader.a().remove();
    }

    /** The working keys that the acquirer holds, loaded as a sign-in gives them: under the master key. */
    protected void loadWorkingKeys() throws Exception {
        Pinpad pinpad = new Pinpad(1, "IPP");
        byte[] master = terminal.masterKey;
        // A master key in the terminal record that differs from the injected one makes the PIN pad
        // recover other keys than the acquirer holds.
        assertTrue(PinpadControl.loadPinKey(DES.autoEncrypt(master, terminal.pik), pinpad));
        assertTrue(PinpadControl.loadMacKey(DES.autoEncrypt(master, terminal.mak), pinpad));
        assertTrue(PinpadControl.loadTdKey(DES.autoEncrypt(master, terminal.tdk), pinpad));
    }

    /** Waits until the PIN pad asks for the PIN, then the cardholder types it. */
    protected static void typePin(String pin) {
        await(() -> new Pinpad(1, "IPP").d());
        Pinpad.enter(pin);
    }
}
