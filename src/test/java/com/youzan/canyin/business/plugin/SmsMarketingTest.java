/*
 * Exercises the SMS marketing plugin against the test API server. openHome seeds the shop's
 * message stock, balance, two packages and two message types, then opens the plugin home. The
 * tests reach every other screen from that home through openFrom. Each test then checks the
 * parameters of the last request a screen sent, or a toast or dialog text when the screen refuses
 * an action.
 */
package com.youzan.canyin.business.plugin;

import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.youzan.canyin.business.plugin.ui.MessageActivity;
import com.youzan.canyin.common.activity.CommonFragmentActivity;
import com.youzan.mobile.zui.item.ItemSwitchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * SMS marketing (canyin://plugin/message): the messages left and the message types, a type's
 * settings, the statistics and their export, buying a package and the top-up records.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsMarketingTest extends PluginTestSupport {

    /**
     * Waits until both the stock count and a type name are shown, so callers can tap entries at
     * once. Balance and prices are in cents: balance 5000 is ¥50.00, package 7 costs 2500, which
     * is ¥25.00, and package 8 costs 9000, more than the balance.
     */
    private MessageActivity openHome() {
        seed("cy.ump.message.shop", "1", "{'stockNum':'120','balance':'5000','package':["
                + "{'id':8,'num':'2000','price':'9000','name':'L'},{'id':7,'num':'500','price':'2500','name':'S'}]}");
        seed("cy.ump.message.switches", "1", "{'type':'birthday','name':'生日祝福','is_open':0,'is_free':0,"
                + "'content':'祝你生日快乐','setTime':true,'start_time':9,'end_time':20}");
        seed("cy.ump.message.switches", "2", "{'type':'recall','name':'老客召回','is_open':1,'is_free':0,"
                + "'content':'好久不见','setTime':true,'start_time':10,'end_time':18}");
        MessageActivity home = openFromAppCentre("短信营销", MessageActivity.class);
        await(() -> shows(home, "剩余短信：120条") && shows(home, "生日祝福"));
        return home;
    }

    /**
     * Taps the entry and builds the activity that the tap started. It then runs the main looper so
     * the new screen's first loads finish before the caller asserts.
     */
    private CommonFragmentActivity openFrom(android.app.Activity from, String text) {
        tap(from, text);
        CommonFragmentActivity opened = openStarted(from);
        idle();
        return opened;
    }

    /**
     * Clicking the row opens a dialog that lists the hours, and the item at position hour is
     * clicked. The list index therefore equals the hour: index 22 is expected to send end_time 22.
     */
    private static void pickHour(View row, int hour) {
        click(row);
        ListView hours = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        hours.performItemClick(hours.getAdapter().getView(hour, null, hours), hour, hour);
        idle();
    }

    @Test
    public void typeSettingsReachTheStandInAndShowOnReturn() {
        MessageActivity home = openHome();
        assertTrue(shows(home, "未开启"));
        CommonFragmentActivity type = openFrom(home, "生日祝福");
        await(() -> shows(type, "祝你生日快乐") && shows(type, "09:00") && shows(type, "20:00"));
        ((ItemSwitchView) type.findViewById(R.id.plugin_message_type_switch)).setSwitchChecked(true);
        pickHour(type.findViewById(R.id.plugin_message_type_end), 22);
        click(type.findViewById(R.id.plugin_message_type_save));
        await(type::isFinishing);
        // The switch turned on is expected as op_type 1. start_time stays at the seeded 9, while
        // end_time carries the picked 22.
        assertEquals("1", lastCall("cy.ump.message.push.type/1.0.0/set").params.get("op_type"));
        assertEquals("birthday", lastCall("cy.ump.message.push.type/1.0.0/set").params.get("type"));
        assertEquals("9", lastCall("cy.ump.message.push.type/1.0.0/set").params.get("start_time"));
        assertEquals("22", lastCall("cy.ump.message.push.type/1.0.0/set").params.get("end_time"));
        // The home drops 未开启 only after the type screen's result is handed back to it.
        returnResult(home, type);
        assertFalse(shows(home, "未开启"));
    }

    @Test
    public void sendingHoursThatDoNotStartBeforeTheyEndAreRefused() {
        CommonFragmentActivity type = openFrom(openHome(), "老客召回");
        await(() -> shows(type, "18:00"));
        // A start of 18 against the seeded end of 18 is not earlier. The save is refused with a
        // toast, no request is sent and the screen stays open.
        pickHour(type.findViewById(R.id.plugin_message_type_start), 18);
        click(type.findViewById(R.id.plugin_message_type_save));
        assertEquals("开始发送时间须早于结束发送时间", ShadowToast.getTextOfLatestToast());
        assertNull(lastCall("cy.ump.message.push.type/1.0.0/set"));
        assertFalse(type.isFinishing());
    }

    @Test
    public void statisticsOfTheLastWeekAreShownAndExported() {
        seed("cy.ump.message.statistic", "1", "{'total':'30','success':'28','pay':'2',"
                + "'list':[{'name':'生日祝福','total':'12'},{'name':'老客召回','total':'18'}]}");
        CommonFragmentActivity statistics = openFrom(openHome(), "发送统计");
        await(() -> shows(statistics, "发送总数：30条"));
        assertTrue(shows(statistics, "成功：28条") && shows(statistics, "失败：2条") && shows(statistics, "18条"));
        // begin_date is today minus seven days, in yyyyMMdd. Locale.US keeps the digits ASCII
        // whatever the default locale is.
        Calendar weekAgo = Calendar.getInstance();
        weekAgo.add(Calendar.DAY_OF_YEAR, -7);
        assertEquals(new SimpleDateFormat("yyyyMMdd", Locale.US).format(weekAgo.getTime()),
                lastCall("cy.ump.message.statistic/1.0.0/get").params.get("begin_date"));

        CommonFragmentActivity export = openFrom(statistics, "导出发送记录");
        tap(export, "近7天");
        type(export.findViewById(R.id.plugin_message_export_email), "boss@shop.example");
        tap(export, "发送到邮箱");
        await(() -> lastCall("cy.ump.message.statistic.email.send/1.0.0/post") != null);
        Map<String, String> sent = lastCall("cy.ump.message.statistic.email.send/1.0.0/post").params;
        assertEquals("boss@shop.example", sent.get("emailAddress"));
        // Times are sent in seconds, so the seven-day range must span 7 × 24 × 3600 = 604800.
        assertEquals(7 * 24 * 3600, Long.parseLong(sent.get("endTime")) - Long.parseLong(sent.get("startTime")));
        await(() -> "发送记录已发到你的邮箱".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void packageIsBoughtWithTheShopBalance() {
        CommonFragmentActivity topUp = openFrom(openHome(), "充值");
        await(() -> shows(topUp, "店铺余额：¥50.00") && shows(topUp, "500条"));
        // Package 8 costs ¥90.00 against a ¥50.00 balance, so a dialog refuses it. Package 7 at
        // ¥25.00 is offered for confirmation instead.
        tap(topUp, "2000条");
        assertEquals("店铺余额不足，请先充值", dialogText());
        tap(topUp, "500条");
        assertEquals("用店铺余额¥25.00购买500条短信？", dialogText());
        confirmDialog();
        await(() -> "充值成功".equals(ShadowToast.getTextOfLatestToast()));
        // The recharge request names the package by its id, 7, not by its message count of 500.
        assertEquals("7", lastCall("cy.ump.message.manual/1.0.0/recharge").params.get("packetId"));
    }

    @Test
    public void topUpRecordsAreReadPageByPage() {
        // Seeds 25 records whose quantities run from 101 to 125, so the first record shows as 101条
        // and the last as 125条.
        for (int i = 1; i <= 25; i++) {
            seed("cy.ump.message.recharge.statistic", String.valueOf(i), "{'recharge_method':'1','recharge_qty':'" + (100 + i)
                    + "','create_time':'2030-01-01 10:00','recharge_price':'500'}");
        }
        CommonFragmentActivity topUp = openFrom(openHome(), "充值");
        CommonFragmentActivity records = openFrom(topUp, "充值记录");
        await(() -> shows(records, "101条"));
        // The first request for the records, not the last one, must ask for page 1.
        assertEquals("1", server.calls.stream().filter(call -> call.api.equals("cy.ump.message.recharge.statistic/1.0.0/get"))
                .findFirst().get().params.get("page"));
        RecyclerView list = (RecyclerView) records.findViewById(R.id.plugin_list);
        // Scrolling to position 19, the twentieth row, must load page 2. After that the adapter
        // holds all 25 records.
        list.scrollToPosition(19);
        await(() -> shows(records, "125条"));
        assertEquals("2", lastCall("cy.ump.message.recharge.statistic/1.0.0/get").params.get("page"));
        assertEquals(25, list.getAdapter().getItemCount());
    }
}
