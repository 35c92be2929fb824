package cn.zenvavan.pay.UnionPay.channel;

import cn.zenvavan.AcquirerTest;
import cn.zenvavan.pay.UnionPay.CardInfo;
import cn.zenvavan.pay.UnionPay.PosConfig;
import cn.zenvavan.pay.UnionPay.TradingItem;
import cn.zenvavan.pos.posImpl.WangPos;

import com.unionpay.cloudpos.impl.HEX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.AcquirerServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The TongLian channel: its ASCII messages with the chained MAC, which the host checks both ways. */
@RunWith(RobolectricTestRunner.class)
public class TongLianTest extends AcquirerTest {

    @Test
    public void signInAndBalanceWithTheChainedMac() throws Exception {
        AcquirerServer.Terminal t = server.addTerminal(AcquirerServer.TONGLIAN, "K2000300264", "000000000000000",
                "通联商户", "00000000000000000000000000000000");
        // Same value as the key passed to doDownloadTMK below.
        t.transferKey = HEX.hexToBytes("0123456789ABCDEF0123456789ABCDEF");
        server.addAccount("6222000011112222", null, 777);
        WangPos pos = new WangPos(context, new PosConfig("Channel=TongLian\nServer = 203.0.113.20:9901\n"));
        // Starts with no master key stored, so the download below is what supplies it.
        pos.delMasterKey(context);
        pos.setParam("TerminalNo", "K2000300264");
        pos.setParam("MerchantNo", "000000000000000");
        TongLian lian = new TongLian(pos);

        assertTrue(lian.doDownloadTMK("0123456789ABCDEF0123456789ABCDEF", null).isSuccess);
        assertTrue(lian.doQianDao("000").isSuccess);
        CardInfo card = new CardInfo();
        card.magneticCardData2 = "6222000011112222=25121010000000000";
        TradingItem balance = lian.doChaXunYuE(card);
        assertTrue(String.valueOf(balance.respCode), balance.isSuccess);
        // The account's 777 comes back as a 12-digit amount.
        assertEquals("000000000777", balance.result.get(TradingItem.I_BalancAmount_AMOUNT));
        assertEquals("0200", server.requests.get(server.requests.size() - 1).type);

        // Giving the host a different MAC key for this terminal breaks the match with the key the
        // terminal holds. The next query then ends with response code A0 instead of success.
        server.terminal("K2000300264").mak = HEX.hexToBytes("0101010101010101");
        assertEquals("A0", lian.doChaXunYuE(card).respCode.code);
    }
}
