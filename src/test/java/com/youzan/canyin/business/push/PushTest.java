/*
 * Tests push handling end to end. Login registers a device token with the server, and messages are
 * delivered as real broadcasts through the push libraries' receivers. The helpers read back what
 * the app did: notifications come from the shadow NotificationManager, started services from the
 * application's queue, and target screens from resolving intents through the package manager. The
 * Before method points NotificationUtil at this test's manager, so notifications() sees what the
 * app posts.
 */
package com.youzan.canyin.business.push;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.huawei.hms.support.api.push.PushReceiver;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.youzan.canyin.R;
import com.youzan.canyin.business.account.ui.LoginActivity;
import com.youzan.canyin.business.main.ui.TabMainActivity;
import com.youzan.canyin.business.orders.common.service.AutoPrintService;
import com.youzan.canyin.common.ShopUtils;
import com.youzan.canyin.common.activity.WebViewActivity;
import com.youzan.canyin.common.notice.OrderNoticePrefs;
import com.youzan.canyin.core.app.BaseApplication;
import com.youzan.canyin.core.base.LocalNotification;
import com.youzan.canyin.business.device.LocalPrinters;
import com.youzan.canyin.remote.StandInTest;
import com.youzan.cashier.support.DeviceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import stubserver.ApiServer;
import woyou.aidlservice.jiuiv5.IWoyouService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push: the token that login registers, and the messages that the push services deliver to the
 * app's receivers (notification, order voice, auto-print, the tapped notification's link).
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends StandInTest {

    /**
     * Printer-side order record, seeded before the push. orderIndex 8 and the goods entry produce
     * the "#8 外卖" header and the "Dumplings x3  18.00" line that the printer must receive.
     */
    private static final String TICKET = "{'orderIndex':'8','tid':'E3001','goods':[{'title':'Dumplings','num':'3','price':'18.00'}],"
            + "'totalFee':18,'payFee':18,'receiverName':'Zhao'}";

    /**
     * Builds a trade message body for one shop. kdtId must be the signed-in shop, 601, for the
     * message to be handled. sound names the raw resource trade_takeaway that the voice service
     * must get.
     */
    private static String order(long kdtId, String link) {
        return "{\"type\":\"trade\",\"kdt_id\":" + kdtId + ",\"title\":\"新订单\",\"content\":\"外卖订单 E3001\","
                + "\"url\":\"" + link + "\",\"sound\":\"trade_takeaway.mp3\",\"business_type\":\"takeaway\","
                + "\"business_unique_no\":\"E3001\"}";
    }

    /** NotificationUtil keeps the manager of the Application it first met: here that is this test's. */
    @Before
    public void notificationsOfThisApp() throws ReflectiveOperationException {
        // The field is private and static, so it is opened with setAccessible and set with a null
        // target.
        Field manager = NotificationUtil.class.getDeclaredField("notificationManager");
        manager.setAccessible(true);
        manager.set(null, context.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private void signedInToShop() {
        signedIn("13900000061", "abcd1234");
        ShopUtils.setKdtId(601L);
    }

    /** MiPush hands a pass-through message to the app's receiver. */
    private void deliverByXiaomi(String body) {
        // setPackage limits the broadcast to this app's receivers. Idling the main looper then
        // runs onReceive, and whatever it posts, before the caller asserts.
        context.sendBroadcast(new Intent(PushMessageReceiver.ACTION).setPackage(context.getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_MESSAGE, new MiPushMessage(body)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * Drains the application's started-service queue. Each call consumes the intents, so a second
     * call returns only services started since the first. A test that needs two lookups must keep
     * the returned list.
     */
    private List<Intent> startedServices() {
        List<Intent> started = new ArrayList<>();
        for (Intent next; (next = shadowOf((Application) context).getNextStartedService()) != null; ) {
            started.add(next);
        }
        return started;
    }

    /**
     * Matches by component class name and returns the first such intent, or null when there is
     * none. Intents without a component are skipped.
     */
    private static Intent service(List<Intent> started, Class<?> service) {
        for (Intent intent : started) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(service.getName())) {
                return intent;
            }
        }
        return null;
    }

    /**
     * Returns null when no activity answers the intent, so a route that resolves nowhere reads as
     * null instead of throwing.
     */
    private String screenOf(Intent intent) {
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        return info == null ? null : info.activityInfo.name;
    }

    /**
     * Returns the first activation call whose device_token starts with the prefix, which tells
     * each push service's token apart. Calls without a token are skipped.
     */
    private ApiServer.Call tokenUpload(String prefix) {
        for (ApiServer.Call call : server.calls) {
            String token = call.params.get("device_token");
            if (call.api.equals("kdtpartner.app.active/1.0.0/set") && token != null && token.startsWith(prefix)) {
                return call;
            }
        }
        return null;
    }

    /** Signing in on the login screen registers with the phone's push service (Getui here) and sends its client id. */
    @Test
    public void loginSendsThePushClientId() {
        seedAccount("13900000062", "abcd1234");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("canyin://account/login")).setPackage(context.getPackageName())).setup().get();
        ((EditText) login.findViewById(R.id.login_account)).setText("13900000062");
        ((EditText) login.findViewById(R.id.login_password)).setText("abcd1234");
        login.findViewById(R.id.login_button).performClick();
        await(() -> tokenUpload("getui_") != null);
        ApiServer.Call upload = tokenUpload("getui_");
        // A token longer than its prefix means a non-empty client id follows the prefix.
        assertTrue(upload.params.get("device_token").length() > "getui_".length());
        assertEquals("android", upload.params.get("type"));
    }

    /** The push service is the phone maker's own on Xiaomi, Huawei and Meizu phones; each gives its token through its receiver. */
    @Test
    public void eachMakersPushServiceGivesItsToken() {
        signedInToShop();
        String[][] makers = {{"Xiaomi", "xiaomi_"}, {"HUAWEI", "huawei_"}, {"Meizu", "flyme_"}};
        for (String[] maker : makers) {
            // The manufacturer is changed before onLogin, which is expected to pick that
            // manufacturer's push service and upload its token. tokenUpload searches all calls, so
            // each turn waits only for its own prefix to appear.
            ShadowBuild.setManufacturer(maker[0]);
            BaseApplication.instance().onLogin();
            await(() -> tokenUpload(maker[1]) != null);
        }
    }

    /**
     * A new takeaway order pushed through Xiaomi's receiver: the notification, the order's voice
     * (the notice setting is the human voice) and the ticket on the SunMi printer.
     */
    @Test
    public void newOrderNotifiesPlaysItsVoiceAndPrints() {
        shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        signedInToShop();
        ShadowBuild.setManufacturer("SUNMI");
        IWoyouService.Stub sunMi = new IWoyouService.Stub();
        // The bind intent for the printer service is answered by the stub binder. This lets
        // DeviceManager.init find a printer, and the wait lasts until LocalPrinters lists it.
        shadowOf((Application) context).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("woyou.aidlservice.jiuiv5.IWoyouService").setPackage("woyou.aidlservice.jiuiv5"),
                new ComponentName("woyou.aidlservice.jiuiv5", "WoyouService"), sunMi);
        DeviceManager.init(context);
        await(() -> !LocalPrinters.available().isEmpty());
        server.store().computeIfAbsent("cy.printer.order", k -> new LinkedHashMap<String, JsonObject>())
                .put("1", new JsonParser().parse(TICKET).getAsJsonObject());
        // Sound setting 0 is the human voice, so the message must start PlaySoundService. Setting
        // 1, in the next test, leaves the sound to the notification.
        OrderNoticePrefs.setOrderNotificationSound(0);

        deliverByXiaomi(order(601, ""));

        assertEquals(1, notifications().size());
        Notification shown = notifications().get(0);
        assertEquals("新订单", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("外卖订单 E3001", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        List<Intent> started = startedServices();
        assertEquals(R.raw.trade_takeaway, service(started, PlaySoundService.class).getIntExtra("sound_res_id", -1));
        // Robolectric only records started services, so the auto-print service is built from the
        // captured intent and its handleIntent is run here.
        Robolectric.buildIntentService(AutoPrintService.class, service(started, AutoPrintService.class)).create().handleIntent();
        await(() -> String.join("", sunMi.printed).contains("Dumplings x3  18.00"));
        assertTrue(String.join("", sunMi.printed).contains("#8 外卖"));
    }

    /** With the system sound chosen, the notification makes the sound and no voice plays. */
    @Test
    public void systemSoundSettingLeavesTheSoundToTheNotification() {
        signedInToShop();
        OrderNoticePrefs.setOrderNotificationSound(1);
        deliverByXiaomi(order(601, ""));
        assertEquals(Notification.DEFAULT_SOUND, notifications().get(0).defaults & Notification.DEFAULT_SOUND);
        assertEquals(null, service(startedServices(), PlaySoundService.class));
    }

    /**
     * Tapping the notification opens the main screen, which opens the message's link (a web
     * page), whether the main screen was closed or open; so does a tap on a notification that
     * the push service showed (Huawei). A later message's notification keeps a tap of its own.
     */
    @Test
    public void tappingTheNotificationOpensItsLink() {
        signedInToShop();
        String link = server.url() + "/trade/E3001";
        // Two messages give two notifications. Each must keep its own content intent, whose saved
        // intent carries a LocalNotification with that message's url.
        deliverByXiaomi(order(601, link));
        deliverByXiaomi("{\"type\":\"notice\",\"kdt_id\":601,\"title\":\"店铺公告\",\"url\":\"" + server.url() + "/notice/1\"}");
        assertEquals(2, notifications().size());
        Intent tap = null;
        for (Notification shown : notifications()) {
            Intent saved = shadowOf(shown.contentIntent).getSavedIntent();
            String title = shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
            assertEquals("新订单".equals(title) ? link : server.url() + "/notice/1",
                    ((LocalNotification) saved.getParcelableExtra("LocalNotification")).url);
            // Keeps the order's tap intent, whichever order the manager lists the two
            // notifications in.
            tap = "新订单".equals(title) ? saved : tap;
        }
        assertEquals(TabMainActivity.class.getName(), screenOf(tap));

        // Cold start: building the main screen from the tap intent must start the web page screen,
        // with the link as its data.
        TabMainActivity main = Robolectric.buildActivity(TabMainActivity.class, tap).setup().get();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), screenOf(opened));
        assertEquals(link, opened.getDataString());

        // Warm start: the main screen is already open from its own route, and the tap arrives
        // through newIntent. Clearing the queue first stops anything started during creation from
        // being read as the link.
        ActivityController<TabMainActivity> running = Robolectric.buildActivity(TabMainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("canyin://app/main")).setPackage(context.getPackageName())).setup();
        shadowOf(running.get()).clearNextStartedActivities();
        running.newIntent(tap);
        assertEquals(link, shadowOf(running.get()).getNextStartedActivity().getDataString());

        // A notification shown by the HMS push library is reported as a NOTIFICATION_OPENED event
        // that carries the message. The app must then start the main screen itself, with a
        // LocalNotification for the link.
        context.sendBroadcast(new Intent(PushReceiver.ACTION).setPackage(context.getPackageName())
                .putExtra(PushReceiver.EXTRA_EVENT, PushReceiver.Event.NOTIFICATION_OPENED.name())
                .putExtra("pushMsg", order(601, link)));
        shadowOf(Looper.getMainLooper()).idle();
        Intent fromHuawei = shadowOf((Application) context).getNextStartedActivity();
        assertEquals(TabMainActivity.class.getName(), screenOf(fromHuawei));
        assertEquals(link, ((LocalNotification) fromHuawei.getParcelableExtra("LocalNotification")).url);
    }

    /** An order of another shop, a body that is no JSON object and a cut-off body are dropped. */
    @Test
    public void messagesNotForThisShopOrUnreadableAreDropped() {
        signedInToShop();
        // The three bodies fail in different ways: shop 602 is not the signed-in 601, the second
        // body is not JSON at all, and the third stops mid-object. None of them may notify or
        // start a service.
        deliverByXiaomi(order(602, ""));
        deliverByXiaomi("new order E3001");
        deliverByXiaomi("{\"type\":\"trade\",\"kdt_id\":601,\"title\"");
        assertTrue(notifications().isEmpty());
        assertTrue(startedServices().isEmpty());
    }
}
