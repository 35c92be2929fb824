package cn.zenvavan.pos.action.yitong;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.TagLostException;
import android.nfc.tech.IsoDep;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import cn.zenvavan.AcquirerTest;
import cn.zenvavan.nfc.cpu.CpuCard;
import cn.zenvavan.nfc.cpu.UnionPayCardTest;
import cn.zenvavan.pay.UnionPay.PosConfig;
import cn.zenvavan.pay.UnionPay.TradingItem;
import cn.zenvavan.pay.UnionPay.channel.YiTong;
import cn.zenvavan.pos.posImpl.YiTongPos;
import cn.zenvavan.pos.sdk.MagneticReader;
import cn.zenvavan.pos.sdk.impl.WeiposImpl;

import com.unionpay.cloudpos.impl.HEX;
import com.unionpay.cloudpos.impl.POSTerminalImpl;
import com.unionpay.cloudpos.impl.POSTerminalImplTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowIsoDep;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.util.Arrays;
import java.util.function.Consumer;

import stubserver.AcquirerServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The YiTong jobs through YiTongUtil, on a YiTongPos terminal, against the acquirer stand-in. */
@RunWith(RobolectricTestRunner.class)
public class YiTongUtilTest extends AcquirerTest {
    static final String CARD = "4563511100123858709";
    static final String TRACK2 = CARD + "=20045200000045600";
    static final String MERCHANT = "870451007800026";
    static final String TERMINAL = "01001794";
    static final String KEY_CARD = "8800001234";

    YiTongPos pos;
    YiTong yt;

    @Before
    public void terminal() {
        server.addTerminal(AcquirerServer.YITONG, TERMINAL, MERCHANT, "易通商户",
                "0123456789ABCDEFFEDCBA9876543210").keyCard = KEY_CARD;
        server.addAccount(CARD, null, 50000);
        WeiposImpl.as().init(context, NO_LISTENER);
        pos = new YiTongPos(context, new PosConfig(YiTongUtil.YiTongConf));
        // Starts without a master key; the first test asserts this after its failed sign-in.
        pos.setParam("MainKey", "");
        pos.setParam("TerminalNo", TERMINAL);
        pos.setParam("MerchantNo", MERCHANT);
        yt = new YiTong(pos);
    }

    /** Runs a card action, swiping until its task has read the card. */
    Outcome swipedFor(Consumer<Outcome> action) {
        Outcome outcome = new Outcome();
        action.accept(outcome);
        MagneticReader reader = WeiposImpl.as().openMagneticReader();
        await(() -> {
            // Swiping on every poll rather than once means a task that starts reading late still
            // receives the track.
            reader.swipe(null, TRACK2, null);
            return outcome.done;
        });
        return outcome;
    }

    /**
     * Stands in for the terminal's NFC service and the chip card (devices): a tag it presents is an
     * IsoDep whose APDUs the card in its field answers; a card taken away leaves the tag lost.
     */
    @Implements(IsoDep.class)
    public static class NfcField extends ShadowIsoDep {
        /**
         * Volatile because the test thread sets it while the job's thread reads it in transceive.
         * Null means no card is in the field.
         */
        static volatile UnionPayCardTest.Card card;

        @Implementation
        @Override
        protected byte[] transceive(byte[] apdu) throws TagLostException {
            UnionPayCardTest.Card in = card;
            if (in == null) {
                // With no card, the exchange fails the way a removed tag does.
                throw new TagLostException("Tag was lost.");
            }
            CpuCard.CmdResult r = in.doCmd(apdu);
            // The answer is the card's data followed by the two status bytes, e.g. sw 0x9000
            // appends 90 00.
            byte[] answer = Arrays.copyOf(r.rdata, r.rdata.length + 2);
            answer[r.rdata.length] = (byte) (r.sw >> 8);
            answer[r.rdata.length + 1] = (byte) r.sw;
            return answer;
        }
    }

