/*
 * Drives the signed-in app through its first screens with Robolectric against the test API server.
 * The prepare screen sends a user either to shop creation or to shop choice, and the main tab
 * screen shows shop figures, the app centre, back handling and recreation. Each test seeds records
 * into server.store() by resource name before it opens a screen. It then opens each next screen by
 * hand from the intent the previous screen started, and hands results back with receiveResult. The
 * @Before step signs in, so every test starts with a session.
 */
package com.youzan.canyin.business.main;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.youzan.canyin.R;
import com.youzan.canyin.business.main.common.ui.PrepareActivity;
import com.youzan.canyin.business.main.ui.TabMainActivity;
import com.youzan.canyin.business.team.component.ServiceTimeItem;
import com.youzan.canyin.business.team.ui.CheckTeamNameActivity;
import com.youzan.canyin.business.team.ui.TeamChooseActivity;
import com.youzan.canyin.business.team.ui.TeamCreateActivity;
import com.youzan.canyin.business.team.ui.TeamCreateSuccessActivity;
import com.youzan.canyin.business.team.ui.TeamServiceTimeActivity;
import com.youzan.canyin.business.waimai.ui.DeliveryConfigActivity;
import com.youzan.canyin.common.ShopUtils;
import com.youzan.canyin.common.configcenter.backup.BackupSolution;
import com.youzan.canyin.core.base.LocalNotification;
import com.youzan.canyin.remote.StandInTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** After sign-in: shop create or choose, then the main screen's tabs, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends StandInTest {

    /**
     * Runs before each test, so every screen opened later finds fine location granted and an
     * account already signed in.
     */
    @Before
    public void signIn() {
        shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        signedIn("13900000021", "abcd1234");
    }

    /**
     * Resolves the intent through the package manager to the name of the activity that would
     * handle it, or null when none matches; route intents carry no component, so this is how their
     * target is checked.
     */
    private String screenOf(Intent intent) {
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        return info == null ? null : info.activityInfo.name;
    }

    /**
     * setup() takes the activity through create, start and resume, and the intent is copied first,
     * so later edits to the caller's intent do not reach the opened screen.
     */
    private static <A extends Activity> A open(Class<A> screen, Intent intent) {
        return Robolectric.buildActivity(screen, new Intent(intent)).setup().get();
    }

    /**
     * A VIEW intent for an app URI, limited to this app's package so resolution only looks at this
     * app's screens.
     */
    private Intent route(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(context.getPackageName());
    }

    /**
     * Idles the main looper after the click so work the click handler posts, such as starting the
     * next screen, has run before the test inspects anything.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Gives the server's live record map for a resource, creating an empty insertion-ordered map
     * on first use; entries put here are what the server holds under that resource.
     */
    private Map<String, JsonObject> records(String resource) {
        return server.store().computeIfAbsent(resource, k -> new LinkedHashMap<String, JsonObject>());
    }

    /**
     * Writes a 40 by 40 PNG into the cache directory and returns its file URI, which the faked
     * logo picker result hands back as the selected image.
     */
    private String logoFile() throws IOException {
        File file = new File(context.getCacheDir(), "logo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file).toString();
    }

    /**
     * No shop yet: prepare sends to create; logo, name (checked by the name screen), address, hours and phone
     * filled in. The app starts with no saved config, as after a new install, and the map page's address
     * comes from the config that it asks for at start.
     */
    private TeamCreateActivity filledCreateForm() throws IOException {
        ((Application) context).onCreate();
        // Seeds one business type record, key "11" with name 中餐, so the create form has a type to
        // show; the submitted shop later carries "11" as its business.
        JsonObject types = new JsonObject();
        types.addProperty("11", "中餐");
        records("cy.shop.business").put("1", types);
        // No cy.shop records are seeded, so prepare finishes and starts the create screen.
        PrepareActivity prepare = open(PrepareActivity.class, route("canyin://app/prepare"));
        await(prepare::isFinishing);
        Intent toCreate = shadowOf(prepare).getNextStartedActivity();
        assertEquals(TeamCreateActivity.class.getName(), screenOf(toCreate));

        TeamCreateActivity create = open(TeamCreateActivity.class, toCreate);
        // The business types arrive after the form opens, so the test waits for the seeded name
        // before tapping anything.
        await(() -> "中餐".equals(((TextView) create.findViewById(R.id.team_create_business)).getText().toString()));
        click(create, R.id.team_create_logo_item);
        // The logo picker itself is never opened; its result is supplied with the file URI under
        // "selected_urls".
        ShadowActivity.IntentForResult toLogo = shadowOf(create).getNextStartedActivityForResult();
        shadowOf(create).receiveResult(toLogo.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("selected_urls", new ArrayList<>(Collections.singletonList(logoFile()))));
        click(create, R.id.team_create_name_item);
        Intent toName = shadowOf(create).getNextStartedActivityForResult().intent;
        // The name screen is opened for real so its own check runs; its result code and intent are
        // then handed back to the create screen.
        CheckTeamNameActivity name = open(CheckTeamNameActivity.class, toName);
        ((EditText) name.findViewById(R.id.common_item_edit_text)).setText("小面馆");
        shadowOf(name).clickMenuItem(R.id.action_complete);
        await(name::isFinishing);
        shadowOf(create).receiveResult(toName, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
        assertEquals("小面馆", ((TextView) create.findViewById(R.id.team_create_name)).getText().toString());
        // The map link is built from the config fetched at start, so the test waits for that
        // backup data before it taps the address item.
        await(() -> BackupSolution.getBackupData() != null);
        click(create, R.id.team_create_address_item);
        Intent toMap = shadowOf(create).getNextStartedActivityForResult().intent;
        Uri map = Uri.parse(toMap.getStringExtra("webview_link_url"));
        // The map page must come from the test server's host at the team-physical path; its result
        // is supplied as map_info_key JSON with province, city, area code, district, street and
        // coordinates.
        assertEquals(Uri.parse(server.url()).getAuthority(), map.getAuthority());
        assertEquals("/web/v2/kdtapp/teamphysical", map.getPath());
        shadowOf(create).receiveResult(toMap, Activity.RESULT_OK,
                new Intent().putExtra("map_info_key", "{\"province\":\"浙江省\",\"city\":\"杭州市\",\"areacode\":\"330106\","
                        + "\"district\":\"西湖区\",\"address\":\"文三路1号\",\"lng\":\"120.1\",\"lat\":\"30.2\"}"));

        click(create, R.id.team_create_service_time_item);
        ShadowActivity.IntentForResult toHours = shadowOf(create).getNextStartedActivityForResult();
        TeamServiceTimeActivity hours = open(TeamServiceTimeActivity.class, toHours.intent);
        // Adding a period puts a ServiceTimeItem into the container; the first child is then set
        // to 09:00-21:00 directly.
        click(hours, R.id.team_service_time_add);
        ((ServiceTimeItem) ((ViewGroup) hours.findViewById(R.id.team_service_time_container)).getChildAt(0)).setTimes("09:00", "21:00");
        click(hours, R.id.team_service_time_save);
        assertTrue(hours.isFinishing());
        shadowOf(create).receiveResult(toHours.intent, Activity.RESULT_OK, shadowOf(hours).getResultIntent());
        // With the days left at their default, the summary reads every day plus the period, and
        // the saved shop later carries weeks 1 to 7.
        assertEquals("每天 09:00-21:00", ((TextView) create.findViewById(R.id.team_create_service_time)).getText().toString());

        ((EditText) create.findViewById(R.id.team_create_phone)).setText("057188888888");
        // The form is returned filled but unsubmitted, so each test can choose its own submit
        // button.
        return create;
    }

    /** The filled form creates the shop; then the main screen. */
    @Test
    public void userWithoutShopCreatesOneAndReachesTheMainScreen() throws IOException {
        TeamCreateActivity create = filledCreateForm();
        click(create, R.id.team_create_submit);
        await(create::isFinishing);

        // The first stored cy.shop record is the created shop; its kdt_id must also have become
        // the current shop id.
        JsonObject shop = records("cy.shop").values().iterator().next();
        assertEquals("小面馆", shop.get("title").getAsString());
        assertEquals("文三路1号", shop.get("address").getAsString());
        assertEquals("11", shop.get("business").getAsString());
        // weeks is compared as JSON text, so both the order of the days and their string type
        // matter.
        assertEquals("[\"1\",\"2\",\"3\",\"4\",\"5\",\"6\",\"7\"]", shop.get("weeks").toString());
        assertTrue(shop.get("times").toString().contains("09:00"));
        assertEquals(shop.get("kdt_id").getAsLong(), ShopUtils.getKdtId());

        // The success screen is started with an explicit component, so its class is read directly
        // without resolving.
        Intent toSuccess = shadowOf(create).getNextStartedActivity();
        assertEquals(TeamCreateSuccessActivity.class.getName(), toSuccess.getComponent().getClassName());
        TeamCreateSuccessActivity success = open(TeamCreateSuccessActivity.class, toSuccess);
        click(success, R.id.team_success_goto_main_btn);
        Intent toMain = shadowOf(success).getNextStartedActivity();
        assertEquals(TabMainActivity.class.getName(), screenOf(toMain));
        TabMainActivity main = open(TabMainActivity.class, toMain);
        // The main screen must end up showing the new shop's title.
        await(() -> texts(main).contains("小面馆"));
    }

    /** 创建并设置外卖配送: the takeaway settings open over the success screen; Back saves them and lands there. */
    @Test
    public void shopCreatedWithDeliverySettingsLandsOnTheSuccessScreen() throws IOException {
        TeamCreateActivity create = filledCreateForm();
        click(create, R.id.team_create_submit_distribution);
        await(create::isFinishing);
        // The delivery submit starts two screens: the first read gives the delivery config and the
        // second gives the success screen.
        Intent toSetting = shadowOf(create).getNextStartedActivity();
        assertEquals(DeliveryConfigActivity.class.getName(), screenOf(toSetting));
        assertEquals(TeamCreateSuccessActivity.class.getName(), shadowOf(create).getNextStartedActivity().getComponent().getClassName());

        DeliveryConfigActivity setting = open(DeliveryConfigActivity.class, toSetting);
        // Back on the settings screen must save them, which the recorded save call on the server
        // shows.
        setting.onBackPressed();
        await(setting::isFinishing);
        assertTrue(server.calls.stream().anyMatch(call -> call.api.equals("cy.takeaway.config/1.0.0/save")));
    }

    private void seedShop(String kdtId, String title) {
        JsonObject shop = new JsonObject();
        shop.addProperty("kdtId", kdtId);
        shop.addProperty("kdt_id", kdtId);
        shop.addProperty("title", title);
        records("cy.shop").put(kdtId, shop);
    }

    /** Shops exist: prepare sends to choose; a tap switches to that shop and opens the main screen. */
    @Test
    public void userWithShopsChoosesOneAndReachesTheMainScreen() {
        // Two seeded shops make prepare send the user to the choose screen instead of create.
        seedShop("501", "东店");
        seedShop("502", "西店");
        PrepareActivity prepare = open(PrepareActivity.class, route("canyin://app/prepare"));
        await(prepare::isFinishing);
        Intent toChoose = shadowOf(prepare).getNextStartedActivity();
        assertEquals(TeamChooseActivity.class.getName(), screenOf(toChoose));

        TeamChooseActivity choose = open(TeamChooseActivity.class, toChoose);
        await(() -> texts(choose).contains("西店"));
        RecyclerView list = (RecyclerView) choose.findViewById(R.id.team_choose_list);
        // The second row is tapped, and the test expects shop 502, the second seeded, to become
        // current.
        list.getChildAt(1).performClick();
        await(choose::isFinishing);
        assertEquals(502L, ShopUtils.getKdtId());
        assertEquals(TabMainActivity.class.getName(), screenOf(shadowOf(choose).getNextStartedActivity()));
    }

    /** The shop tab shows the shop's name and today's figures from the stand-in. */
    @Test
    public void overviewShowsTheShopAndItsFigures() {
        seedShop("601", "南店");
        JsonObject dashboard = new JsonObject();
        dashboard.addProperty("todayPay", "12345");
        dashboard.addProperty("todayOrder", "17");
        dashboard.addProperty("todayUv", "30");
        dashboard.addProperty("available", "500");
        // todayPay is in cents, so 12345 must show as 123.45, while todayOrder 17 shows unchanged.
        records("cy.shop.datacenter").put("1", dashboard);
        // Setting the shop id directly skips the prepare and choose screens.
        ShopUtils.setKdtId(601L);

        TabMainActivity main = open(TabMainActivity.class, route("canyin://app/main"));
        await(() -> texts(main).contains("南店") && texts(main).contains("17"));
        assertTrue(texts(main).contains("123.45"));
    }

    /** The app centre tab lists the bundled entries; EXTRA_GOTO_TAB opens on it. */
    @Test
    public void appCentreListsItsEntries() {
        ShopUtils.setKdtId(601L);
        TabMainActivity main = open(TabMainActivity.class,
                route("canyin://app/main").putExtra(TabMainActivity.EXTRA_GOTO_TAB, TabMainActivity.TAB_CONTENT_APP));
        await(() -> texts(main).contains("外卖"));
        assertTrue(texts(main).containsAll(Arrays.asList("店铺经营", "扫码点餐", "营销玩法", "优惠券")));
    }

    /** Back once only hints; back again within two seconds moves the app to the background. */
    @Test
    public void doubleBackLeavesTheMainScreen() {
        ShopUtils.setKdtId(601L);
        TabMainActivity main = open(TabMainActivity.class, route("canyin://app/main"));
        // The first back leaves the task in front; the second comes at once, within the two-second
        // window, and must move the task back.
        main.onBackPressed();
        assertFalse(shadowOf(main).isTaskMovedToBack());
        main.onBackPressed();
        assertTrue(shadowOf(main).isTaskMovedToBack());
    }

    /** A screen opened from a notification opens the notice's page once, not again when turned. */
    @Test
    public void recreatedScreenDoesNotReopenTheNotification() {
        ShopUtils.setKdtId(601L);
        String link = server.url() + "/notice/1";
        ActivityController<TabMainActivity> main = Robolectric.buildActivity(TabMainActivity.class,
                route("canyin://app/main").putExtra("LocalNotification", new LocalNotification(link))).setup();
        assertEquals(link, shadowOf(main.get()).getNextStartedActivity().getDataString());
        // Clears the recorded starts so only intents started by the recreation are checked.
        shadowOf(main.get()).clearNextStartedActivities();
        main.recreate();
        // Drains every intent started after recreate; none may carry the notification's link.
        for (Intent started; (started = shadowOf(main.get()).getNextStartedActivity()) != null; ) {
            assertFalse(link.equals(started.getDataString()));
        }
    }

    /** Turned (recreated), the main screen shows its tab's page once, not the old page under a new one. */
    @Test
    public void recreatedMainScreenShowsItsTabOnce() {
        ShopUtils.setKdtId(601L);
        ActivityController<TabMainActivity> main = Robolectric.buildActivity(TabMainActivity.class, route("canyin://app/main")).setup();
        main.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // After recreate and idling, the tab container must hold exactly one child, not the old
        // page plus a new one.
        assertEquals(1, ((ViewGroup) main.get().findViewById(R.id.tab_content)).getChildCount());
    }
}
