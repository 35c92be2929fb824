/*
 * Checks the gift bag screens reached from the app centre. A new bag is refused without a coupon
 * and saved with one. A seeded bag with two coupons is shown and then deleted from both the list
 * and the server.
 */
package com.youzan.canyin.business.plugin;

import com.youzan.canyin.business.plugin.ui.GiftBagsActivity;
import com.youzan.canyin.common.activity.CommonFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Gift bags (canyin://plugin/gift_bags): the gift bag and its coupons, setting one up, deleting it. */
@RunWith(RobolectricTestRunner.class)
public class GiftBagsTest extends PluginTestSupport {

    /**
     * A coupon with stock 0, which the list marks 已领完. Its value 2000 shows as 20.00, so amounts
     * are in cents, and scene 3 gives the 扫码点单 scene line.
     */
    private static final String FREE_COUPON = "{'coupon_group_id':2002,'name':'Free drink','value':2000,'total':30,"
            + "'stock':0,'start_at':'2030-01-01 10:00:00','end_at':'2030-02-01 10:00:00','scenes':[3],'process_type':'future'}";

    private void seedGiftBags() {
        seed("cy.ump.coupon", "2001", String.format(CouponTest.COUPON, "2001", "Ten off"));
        seed("cy.ump.coupon", "2002", FREE_COUPON);
        // couponIds and the embedded promoCardInfo list the same two coupons in the same order.
        seed("cy.ump.giftbags", "51", "{'id':51,'beginAt':'2030-01-01 10:00:00','endAt':'2030-02-01 10:00:00','status':1,"
                + "'couponIds':[2001,2002],'promoCardInfo':[" + String.format(CouponTest.COUPON, "2001", "Ten off") + "," + FREE_COUPON + "]}");
    }

    @Test
    public void newGiftBagReachesTheStandInAndShowsOnReturn() {
        GiftBagsActivity giftBags = openFromAppCentre("礼包", GiftBagsActivity.class);
        await(() -> shows(giftBags, "暂无活动"));
        tap(giftBags, "设置礼包");
        CommonFragmentActivity detail = openStarted(giftBags);
        pickTimes(detail);
        click(detail.findViewById(R.id.giftbags_finish));
        // The missing coupon is caught by a toast before any request is made, so no save call
        // exists.
        assertEquals("请至少添加一张优惠券", ShadowToast.getTextOfLatestToast());
        assertNull(lastCall("cy.ump.giftbags/1.0.0/save"));

        click(detail.findViewById(R.id.giftbags_coupon_add));
        fillCouponForm(detail, openStarted(detail), "Bag coupon", "15");
        assertTrue(shows(detail, "Bag coupon"));
        click(detail.findViewById(R.id.giftbags_finish));
        await(detail::isFinishing);
        // With a single coupon, couponIds is just that coupon's id, the only key in cy.ump.coupon.
        assertEquals(records("cy.ump.coupon").keySet().iterator().next(), lastCall("cy.ump.giftbags/1.0.0/save").params.get("couponIds"));
        // The typed value 15 shows as 15.00.
        await(() -> shows(giftBags, "15.00元无门槛券"));
        assertTrue(shows(giftBags, "活动时间：" + day(1) + " 至 " + day(30)));
        assertFalse(shows(giftBags, "暂无活动"));
    }

    @Test
    public void deletedGiftBagLeavesTheList() {
        seedGiftBags();
        GiftBagsActivity giftBags = openFromAppCentre("礼包", GiftBagsActivity.class);
        await(() -> shows(giftBags, "活动时间：2030-01-01 至 2030-02-01"));
        assertTrue(shows(giftBags, "满50.00元减10.00元"));
        assertTrue(shows(giftBags, "20.00元无门槛券"));
        assertTrue(shows(giftBags, "已领完"));
        assertTrue(shows(giftBags, "适用场景：扫码点单"));
        tap(giftBags, "删除");
        confirmDialog();
        await(() -> shows(giftBags, "暂无活动"));
        // Deleting must also remove the record held by the server.
        assertTrue(records("cy.ump.giftbags").isEmpty());
    }
}
