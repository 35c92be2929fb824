/*
 * Runs each PBOCBusiness card operation end to end against the acquirer server set up in
 * LandiTerminalTest. The operation is started on the activity, the card is inserted or tapped and
 * the PIN typed; the test then checks the request the acquirer got, the account balance and the
 * last toast. Working keys are loaded first wherever the host is reached. The EC balance and card
 * read tests skip them, since neither contacts the host.
 */
package com.britetra.huiyuanbao.pay;

import android.app.Dialog;
import android.os.Bundle;

import com.britetra.huiyuanbao.pay.Bean.PBOCBusiness;
import com.britetra.huiyuanbao.pay.Bean.PBOCService;
import com.landicorp.android.eptapi.device.InsertCardReader;
import com.landicorp.android.eptapi.device.RFCardReader;
import com.landicorp.android.eptapi.utils.BytesUtil;
import com.landicorp.pbocengine.parameter.AidParameterManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.AcquirerServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The card operations of PBOCBusiness: online balance and sale through the acquirer, EC balance, card read. */
@RunWith(RobolectricTestRunner.class)
public class PBOCBusinessTest extends LandiTerminalTest {

    /**
     * Compares with the latest toast only, so an earlier toast with the same text does not count
     * and a later one hides it.
     */
    private static boolean toasted(String text) {
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onlineBalanceInquiry() throws Exception {
        loadWorkingKeys();
        new PBOCBusiness().queryBalance(activity);
        InsertCardReader.a().insert(CHIP);
        typePin("123456");
        // The wait ends once a progress dialog exists and is no longer showing; a null dialog
        // means the operation has not put one up yet.
        await(() -> {
            Dialog progress = ShadowDialog.getLatestDialog();
            return progress != null && !progress.isShowing();
        });

        // Field 3 carries the processing code, 22 the entry mode and 23 the card sequence number,
        // matching the CARD_SN of 001 read in cardReadNeedsAnApplicationTheTerminalTakes. Field 35
        // must differ from the plain track 2 because it travels encrypted, and field 55 must carry
        // the chip data.
        AcquirerServer.Message request = server.requests.get(0);
        assertEquals("0200", request.type);
        assertEquals("310000", request.get(3));
        assertEquals(CARD, request.get(2));
        assertEquals("051", request.get(22));
        assertEquals("001", request.get(23));
        assertNotEquals(CHIP_TRACK2.replace('=', 'D'), request.get(35));
        assertNotNull(request.bytes(55));
        // The host answered 00: there is nothing to report.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saleOnAChipCard() throws Exception {
        loadWorkingKeys();
        new PBOCBusiness().sale(activity);
        InsertCardReader.a().insert(CHIP);
        typePin("123456");
        await(() -> toasted("IC卡消费交易成功"));

        // The sale amount is 100 in the smallest unit: field 4 carries it as 12 zero-padded
        // digits, and the account drops from 100000 to 99900.
        assertEquals(100000 - 100, server.account(CARD).balance);
        assertEquals("000000000100", server.requests.get(0).get(4));
    }

    @Test
    public void refusedSaleShowsTheHostsMessage() throws Exception {
        loadWorkingKeys();
        new PBOCBusiness().sale(activity);
        InsertCardReader.a().insert(CHIP);
        // 654321 is not the 123456 the account holds, so the host refuses and nothing is taken;
        // the toast carries the host's own answer text.
        typePin("654321");
        await(() -> toasted("密码错"));
        assertEquals(100000, server.account(CARD).balance);
    }

    @Test
    public void keysThatTheMasterKeyDidNotCarryAreRefused() throws Exception {
        // Changed before loadWorkingKeys, so the working keys are encrypted under this key while
        // the PIN pad still holds MASTER_KEY from startTerminal. The pad therefore recovers
        // different keys, and its MAC does not match the one the acquirer computes.
        terminal.masterKey = BytesUtil.a("FEDCBA98765432100123456789ABCDEF");
        loadWorkingKeys();
        new PBOCBusiness().sale(activity);
        InsertCardReader.a().insert(CHIP);
        typePin("123456");
        await(() -> toasted("终端MAC校验错"));
        assertEquals(100000, server.account(CARD).balance);
    }

    @Test
    public void quickPassSaleOnAContactlessCard() throws Exception {
        loadWorkingKeys();
        new PBOCBusiness().quickSale(activity);
        // Tapped on the contactless reader instead of inserted; the same PIN step follows and the
        // same 100 is charged.
        RFCardReader.a().tap(CHIP);
        typePin("123456");
        await(() -> toasted("闪付交易成功"));
        assertEquals(100000 - 100, server.account(CARD).balance);
    }

    @Test
    public void electronicCashBalanceIsReadOffline() {
        // No loadWorkingKeys and no PIN: the balance comes from the card itself, and the empty
        // request list shows the host was not asked.
        new PBOCBusiness().queryEcBalance(activity);
        InsertCardReader.a().insert(CHIP);
        await(() -> toasted("EC余额:100.00"));
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void cardReadNeedsAnApplicationTheTerminalTakes() {
        Bundle[] read = new Bundle[1];
        String[] error = new String[1];
        PBOCService.ReadCardListener listener = new PBOCService.ReadCardListener() {
            @Override
            public void onCardRead(Bundle cardData) {
                read[0] = cardData;
            }

            @Override
            public void onError(int errorCode, String message) {
                error[0] = errorCode + ":" + message;
            }

            @Override
            public void onIcCardDetected() {
            }

            @Override
            public void onMagCardDetected() {
            }

            @Override
            public void onCancelled() {
            }
        };
        // Inserted before readCard starts, so the read finds a card already present.
        InsertCardReader.a().insert(CHIP);
        new PBOCBusiness().readCard(activity, listener);
        await(() -> read[0] != null);
        assertEquals(CARD, read[0].getString("PAN"));
        assertEquals("001", read[0].getString("CARD_SN"));

        // With no AIDs left, the terminal takes no application on the card. The card stays
        // inserted and the listener is reused, so the wait is on error[0], because read[0] is
        // already set from the first read.
        AidParameterManager.getInstance().clear();
        new PBOCBusiness().readCard(activity, listener);
        await(() -> error[0] != null);
        assertEquals("2:终端不支持卡片应用", error[0]);
    }
}
