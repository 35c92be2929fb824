/*
 * Checks SDUtil's stored lists of HuaShi and SiChuan union transactions and its HuaShi order
 * counter, using the Robolectric application context.
 */
package cn.zenvavan.pos.action.util;

import android.content.Context;

import cn.zenvavan.pay.UnionPay.TradingItem;
import cn.zenvavan.pos.vo.HuaShiData;
import cn.zenvavan.pos.vo.SiChuanUnionData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The pending-transaction store and the counters of the POS code. */
@RunWith(RobolectricTestRunner.class)
public class SDUtilTest {
    final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a sale with the given trace and amount. The down bytes end with the trace's sixth
     * character, e.g. trace 000002 gives {1, 2, '2'}, so each item's bytes differ.
     */
    static TradingItem item(String trace, String amount) {
        TradingItem item = new TradingItem(TradingItem.TYPE_XiaoFei);
        item.putResult(TradingItem.I_SystemTraceAuditNumber, trace);
        item.putResult(TradingItem.I_AmounOfTransactions, amount);
        item.down = new byte[] {1, 2, (byte) trace.charAt(5)};
        return item;
    }

    @Test
    public void storeKeepsTransactionsUntilDeletedAndCountsOrders() {
        SDUtil.init(context);
        SDUtil.addHuaShiData(context, new HuaShiData(item("000001", "000000000100")));
        SDUtil.addHuaShiData(context, new HuaShiData(item("000002", "000000000200")));
        ArrayList<HuaShiData> kept = SDUtil.getHuashiData(context);
        // Items come back in the order they were added.
        assertEquals(2, kept.size());
        assertEquals("000000000200", kept.get(1).getAmount());
        assertArrayEquals(new byte[] {1, 2, '2'}, kept.get(1).getDown());

        // Deleting with a newly built item of the same trace and amount removes the stored one, so
        // the same object is not needed. The item left behind reports its trace as the order
        // number.
        SDUtil.delHuaShiData(context, new HuaShiData(item("000001", "000000000100")));
        assertEquals("000002", SDUtil.getHuashiData(context).get(0).getOrderNo());
        assertEquals(1, SDUtil.getHuashiData(context).size());

        SDUtil.addSCUnionData(context, new SiChuanUnionData(item("000007", "000000000100")));
        // The amount differs from the stored entry, yet the delete still empties the list, so this
        // match does not depend on the amount.
        SDUtil.delSCUnionData(context, new SiChuanUnionData(item("000007", "000000009999")));
        assertTrue(SDUtil.getSCUnionData(context).isEmpty());

        // Writes one more than the current counter and reads that value back.
        int next = SDUtil.getHuaShiOrderNumber();
        SDUtil.saveHuaShiOrderNumber(next + 1);
        assertEquals(next + 1, SDUtil.getHuaShiOrderNumber());
    }
}
