/*
 * Walks the delivery settings screens: the home's delivery config, the new-shop settings screen,
 * third-party delivery, the range web page, delivery times and pre-orders. Tests start from
 * openHome, a route or a presenter, act on the screen, and hand child screens' results back by
 * hand. Most then check the config record saved on the API server through config(). Two tests call
 * forgetSettings and reopen the home to check that it shows what was saved.
 */
package com.youzan.canyin.business.waimai;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;

import com.youzan.canyin.business.overview.common.presenter.OverviewPresenter;
import com.youzan.canyin.business.team.component.ServiceTimeItem;
import com.youzan.canyin.business.waimai.ui.DeliveryConfigActivity;
import com.youzan.canyin.business.waimai.ui.DistributionWebActivity;
import com.youzan.canyin.business.waimai.ui.ThirdPartyActivity;
import com.youzan.canyin.business.waimai.ui.WmMainActivity;
import com.youzan.canyin.common.activity.CommonFragmentActivity;
import com.youzan.canyin.common.entity.waimai.PanzerWmInfo;
import com.youzan.canyin.common.web.jsbridge.CyWebViewFragment;
import com.youzan.fringe.entrance.CompatInterface;
import com.youzan.mobile.remote.response.BaseResponse;
import com.youzan.mobile.zui.item.ItemSwitchView;
import com.youzan.router.Navigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import retrofit2.Response;
import rx.Observable;
import rx.functions.Action0;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Delivery settings: the delivery config and the new shop's settings, third-party delivery, the range page, times and pre-orders. */
@RunWith(RobolectricTestRunner.class)
public class DeliverySettingsTest extends WaimaiScreens {


