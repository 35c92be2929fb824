package cn.zenvavan.pos.action.yitong;

import cn.zenvavan.AcquirerTest;
import cn.zenvavan.pay.UnionPay.PosConfig;
import cn.zenvavan.pay.UnionPay.TradingItem;
import cn.zenvavan.pay.UnionPay.channel.YiTong;
import cn.zenvavan.pos.posImpl.YiTongPos;
import cn.zenvavan.pos.sdk.MagneticReader;
import cn.zenvavan.pos.sdk.impl.WeiposImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.AcquirerServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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
        pos.setParam("MainKey", "");
        pos.setParam("TerminalNo", TERMINAL);
        pos.setParam("MerchantNo", MERCHANT);
        yt = new YiTong(pos);
    }

    /** Runs a card action, swiping until its task has read the card. */
    Outcome swipedFor(java.util.function.Consumer<Outcome> action) {
        Outcome outcome = new Outcome();
        action.accept(outcome);
        MagneticReader reader = WeiposImpl.as().openMagneticReader();
        await(() -> {
            reader.swipe(null, TRACK2, null);
            return outcome.done;
        });
        return outcome;
    }

    @Test
    public void keyCardMasterKeyThenSignInSaleVoidAndBalance() {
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

        assertNull(swipedFor(l -> YiTongUtil.cheXiaoByMC(MERCHANT, TERMINAL, pos, yt, sale.item.down, l)).error);
        assertEquals(50000, server.account(CARD).balance);

        Outcome balance = swipedFor(l -> YiTongUtil.searchBalanceByMC(yt, MERCHANT, TERMINAL, pos, l));
        assertEquals("000000050000", balance.item.result.get(TradingItem.I_BalancAmount_AMOUNT));
    }
}
