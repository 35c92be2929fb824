/*
 * Checks the three revenue lists against seeded server records: each list's request parameters,
 * how its rows render, and which detail screen a tapped row opens. The income list is opened
 * directly. The pending and frozen lists share one activity, chosen by an int extra through the
 * list helper. Some details show only the row's own data and are asserted at once, while others
 * fetch a trade record first and are awaited.
 */
package com.youzan.canyin.business.asset;

import android.app.Activity;
import android.content.Intent;

import com.youzan.canyin.business.asset.ui.CommonRevenueListActivity;
import com.youzan.canyin.business.asset.ui.IncomeListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The revenue lists that the overview opens, each paged from the API, and their details. */
@RunWith(RobolectricTestRunner.class)
public class RevenueListsTest extends AssetTestSupport {

    /**
     * The type extra picks the list: 1 gives the pending-settlement list and 2 the frozen list, as
     * the tests' titles show.
     */
    private Activity list(int type) {
        return open(new Intent(context, CommonRevenueListActivity.class).putExtra("revenue_list_type_key", type));
    }

    @Test
    public void incomeListOpensAnEntryAndAWithdrawalTrade() {
        // in_out '1' marks an incoming row, shown with a plus sign as "+88.00". in_out '2' marks
        // an outgoing row, shown as "-500.00".
        records(server, "cy.money.trades").put("1", json("{'id':1,'water_no':'W1001','money':'88.00','balance':'1088.00','in_out':'1',"
                + "'change_type_name':'订单入账','channel_name':'微信支付','from_to':'王五','target_id':'E2017','create_time':1500000000}"));
        records(server, "cy.money.trades").put("2", json("{'id':2,'water_no':'W1002','money':'500.00','balance':'588.00','in_out':'2',"
                + "'change_type_name':'提现','channel_name':'银行卡','create_time':1500003600}"));
        // The trade record is keyed by the row's water_no, W1002, which the detail screen sends as
        // trade_no.
        records(server, "pay.trade").put("W1002", json("{'detail_url':'','trade_detail':[{'tid':'W1002','money':'500.00','in_out':2,"
                + "'type_name':'提现','order_name':'订单编号','create_time':'1500003600','update_time':'1500007200',"
                + "'from_to':'招商银行(2222)','state_name':'已到账','trade_channel':'银行卡'}]}"));
        Activity incomes = open(new Intent(context, IncomeListActivity.class));
        await(() -> shows(incomes, "订单入账"));
        assertTrue(shows(incomes, "+88.00"));
        assertTrue(shows(incomes, "-500.00"));
        // The list's first request asks for page 1.
        assertTrue(called("cy.money/1.0.0/trades", "page", "1"));

        // The income row's detail shows the row's own water number, balance and target id without
        // waiting, so it makes no further request.
        click(incomes, "订单入账");
        Activity income = next(incomes);
        assertTrue(shows(income, "W1001"));
        assertTrue(shows(income, "收入金额（元）"));
        assertTrue(shows(income, "1088.00"));
        assertTrue(shows(income, "E2017"));

        // The withdrawal row opens the trade detail instead. Its state and counterpart come from
        // the fetched trade record, so they are awaited.
        click(incomes, "-500.00");
        Activity trade = next(incomes);
        assertEquals("交易明细", trade.getTitle().toString());
        await(() -> shows(trade, "已到账"));
        assertTrue(called("pay.trade/1.0.0/get", "trade_no", "W1002"));
        assertTrue(shows(trade, "招商银行(2222)"));
        assertTrue(shows(trade, "订单号"));
    }

    @Test
    public void pendingSettlementListOpensItsTradeDetail() {
        // Pending rows are keyed 1 and 2, and each has an order_no and a separate trade_no.
        records(server, "cy.money.undonetrades").put("1", json("{'order_no':'E100','trade_no':'T100','money':'30.00','name':'堂食订单',"
                + "'item_name':'宫保鸡丁','create_time':'2017-07-14 10:00'}"));
        records(server, "cy.money.undonetrades").put("2", json("{'order_no':'E101','trade_no':'T101','money':'45.50','name':'外卖订单',"
                + "'item_name':'鱼香肉丝','create_time':'2017-07-14 11:00'}"));
        // The trade record is keyed by trade_no T100, not order_no E100, because the detail
        // request sends the trade number.
        records(server, "pay.trade").put("T100", json("{'detail_url':'https://trade.example/detail?order_number=E100&kdt_id=1',"
                + "'trade_detail':[{'tid':'E100','type':10,'type_name':'订单收入','money':'30.00','in_out':1,'order_name':'订单号',"
                + "'create_time':'1500000000','state_name':'待结算','trade_channel':'微信支付','from_to':'李四'}]}"));
        Activity pending = list(1);
        assertEquals("待结算金额", pending.getTitle().toString());
        await(() -> shows(pending, "外卖订单"));
        assertTrue(shows(pending, "¥30.00"));
        // The pending list asks only for trades whose status is "doing".
        assertTrue(called("cy.money/2.0.0/undonetrades", "status", "doing"));

        click(pending, "堂食订单");
        Activity detail = next(pending);
        // The state "待结算" comes from the fetched record, so it is awaited. The item name "宫保鸡丁"
        // exists only in the list row.
        await(() -> shows(detail, "待结算"));
        assertTrue(called("pay.trade.detail/1.0.0/get", "trade_no", "T100"));
        assertTrue(shows(detail, "订单收入"));
        assertTrue(shows(detail, "宫保鸡丁"));
        // The seeded detail_url goes with the "查看订单详情" link the test expects.
        assertTrue(shows(detail, "查看订单详情"));
    }

    @Test
    public void frozenListOpensAnEntry() {
        // freeze 500000 is shown as "¥5000.00", so the amount is read in hundredths: 500000 / 100
        // = 5000.00.
        records(server, "pay.freeze").put("1", json("{'id':1,'freeze':500000,'water_no':7001,'freeze_type':4,"
                + "'freeze_type_name':'维权冻结','create_time':1500000000,'desc':'订单维权中','detail_url':'https://trade.example/r/1'}"));
        records(server, "pay.freeze").put("2", json("{'id':2,'freeze':120000,'water_no':7002,'freeze_type':2,"
                + "'freeze_type_name':'提现冻结','create_time':1500003600}"));
        Activity frozen = list(2);
        assertEquals("冻结金额", frozen.getTitle().toString());
        await(() -> shows(frozen, "提现冻结"));
        assertTrue(shows(frozen, "¥5000.00"));
        // The frozen list asks for 20 entries per page.
        assertTrue(called("pay.freeze.list/1.0.0/get", "page_size", "20"));

        click(frozen, "维权冻结");
        Activity detail = next(frozen);
        // The frozen detail takes everything from the row, namely its water_no 7001, amount, desc
        // and link, with no request of its own.
        assertTrue(shows(detail, "7001"));
        assertTrue(shows(detail, "¥5000.00"));
        assertTrue(shows(detail, "订单维权中"));
        assertTrue(shows(detail, "查看订单详情"));
    }
}
