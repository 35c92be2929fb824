/*
 * Covers the paid reward screens reached from the app centre. It creates an activity, which
 * refuses to save until a coupon is added, and edits a seeded one. Each time it checks the edit
 * request's parameters and the reloaded list.
 */
package com.youzan.canyin.business.plugin;

import com.youzan.canyin.business.plugin.ui.PaidRewardActivity;
import com.youzan.canyin.common.activity.CommonFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Paid reward (支付有礼, canyin://plugin/paid_reward): the activity, setting one up and editing it. */
@RunWith(RobolectricTestRunner.class)
public class PaidRewardTest extends PluginTestSupport {

    /**
     * The edit test checks how these fields show: meet 3000 as 订单满30.00元, scenes '1,2' as two
     * payment scenes, and activityStatus 3 as 进行中.
     */
    private void seedActivity() {
        seed("cy.ump.coupon", "2001", String.format(CouponTest.COUPON, "2001", "Ten off"));
        seed("cy.ump.paidreward", "7", "{'id':7,'startAt':'2030-01-01 10:00:00','endAt':'2030-02-01 10:00:00',"
                + "'meetCondition':1,'meet':3000,'scenes':'1,2','activityStatus':3,'promotionId':2001,"
                + "'promotion':" + String.format(CouponTest.COUPON, "2001", "Ten off") + "}");
    }

    @Test
    public void newActivityWithItsCouponReachesTheStandInAndShowsOnReturn() {
        PaidRewardActivity reward = openFromAppCentre("支付有礼", PaidRewardActivity.class);
        await(() -> shows(reward, "暂无活动"));
        tap(reward, "设置支付有礼");
        CommonFragmentActivity edit = openStarted(reward);
        pickTimes(edit);
        type(edit.findViewById(R.id.plugin_paid_reward_meet), "20");
        click(edit.findViewById(R.id.plugin_paid_reward_save));
        // With a meet amount but no coupon, save stops at a toast and sends no edit call.
        assertEquals("请先添加优惠券", ShadowToast.getTextOfLatestToast());
        assertNull(lastCall("cy.ump.paidreward/1.0.0/edit"));

        click(edit.findViewById(R.id.plugin_paid_reward_coupon_create));
        fillCouponForm(edit, openStarted(edit), "Pay gift", "6");
        click(edit.findViewById(R.id.plugin_paid_reward_save));
        await(edit::isFinishing);
        Map<String, String> saved = lastCall("cy.ump.paidreward/1.0.0/edit").params;
        assertEquals(records("cy.ump.coupon").keySet().iterator().next(), saved.get("promotionId"));
        // The typed 20 goes out as 2000, the amount in cents.
        assertEquals("2000", saved.get("meet"));
        // No scene was picked on screen, yet the request carries 1,2,3.
        assertEquals("1,2,3", saved.get("scenes"));
        await(() -> shows(reward, "支付条件：订单满20.00元") && shows(reward, "6.00元无门槛券"));
        // The 50 left is the total that fillCouponForm types.
        assertTrue(shows(reward, "剩余50张"));
    }

    @Test
    public void editedActivityReachesTheStandInAndShowsOnReturn() {
        seedActivity();
        PaidRewardActivity reward = openFromAppCentre("支付有礼", PaidRewardActivity.class);
        await(() -> shows(reward, "支付条件：订单满30.00元"));
        assertTrue(shows(reward, "支付场景：外卖、堂食"));
        assertTrue(shows(reward, "进行中"));
        assertTrue(shows(reward, "满50.00元减10.00元"));
        // Tapping the condition line opens the edit screen of the seeded activity, which already
        // holds its coupon.
        tap(reward, "订单满30.00元");
        CommonFragmentActivity edit = openStarted(reward);
        assertTrue(shows(edit, "Ten off"));
        type(edit.findViewById(R.id.plugin_paid_reward_meet), "45");
        click(edit.findViewById(R.id.plugin_paid_reward_save));
        await(edit::isFinishing);
        Map<String, String> saved = lastCall("cy.ump.paidreward/1.0.0/edit").params;
        // An edit carries the activity id 7 and keeps the seeded coupon 2001 when no new coupon is
        // made.
        assertEquals("7", saved.get("activityId"));
        assertEquals("2001", saved.get("promotionId"));
        await(() -> shows(reward, "支付条件：订单满45.00元"));
    }
}
