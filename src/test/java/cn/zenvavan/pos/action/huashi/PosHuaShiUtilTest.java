/*
 * Runs PosHuaShiUtil jobs end to end against the AcquirerServer from AcquirerTest. Before each
 * test it registers terminal 77777770 and a card account holding 100000 (1000.00 in the balance
 * query), clears the WangPos master key and reversal file, and wraps the POS in a HuaShi channel.
 * All tests but the first call signIn, which runs downTMK and then sign. Each job runs through
 * run, whose Outcome carries either the error text or the resulting TradingItem. Assertions check
 * the client result together with the server's balances, holds, journal and request log.
 */
package cn.zenvavan.pos.action.huashi;

import android.app.Activity;
import android.os.Bundle;

import cn.zenvavan.AcquirerTest;
import cn.zenvavan.pay.UnionPay.CardInfo;
import cn.zenvavan.pay.UnionPay.PosConfig;
import cn.zenvavan.pay.UnionPay.RespCode;
import cn.zenvavan.pay.UnionPay.TradingItem;
import cn.zenvavan.pay.UnionPay.UnionPayUtil;
import cn.zenvavan.pay.UnionPay.channel.AChannel;
import cn.zenvavan.pay.UnionPay.channel.HuaShi;
import cn.zenvavan.pay.Util;
import cn.zenvavan.pos.posImpl.IWangPos;
import cn.zenvavan.pos.posImpl.WangPos;
import cn.zenvavan.pos.sdk.MagneticReader;
import cn.zenvavan.pos.sdk.impl.WeiposImpl;
import cn.zenvavan.pos.vo.HuaShiData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import stubserver.AcquirerServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The HuaShi jobs through PosHuaShiUtil, on a WangPos terminal, against the acquirer stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PosHuaShiUtilTest extends AcquirerTest {
    /**
     * The track-2 string is the card number, '=', then the remaining track data; the swipe result
     * is compared with it.
     */
    static final String CARD = "6227594325183289";
    static final String TRACK2 = CARD + "=17031010000001800000";
    /**
     * Given to the server terminal as bytes and to downTMK as hex text, so both sides share one
     * transfer key.
     */
    static final String TRANSFER_KEY = "11111111111111112222222222222222";

    WangPos pos;
    HuaShi huaShi;

    @Before
    public void terminal() throws Exception {
        // Registers on the server the same terminal and merchant numbers that setParam below
        // writes into the POS, so requests come from a known terminal.
        AcquirerServer.Terminal t = server.addTerminal(AcquirerServer.HUASHI, "77777770", "555555555555555",
                "小面馆", "31313131313131314040404040404040");
        t.transferKey = com.unionpay.cloudpos.impl.HEX.hexToBytes(TRANSFER_KEY);
        // Account with PIN 123456 and balance 100000, the figure every balance assertion starts
        // from.
        server.addAccount(CARD, "123456", 100000);
        WeiposImpl.as().init(context, AcquirerTest.NO_LISTENER);
        pos = new WangPos(context, new PosConfig(PosHuaShiUtil.HuaShiConf_Test));
        // Deleting the master key and emptying the reversal file gives each test the same start,
        // whatever files the previous test left.
        pos.delMasterKey(context);
        pos.writeFile(AChannel.CHONGZHENG_FILE, new byte[0]);
        pos.setParam("TerminalNo", "77777770");
        pos.setParam("MerchantNo", "555555555555555");
        huaShi = new HuaShi(pos);
    }

    /** The master key download, then the sign-in, as an installer would. */
    void signIn() {
        // downTMK must come first; signInNeedsTheMasterKeyDownload shows sign failing without it.
        assertTrue(run(l -> PosHuaShiUtil.downTMK(huaShi, TRANSFER_KEY, l)).error == null);
        assertTrue(run(l -> PosHuaShiUtil.sign(huaShi, "010", l)).error == null);
    }

    /** Swipes until the swipe task has read the card. */
    String swipe() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the anonymous callback store a value; it receives the card data
        // or the error message, whichever callback fires.
        String[] read = new String[1];
        PosUtil.swipingCard(activity, new AsyncTaskGetBankCardInfo.OnGetCardNo() {
            @Override
            public void onSuccess(String cardInfo) {
                read[0] = cardInfo;
            }

            @Override
            public void onFail(String errorMsg) {
                read[0] = errorMsg;
            }
        });
        MagneticReader reader = WeiposImpl.as().openMagneticReader();
        // The swipe is repeated until a callback has filled read[0], because the swipe task may
        // not be listening at the first swipe.
        await(() -> {
            reader.swipe(null, TRACK2, null);
            return read[0] != null;
        });
        return read[0];
    }

    CardInfo card(String track, String pin) {
        CardInfo ci = new CardInfo();
        ci.magneticCardData2 = track;
        ci.pin = pin;
        // The PIN given here is what the host checks, so passing a wrong PIN is how the bad-PIN
        // case is built.
        return pos.encrypt(ci);
    }

    @Test
    public void signInNeedsTheMasterKeyDownload() throws Exception {
        // With no master key the host refuses the sign-in, and the POS still reports no master
        // key.
        Outcome refused = run(l -> PosHuaShiUtil.sign(huaShi, "010", l));
        assertTrue(refused.error, refused.error.contains("校验错"));
        assertFalse(pos.isHasMasterKey(context));

        Outcome tmk = run(l -> PosHuaShiUtil.downTMK(huaShi, TRANSFER_KEY, l));
        assertNull(tmk.error);
        assertTrue(pos.isHasMasterKey(context));
        // The merchant name registered on the server reaches the POS through the key download.
        assertEquals("小面馆", pos.getMerchantName());
        assertNull(run(l -> PosHuaShiUtil.sign(huaShi, "010", l)).error);
    }

    @Test
    public void saleOnASwipedCardThenItsVoid() {
        signIn();
        String track = swipe();
        assertEquals(TRACK2, track);
        CardInfo card = card(track, "123456");

        Outcome sale = run(l -> PosHuaShiUtil.consume(card, huaShi, "2550", l));
        assertNull(sale.error);
        assertEquals(CARD, sale.item.result.get(TradingItem.I_PrimaryAccountNumber));
        // Amounts are strings in the smallest unit: 100000 - 2550 leaves 97450 on the account.
        assertEquals(100000 - 2550, server.account(CARD).balance);

        // The void sends the card together with the sale's returned data, restores the full
        // balance, and is the second journal entry.
        Outcome reversal = run(l -> PosHuaShiUtil.chexiao(card, huaShi, sale.item.down, l));
        assertNull(reversal.error);
        assertEquals(100000, server.account(CARD).balance);
        assertEquals("void", server.journal.get(1).kind);
    }

    @Test
    public void balanceQuery() {
        signIn();
        Outcome balance = run(l -> PosHuaShiUtil.searchBalance(card(TRACK2, "123456"), huaShi, l));
        assertNull(balance.error);
        // The server's 100000 shows as 1000.00 once the balance field is decoded.
        assertEquals("储蓄账户:人民币 C 1000.00元\n",
                Util.decodeBalancAmount(balance.item.result.get(TradingItem.I_BalancAmount)));
    }

    @Test
    public void hostRefusesAWrongMacAWrongPinAndAnUnknownTerminal() {
        signIn();
        // Zeroing the server's MAC key makes the next MAC check fail; the sign-in that follows
        // must succeed before the PIN case runs.
        server.terminal("77777770").mak = new byte[8];
        Outcome badMac = run(l -> PosHuaShiUtil.consume(card(TRACK2, "123456"), huaShi, "100", l));
        assertEquals("A0:MAC校验错", badMac.error);

        assertNull(run(l -> PosHuaShiUtil.sign(huaShi, "010", l)).error);
        Outcome badPin = run(l -> PosHuaShiUtil.consume(card(TRACK2, "654321"), huaShi, "100", l));
        assertEquals("55:密码错", badPin.error);
        // A refused PIN leaves the balance untouched.
        assertEquals(100000, server.account(CARD).balance);

        pos.setParam("TerminalNo", "77777779");
        assertEquals("97:终端未登记", run(l -> PosHuaShiUtil.sign(huaShi, "010", l)).error);
    }

    @Test
    public void saleWithoutAnAnswerIsReversed() throws Exception {
        signIn();
        CardInfo card = card(TRACK2, "123456");
        // The server withholds answers, so the sale times out and its reversal stays in the
        // reversal file.
        server.loseAnswers = 2;
        Outcome sale = run(l -> PosHuaShiUtil.consume(card, huaShi, "3000", l));
        assertEquals("交易超时,主机无应答", sale.error);
        assertEquals(100000, server.account(CARD).balance);

        // Reads back the stored reversal, decodes it through the channel and prints its slip with
        // response code 98; the slip masks the middle of the card number and shows 3000 as 30.00.
        PosHuaShiUtil.printChongZhengError(
                huaShi.decode(UnionPayUtil.readChongZheng(pos.readFile(AChannel.CHONGZHENG_FILE)).data),
                TradingItem.TYPE_XiaoFei, RespCode.get("98"));
        String slip = WeiposImpl.as().openLatticePrinter().printed.get(0);
        assertTrue(slip, slip.contains("卡号:622759******3289") && slip.contains("交易金额:30.00"));

        RespCode[] reversed = new RespCode[1];
        // chongzhengOnce reports through the callback, so the result is awaited; the server's last
        // request must be a 0400 message, and no reversal is left pending afterwards.
        PosHuaShiUtil.chongzhengOnce(huaShi, r -> reversed[0] = r);
        await(() -> reversed[0] != null);
        assertTrue(reversed[0].isSuccess());
        assertEquals("0400", server.requests.get(server.requests.size() - 1).type);
        assertNull(huaShi.autoChongZhengOnce());
    }

    @Test
    public void saleIsNotSentWhenItsReversalCannotBeKept() {
        signIn();
        // Request count before the sale, to show that the sale is never sent.
        int sent = server.requests.size();
        File kept = new File(IWangPos.newFilePath, AChannel.CHONGZHENG_FILE);
        kept.delete();
        // A directory at the reversal file's path makes saving the reversal fail.
        kept.mkdirs();
        try {
            Outcome sale = run(l -> PosHuaShiUtil.consume(card(TRACK2, "123456"), huaShi, "3000", l));
            assertEquals("冲正数据保存失败", sale.error);
        } finally {
            // Deleted in finally so the directory cannot affect later tests.
            kept.delete();
        }
        assertEquals(sent, server.requests.size());
        assertEquals(100000, server.account(CARD).balance);
    }

    @Test
    public void preAuthorisationThenItsCompletion() {
        signIn();
        CardInfo card = card(TRACK2, "123456");
        Outcome pre = run(l -> PosHuaShiUtil.preAuth(card, "5000", huaShi, l));
        assertNull(pre.error);
        // A pre-authorisation of 5000 places a hold instead of debiting.
        assertEquals(5000, server.account(CARD).held);

        Bundle amount = new Bundle();
        // Completing for 4200 against the 5000 hold releases the whole hold and debits only 4200,
        // leaving 95800.
        amount.putString(AsyncPosHuaShiPreAuthFinish.EXTRA_AMOUNT, "4200");
        Outcome done = run(l -> PosHuaShiUtil.preAuthFinish(huaShi, new HuaShiData(pre.item), amount, card, l));
        assertNull(done.error);
        assertEquals(0, server.account(CARD).held);
        assertEquals(100000 - 4200, server.account(CARD).balance);
    }

    @Test
    public void paymentCodeSaleItsStateAndRefund() {
        signIn();
        // A payment-code account with no PIN and 5000; the 1200 sale leaves 3800.
        server.addAccount("281234567890123456", null, 5000);
        Outcome sale = run(l -> PosHuaShiUtil.doXiaoFeiByZhiFuBaoOrWeiXinCode("281234567890123456", "1200", huaShi, l));
        assertNull(sale.error);
        // The channel order number identifies the sale for the state query and the refund.
        String order = sale.item.result.get(TradingItem.I_ChannelOrderNo);
        assertEquals(3800, server.account("281234567890123456").balance);

        assertNull(run(l -> PosHuaShiUtil.checkResultOnce(order, "1200", huaShi, l)).error);
        assertNull(run(l -> PosHuaShiUtil.refund(order, "1200", huaShi, l)).error);
        assertEquals(5000, server.account("281234567890123456").balance);
        // Once the full 1200 has been refunded, even 1 more is over the limit.
        assertEquals("61:超出金额限制", run(l -> PosHuaShiUtil.refund(order, "1", huaShi, l)).error);
    }
}