    /**
     * Runs an IC card action: once the reader detects and listens, the card is tapped, presented as
     * the NFC service presents a tag (its broadcast); a card taken away is gone before it is read.
     */
    Outcome tappedFor(boolean takenAway, Consumer<Outcome> action) {
        Outcome outcome = new Outcome();
        action.accept(outcome);
        // A one-element array so the lambda can flip it; the card is presented only once per call.
        boolean[] tapped = {false};
        await(() -> {
            // Taps only when the PICC manager is detecting and some registered receiver listens
            // for ACTION_TAG_DISCOVERED; a broadcast sent earlier would reach no receiver.
            if (!tapped[0] && WeiposImpl.as().openPiccManager().detecting && shadowOf(RuntimeEnvironment.getApplication())
                    .getRegisteredReceivers().stream().anyMatch(r -> r.intentFilter.hasAction(NfcAdapter.ACTION_TAG_DISCOVERED))) {
                NfcField.card = new UnionPayCardTest.Card();
                // A mock tag offering only ISO-DEP, so it opens as an IsoDep whose transceive
                // NfcField answers.
                Tag tag = Tag.createMockTag(new byte[] {0x04, 0x1A, 0x2B, 0x3C}, new int[] {TagTechnology.ISO_DEP},
                        new Bundle[] {new Bundle()}, 0);
                context.sendBroadcast(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag));
                tapped[0] = true;
                // Clearing the card right after the broadcast makes every APDU of the read throw
                // TagLostException.
                if (takenAway) {
                    NfcField.card = null;
                }
            }
            return outcome.done;
        });
        return outcome;
    }

    @Test
    public void keyCardMasterKeyThenSignInSaleVoidAndBalance() {
        // Sign-in fails while no master key is held.
        assertNotNull(run(l -> YiTongUtil.sign(yt, "010", l)).error);
        assertFalse(pos.isHasMasterKey());
        assertEquals("14:无效卡号", run(l -> YiTongUtil.downTMKByCardId(yt, "8800009999", MERCHANT, TERMINAL, l)).error);

        assertNull(run(l -> YiTongUtil.downTMKByCardId(yt, KEY_CARD, MERCHANT, TERMINAL, l)).error);
        assertTrue(pos.isHasMasterKey());
        assertNull(run(l -> YiTongUtil.sign(yt, "010", l)).error);

        Outcome sale = swipedFor(l -> YiTongUtil.consumeByMC(pos, yt, "1999", MERCHANT, TERMINAL, l));
        assertNull(sale.error);
        assertEquals(50000 - 1999, server.account(CARD).balance);
        assertEquals("2610000000000000", server.requests.get(server.requests.size() - 1).get(53));

        // The void is built from the sale's down bytes and restores the full 50000.
        assertNull(swipedFor(l -> YiTongUtil.cheXiaoByMC(MERCHANT, TERMINAL, pos, yt, sale.item.down, l)).error);
        assertEquals(50000, server.account(CARD).balance);

        Outcome balance = swipedFor(l -> YiTongUtil.searchBalanceByMC(yt, MERCHANT, TERMINAL, pos, l));
        assertEquals("000000050000", balance.item.result.get(TradingItem.I_BalancAmount_AMOUNT));
    }

    @Test
    @Config(shadows = NfcField.class)
    public void chipCardSalesVoidAndBalanceThroughTheTerminalsNfc() {
        // Gives the device an NFC feature and hardware, enables the adapter on a live activity,
        // grants the smart-card permission and makes that activity the POS terminal's context.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        ShadowNfcAdapter.setNfcHardwareExists(true);
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(NfcAdapter.getDefaultAdapter(screen)).setEnabled(true);
        POSTerminalImplTest.requestPermissions(context, "android.permission.CLOUDPOS_SMARTCARD");
        POSTerminalImpl.appContext = screen;
        // Same number as the PAN in UnionPayCardTest's card, so the sales debit this account.
        String card = "6222000011112222";
        server.addAccount(card, null, 50000);
        assertNull(run(l -> YiTongUtil.downTMKByCardId(yt, KEY_CARD, MERCHANT, TERMINAL, l)).error);
        assertNull(run(l -> YiTongUtil.sign(yt, "010", l)).error);

        Outcome sale = null;
        for (String amount : new String[] {"2550", "1200"}) {
            // The scripted card answers the same for any amount; only the PDOL data the reader
            // sends differs.
            sale = tappedFor(false, l -> YiTongUtil.consumeByIC(pos, yt, amount, MERCHANT, TERMINAL, l));
            assertNull(sale.error);
            byte[] icData = server.requests.get(server.requests.size() - 1).bytes(55);
            // Field 55 holds the IC data. 9F02, length 06, eight zeros and the four-digit amount
            // form the 12-digit amount, e.g. 9F0206000000002550.
            assertTrue(HEX.bytesToHex(icData).contains("9F020600000000" + amount));
        }
        // After both sales, 50000 - 2550 - 1200 = 46250 is left.
        assertEquals(50000 - 2550 - 1200, server.account(card).balance);

        byte[] second = sale.item.down;
        // Voiding the second sale (1200) brings the balance to 47450, which the query then
        // reports.
        assertNull(tappedFor(false, l -> YiTongUtil.cheXiaoByIC(pos, yt, MERCHANT, TERMINAL, second, l)).error);
        Outcome balance = tappedFor(false, l -> YiTongUtil.searchBalanceByIC(pos, yt, MERCHANT, TERMINAL, l));
        assertEquals("000000047450", balance.item.result.get(TradingItem.I_BalancAmount_AMOUNT));

        // The card leaves the field right after it is presented.
        Outcome lost = tappedFor(true, l -> YiTongUtil.consumeByIC(pos, yt, "100", MERCHANT, TERMINAL, l));
        assertEquals("IC卡读卡失败", lost.error);
        // The failed read debits nothing, so the balance is still 47450.
        assertEquals(50000 - 2550, server.account(card).balance);
    }
}
