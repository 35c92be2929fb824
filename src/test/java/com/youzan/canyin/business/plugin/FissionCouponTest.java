/*
 * Exercises the fission coupon screens opened from the app centre, through the PluginTestSupport
 * helpers. One test builds an activity through the detail, coupon form and count screens, passing
 * each result back by hand, then checks the save request and the reloaded list. The other test
 * seeds an activity and ends it.
 */
package com.youzan.canyin.business.plugin;

import com.youzan.canyin.business.plugin.ui.FissionCouponListActivity;
import com.youzan.canyin.common.activity.CommonFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Fission coupons (canyin://plugin/fission_coupon): the activity, setting one up with its coupon, ending it. */
@RunWith(RobolectricTestRunner.class)
public class FissionCouponTest extends PluginTestSupport {

    /**
     * The activity points at coupon 2001 through refActivityId and also embeds that coupon's JSON;
     * quantity 10 is the count the list shows.
     */
    private void seedActivity() {
        seed("cy.ump.coupon", "2001", String.format(CouponTest.COUPON, "2001", "Ten off"));
        seed("cy.ump.fission", "2001", "{'id':31,'startTime':'2030-01-01 10:00:00','endTime':'2030-02-01 10:00:00',"
                + "'quantity':10,'status':1,'refActivityId':2001,'promoCardInfo':" + String.format(CouponTest.COUPON, "2001", "Ten off") + "}");
    }

    @Test
    public void newActivityWithItsCouponReachesTheStandInAndShowsOnReturn() {
        FissionCouponListActivity fission = openFromAppCentre("裂变优惠券", FissionCouponListActivity.class);
        await(() -> shows(fission, "暂无活动"));
        tap(fission, "设置裂变优惠券");
        CommonFragmentActivity detail = openStarted(fission);
        click(detail.findViewById(R.id.fission_coupon_coupon_create));
        fillCouponForm(detail, openStarted(detail), "Share gift", "8");
        assertTrue(shows(detail, "Share gift"));
        click(detail.findViewById(R.id.fission_coupon_count));
        CommonFragmentActivity count = openStarted(detail);
        // The count screen's choice of five reaches the detail screen only once returnResult hands
        // it back.
        tap(count, "5张");
        returnResult(detail, count);
        pickTimes(detail);

        click(detail.findViewById(R.id.fission_coupon_finish));
        await(detail::isFinishing);
        // The form's coupon is the only record in cy.ump.coupon, so the first key is its id.
        String couponId = records("cy.ump.coupon").keySet().iterator().next();
        assertEquals("Share gift", records("cy.ump.coupon").get(couponId).get("name").getAsString());
        Map<String, String> saved = lastCall("cy.ump.fission/1.0.0/save").params;
        assertEquals(couponId, saved.get("refActivityId"));
        assertEquals("5", saved.get("quantity"));
        await(() -> shows(fission, "每次分享发放5张") && shows(fission, "8.00元无门槛券"));
        // pickTimes chose tomorrow and 30 days on, hence the range day(1) to day(30).
        assertTrue(shows(fission, "活动时间：" + day(1) + " 至 " + day(30)));
    }

    @Test
    public void endedActivityLeavesTheList() {
        seedActivity();
        FissionCouponListActivity fission = openFromAppCentre("裂变优惠券", FissionCouponListActivity.class);
        await(() -> shows(fission, "每次分享发放10张"));
        assertTrue(shows(fission, "进行中"));
        assertTrue(shows(fission, "满50.00元减10.00元"));
        assertTrue(shows(fission, "活动时间：2030-01-01 至 2030-02-01"));
        tap(fission, "结束");
        confirmDialog();
        // The end call is awaited before the list is expected to be empty.
        await(() -> lastCall("cy.ump.fission/1.0.0/end") != null);
        await(() -> shows(fission, "暂无活动"));
    }
}
