/*
 * Exercises the coupon screens opened from the app centre against seeded server records. The tests
 * cover creating a coupon with a quota picked on a sub-screen, form checks that refuse a save,
 * editing a name, invalidating, deleting an invalidated coupon and opening the share sheet. Each
 * save is checked twice: in the parameters of the last matching server call, and on the list after
 * the detail screen finishes. Form rows are reached by child index in coupon_info_container, so
 * those indexes follow the layout's row order.
 */
package com.youzan.canyin.business.plugin;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.youzan.canyin.business.plugin.ui.CouponActivity;
import com.youzan.canyin.common.activity.CommonFragmentActivity;
import com.youzan.canyin.common.share.ui.ShareActivity;
import com.youzan.mobile.zui.item.ItemSwitchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Coupons (canyin://plugin/coupon): the list, a new coupon, an edit, invalidating and sharing one. */
@RunWith(RobolectricTestRunner.class)
public class CouponTest extends PluginTestSupport {

    /**
     * Template for one coupon record, filled by String.format with the group id and the name. The
     * id is inserted unquoted, so it must be numeric text. The dates lie in the future, and
     * is_at_least with at_least 5000 gives the list its minimum-order line.
     */
    static final String COUPON = "{'coupon_group_id':%s,'name':'%s','value':1000,'is_at_least':true,'at_least':5000,"
            + "'total':100,'quota':1,'start_at':'2030-01-01 10:00:00','end_at':'2030-02-01 10:00:00','scenes':[1,2],"
            + "'process_type':'future','url':'http://127.0.0.1/c'}";

    /**
     * Stores the record under the same id it carries as coupon_group_id, so the group_id of later
     * update and invalidate calls can be compared with it.
     */
    private void seedCoupon(String id, String name) {
        seed("cy.ump.coupon", id, String.format(COUPON, id, name));
    }

    /**
     * Returns the child at index of the form's info container. The form helper types the value
     * into row 3 and the total into row 5.
     */
    private static View row(Activity detail, int index) {
        return ((ViewGroup) detail.findViewById(R.id.coupon_info_container)).getChildAt(index);
    }

    /** The new coupon form, opened from the list's menu, with its name, value, total and times filled. */
    private CommonFragmentActivity newCouponForm(CouponActivity coupons) {
        // The list's menu item opens a blank detail form.
        shadowOf(coupons).clickMenuItem(R.id.common_menu);
        CommonFragmentActivity detail = openStarted(coupons);
        type(detail.findViewById(R.id.coupon_title), "Dinner gift");
        type(row(detail, 3), "12.5");
        type(row(detail, 5), "200");
        pickTimes(detail);
        return detail;
    }

    @Test
    public void newCouponReachesTheStandInAndShowsOnReturn() {
        seedCoupon("2001", "Ten off");
        CouponActivity coupons = openFromAppCentre("优惠券", CouponActivity.class);
        await(() -> shows(coupons, "Ten off"));
        CommonFragmentActivity detail = newCouponForm(coupons);
        // The per-person limit row starts a picker screen. The chosen count comes back only
        // through returnResult, which must run before the detail can show the new limit.
        click(detail.findViewById(R.id.coupon_limit_count_one_person));
        CommonFragmentActivity quota = openStarted(detail);
        await(() -> shows(quota, "2张"));
        tap(quota, "2张");
        // Picking an option finishes the picker at once, without a confirm step.
        assertTrue(quota.isFinishing());
        returnResult(detail, quota);
        assertTrue(shows(detail, "每人限领2张"));

        click(detail.findViewById(R.id.finish_button));
        await(detail::isFinishing);
        // The create call sends the whole form as one JSON string in the fields parameter.
        JsonObject fields = new JsonParser().parse(lastCall("cy.ump.coupon/1.0.0/create").params.get("fields")).getAsJsonObject();
        assertEquals("Dinner gift", fields.get("name").getAsString());
        // The value typed as 12.5 goes out in cents, as a float: 12.5 × 100 = 1250.0.
        assertEquals("1250.0", fields.get("value").getAsString());
        assertEquals(2, fields.get("quota").getAsInt());
        // The list reloads on return and shows the value back with two decimals, 1250 cents as
        // 12.50.
        await(() -> shows(coupons, "Dinner gift") && shows(coupons, "12.50元"));
    }

    @Test
    public void couponWithoutNameIsRefused() {
        CouponActivity coupons = openFromAppCentre("优惠券", CouponActivity.class);
        shadowOf(coupons).clickMenuItem(R.id.common_menu);
        CommonFragmentActivity detail = openStarted(coupons);
        // Only a value is typed, so the empty name is refused by a dialog and no create call is
        // made.
        type(row(detail, 3), "5");
        click(detail.findViewById(R.id.finish_button));
        assertEquals("优惠券名称不能为空", dialogText());
        assertFalse(detail.isFinishing());
        assertNull(lastCall("cy.ump.coupon/1.0.0/create"));
    }

    @Test
    public void couponWithAnOrderAmountLimitStillNeedsAScene() {
        CouponActivity coupons = openFromAppCentre("优惠券", CouponActivity.class);
        CommonFragmentActivity detail = newCouponForm(coupons);
        // Turns the order-amount limit on and fills in 50. Each scene switch is then clicked once,
        // and the refusal that follows shows that no scene is left on.
        click(((ItemSwitchView) detail.findViewById(R.id.switch_limited_order_money)).getItemSwitch());
        type(detail.findViewById(R.id.order_money), "50");
        for (int scene : new int[]{R.id.plugin_scene_waimai, R.id.plugin_scene_eatin, R.id.plugin_scene_qrcode}) {
            click(((ItemSwitchView) detail.findViewById(scene)).getItemSwitch());
        }
        click(detail.findViewById(R.id.finish_button));
        assertEquals("请至少选择一个适用场景", dialogText());
        assertNull(lastCall("cy.ump.coupon/1.0.0/create"));
    }

    @Test
    public void editedNameReachesTheStandInAndShowsOnReturn() {
        seedCoupon("2001", "Ten off");
        seedCoupon("2002", "Lunch treat");
        CouponActivity coupons = openFromAppCentre("优惠券", CouponActivity.class);
        await(() -> shows(coupons, "Ten off") && shows(coupons, "Lunch treat"));
        // The value is kept in cents.
        assertTrue(shows(coupons, "10.00元"));
        assertTrue(shows(coupons, "满50.00元可用"));
        // Tapping a list item opens the same form in edit mode, shown by its title.
        tap(coupons, "Lunch treat");
        CommonFragmentActivity detail = openStarted(coupons);
        assertTrue(shows(detail, "编辑优惠券"));
        type(detail.findViewById(R.id.coupon_title), "Lunch for two");
        click(detail.findViewById(R.id.finish_button));
        await(detail::isFinishing);
        // The update targets the edited coupon's id, and the other coupon stays on the list
        // unchanged.
        assertEquals("2002", lastCall("cy.ump.coupon/1.0.0/update").params.get("group_id"));
        await(() -> shows(coupons, "Lunch for two"));
        assertTrue(shows(coupons, "Ten off"));
    }

    @Test
    public void invalidatedCouponLeavesTheList() {
        seedCoupon("2001", "Ten off");
        seedCoupon("2002", "Lunch treat");
        CouponActivity coupons = openFromAppCentre("优惠券", CouponActivity.class);
        await(() -> shows(coupons, "Ten off"));
        tap(coupons, "Ten off");
        CommonFragmentActivity detail = openStarted(coupons);
        // The invalidate call goes out only after the dialog is confirmed.
        click(detail.findViewById(R.id.invalidate_button));
        confirmDialog();
        await(detail::isFinishing);
        assertEquals("2001", lastCall("cy.ump.coupon/1.0.0/invalidate").params.get("group_id"));
        await(() -> !shows(coupons, "Ten off"));
        assertTrue(shows(coupons, "Lunch treat"));
    }

    @Test
    public void invalidatedCouponCanBeDeleted() {
        // The template holds one closing brace, so this replace appends is_invalid 1 as the
        // record's last field.
        seed("cy.ump.coupon", "2003", String.format(COUPON, "2003", "Old deal").replace("}", ",'is_invalid':1}"));
        CouponActivity coupons = openFromAppCentre("优惠券", CouponActivity.class);
        await(() -> shows(coupons, "Old deal"));
        tap(coupons, "Old deal");
        CommonFragmentActivity detail = openStarted(coupons);
        // The delete action appears on an invalidated coupon. Its call uses the 2.0.0 delete API,
        // not the 1.0.0 one the other actions use.
        tap(detail, "删除");
        confirmDialog();
        await(detail::isFinishing);
        assertEquals("2003", lastCall("cy.ump.coupon/2.0.0/delete").params.get("group_id"));
        await(() -> !shows(coupons, "Old deal"));
    }

    @Test
    public void shareOpensTheShareSheet() {
        seedCoupon("2001", "Ten off");
        CouponActivity coupons = openFromAppCentre("优惠券", CouponActivity.class);
        await(() -> shows(coupons, "Ten off"));
        // The share label on a list item starts ShareActivity straight from the list.
        tap(coupons, "分享");
        assertEquals(ShareActivity.class.getName(), shadowOf(coupons).getNextStartedActivity().getComponent().getClassName());
    }
}