    /**
     * The row, not its label, handles the tap, so the label's parent is clicked. Then every task
     * due on the main looper is run.
     */
    private static void tap(Activity activity, String text) {
        ((View) textView(activity.getWindow().getDecorView(), text).getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The home's delivery config shows third-party delivery's state and opens its screen. */
    @Test
    public void deliveryConfigShowsThirdPartyStateAndOpensIt() {
        WmMainActivity home = openHome();
        click(home, R.id.delivery_config);
        CommonFragmentActivity config = open(CommonFragmentActivity.class, shadowOf(home).getNextStartedActivity());
        // Before any change, third-party delivery reads 未开启 (not on) on the config screen.
        await(() -> texts(config).contains("未开启"));
        click(config, R.id.wm_delivery_third_party);
        Intent toThirdParty = shadowOf(config).getNextStartedActivityForResult().intent;
        assertEquals(ThirdPartyActivity.class.getName(), toThirdParty.getComponent().getClassName());
    }

    /** A new shop's settings (from shop creation) take a custom delivery time from the time screen and save it on Back. */
    @Test
    public void newShopSettingsTakeTheDeliveryTime() {
        PanzerWmInfo info = new PanzerWmInfo();
        info.shopTimeContent = "每天\n09:00-21:00";
        // The shop hours reach the new-shop screen in a PanzerWmInfo extra. Their text, with a
        // newline between days and hours, is what the time screen shows later.
        Intent toSetting = route("canyin://wm/new_setting").putExtra("team_distribution_entity_key", info);
        assertEquals(DeliveryConfigActivity.class.getName(), screenOf(toSetting));
        DeliveryConfigActivity setting = open(DeliveryConfigActivity.class, toSetting);
        // The default delivery time is 同店铺营业时间, the shop's own hours.
        await(() -> texts(setting).contains("同店铺营业时间"));

        click(setting, R.id.wm_setting_time);
        ShadowActivity.IntentForResult toTime = shadowOf(setting).getNextStartedActivityForResult();
        CommonFragmentActivity time = open(CommonFragmentActivity.class, toTime.intent);
        assertTrue(texts(time).contains("每天\n09:00-21:00"));
        // Choosing custom time leaves the shop's hours, which is why useShopTime is saved as 0
        // later.
        tap(time, "自定义配送时间");
        ((ServiceTimeItem) ((ViewGroup) time.findViewById(R.id.wm_time_container)).getChildAt(0)).setTimes("10:00", "14:00");
        shadowOf(time).clickMenuItem(R.id.action_complete);
        assertTrue(time.isFinishing());

        shadowOf(setting).receiveResult(toTime.intent, Activity.RESULT_OK, shadowOf(time).getResultIntent());
        // Days and range are joined by a full-width semicolon: every day plus 10:00-14:00.
        assertTrue(texts(setting).contains("每天；10:00-14:00"));
        click(setting, R.id.wm_setting_third_party);
        assertEquals(ThirdPartyActivity.class.getName(), shadowOf(setting).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // Back saves the chosen time as the time screen does, then closes.
        setting.onBackPressed();
        await(setting::isFinishing);
        // Every day is saved as weeks 1 through 7, and the custom range as the first entry of
        // times.
        assertEquals(0, config().get("useShopTime").getAsInt());
        assertEquals("[\"1\",\"2\",\"3\",\"4\",\"5\",\"6\",\"7\"]", config().get("weeks").toString());
        assertEquals("10:00", config().getAsJsonArray("times").get(0).getAsJsonObject().get("startTime").getAsString());
    }

    /** The overview's check opens third-party delivery; turning it on with a courier reaches the stand-in. */
    @Test
    public void thirdPartyDeliveryIsTurnedOnWithACourier() {
        Activity overview = Robolectric.buildActivity(Activity.class).setup().get();
        Action0 none = () -> { };
        // A bare Activity is enough as the presenter's host, and the two no-op actions fill its
        // callbacks. The check ends by starting the third-party screen.
        new OverviewPresenter(overview).checkThirdDelivery(none, none);
        // The check is asynchronous, so the test waits for a started intent before taking it.
        await(() -> shadowOf(overview).peekNextStartedActivity() != null);
        Intent toThirdParty = shadowOf(overview).getNextStartedActivity();
        assertEquals(ThirdPartyActivity.class.getName(), screenOf(toThirdParty));

        ThirdPartyActivity thirdParty = open(ThirdPartyActivity.class, toThirdParty);
        // Waiting for the unavailable courier's label ensures the courier list has loaded before
        // the switch and another courier are chosen.
        await(() -> texts(thirdParty).contains("蜂鸟配送（不可用）"));
        ((ItemSwitchView) thirdParty.findViewById(R.id.distribution_third_party)).getItemSwitch().performClick();
        click(thirdParty, R.id.third_delivery_dada);
        click(thirdParty, R.id.third_party_btn);
        // The top-up notice, once: save without topping up.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        await(thirdParty::isFinishing);
        assertEquals(1, config().get("isThirdDelivery").getAsInt());
        // The chosen courier is stored as deliveryChannel 1, together with isThirdDelivery 1.
        assertEquals(1, config().get("deliveryChannel").getAsInt());

        // Reopening with the same intent must read the saved state back and show the switch on.
        ThirdPartyActivity again = open(ThirdPartyActivity.class, toThirdParty);
        await(() -> ((ItemSwitchView) again.findViewById(R.id.distribution_third_party)).isSwitchChecked());

        // The map screen turns it off through saveWmConfig.
        @SuppressWarnings("unchecked")
        Observable<Response<BaseResponse>> save = (Observable<Response<BaseResponse>>) Navigator.invoke("saveWmConfig", "{\"isThirdDelivery\":0}");
        // toBlocking waits until saveWmConfig's save has finished, so the record is read only
        // after the change has been made.
        save.toBlocking().first();
        assertEquals(0, config().get("isThirdDelivery").getAsInt());
    }

    /** The range page's "done" asks the page for the range; the page's answer goes back to the map screen. */
    @Test
    public void rangePageHandsTheRangeBack() {
        // The page address points at the test server. Robolectric's WebView does not run the page;
        // it only records the URLs loaded.
        Intent toRange = route("canyin://wm/distribution_web").putExtra("webview_link_url", server.url() + "/web/range.html");
        assertEquals(DistributionWebActivity.class.getName(), screenOf(toRange));
        DistributionWebActivity range = open(DistributionWebActivity.class, toRange);
        shadowOf(range).clickMenuItem(R.id.menu_item);
        android.webkit.WebView page = ((CyWebViewFragment) range.getFragment()).getWebView();
        // The done item asks the page for its range by loading the exportData script URL, which
        // the shadow records as the last URL loaded.
        assertEquals("javascript:exportData()", shadowOf(page).getLastLoadedUrl());

        Object androidJS = shadowOf(page).getJavascriptInterface("androidJS");
        ((CompatInterface) androidJS).call("putData", "{\"datatype\":\"deliveryRange\",\"scope\":\"3000\",\"scopeType\":1,\"polygon\":\"120.1,30.2\"}");
        // The screen finishes in posted work, so the looper must run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(range.isFinishing());
        Intent result = shadowOf(range).getResultIntent();
        assertEquals("3000", result.getStringExtra("scope"));
        assertEquals(1, result.getIntExtra("scopeType", 0));
        assertEquals("120.1,30.2", result.getStringExtra("polygon"));
    }

    /** Custom delivery days (weekday picker) and hours are saved to the stand-in and shown on the home. */
    @Test
    public void deliveryTimeWithWeekdaysReachesTheStandIn() throws ReflectiveOperationException {
        WmMainActivity home = openHome();
        click(home, R.id.distribution_time);
        CommonFragmentActivity time = open(CommonFragmentActivity.class, shadowOf(home).getNextStartedActivity());
        assertTrue(texts(time).contains("每天\n09:00-21:00"));
        tap(time, "自定义配送时间");
        ((ServiceTimeItem) ((ViewGroup) time.findViewById(R.id.wm_time_container)).getChildAt(0)).setTimes("10:00", "14:00");

        click(time, R.id.wm_time_repeat_item);
        ShadowActivity.IntentForResult toDays = shadowOf(time).getNextStartedActivityForResult();
        CommonFragmentActivity days = open(CommonFragmentActivity.class, toDays.intent);
        click(days, R.id.store_time_sunday);
        click(days, R.id.store_time_repeat_save);
        shadowOf(time).receiveResult(toDays.intent, Activity.RESULT_OK, shadowOf(days).getResultIntent());
        // Turning Sunday off in the weekday picker leaves Monday to Saturday, shown comma-joined
        // and saved as weeks 1 to 6.
        assertTrue(texts(time).contains("周一，周二，周三，周四，周五，周六"));

        shadowOf(time).clickMenuItem(R.id.action_complete);
        await(time::isFinishing);
        assertEquals(0, config().get("useShopTime").getAsInt());
        assertEquals("[\"1\",\"2\",\"3\",\"4\",\"5\",\"6\"]", config().get("weeks").toString());
        assertEquals("10:00", config().getAsJsonArray("times").get(0).getAsJsonObject().get("startTime").getAsString());

        forgetSettings();
        WmMainActivity again = openHome();
        // The reopened home shows what the server holds, with the days and the range joined by the
        // full-width semicolon.
        assertTrue(texts(again).contains("周一，周二，周三，周四，周五，周六；10:00-14:00"));
        // Reopened: the saved range alone, saved again unchanged.
        click(again, R.id.distribution_time);
        CommonFragmentActivity reopened = open(CommonFragmentActivity.class, shadowOf(again).getNextStartedActivity());
        // Reopened, the container holds one row, the saved range, and saving it again unchanged
        // must still finish the screen.
        assertEquals(1, ((ViewGroup) reopened.findViewById(R.id.wm_time_container)).getChildCount());
        shadowOf(reopened).clickMenuItem(R.id.action_complete);
        await(reopened::isFinishing);
    }

    /** Pre-orders: turned on, days ahead chosen, saved to the stand-in; the home then shows them on. */
    @Test
    public void preOrdersAreTurnedOnAndSaved() throws ReflectiveOperationException {
        WmMainActivity home = openHome();
        click(home, R.id.distribution_pre_order);
        CommonFragmentActivity preOrder = open(CommonFragmentActivity.class, shadowOf(home).getNextStartedActivity());
        assertFalse(texts(preOrder).contains("仅当天"));
        ((ItemSwitchView) preOrder.findViewById(R.id.wm_pre_order_switch)).getItemSwitch().performClick();
        // The 仅当天 (same day only) advance option appears once pre-orders are switched on.
        assertTrue(texts(preOrder).contains("仅当天"));

        click(preOrder, R.id.wm_pre_order_advance_day);
        ShadowActivity.IntentForResult toDays = shadowOf(preOrder).getNextStartedActivityForResult();
        // The picker's result is given directly as 2天, two days, which the save turns into
        // advanceDay 2.
        shadowOf(preOrder).receiveResult(toDays.intent, Activity.RESULT_OK, new Intent().putExtra("result", "2天"));
        assertTrue(texts(preOrder).contains("2天"));

        shadowOf(preOrder).clickMenuItem(R.id.action_complete);
        await(preOrder::isFinishing);
        assertEquals(1, config().get("isPreOrder").getAsInt());
        assertEquals(2, config().getAsJsonObject("preOrderData").get("advanceDay").getAsInt());

        forgetSettings();
        WmMainActivity again = openHome();
        // The home then shows pre-orders as 已开启, on.
        assertTrue(texts(again).contains("已开启"));
    }
}
