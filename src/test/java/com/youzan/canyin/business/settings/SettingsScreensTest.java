package com.youzan.canyin.business.settings;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.youzan.benedict.util.BenedictAccountPref;
import com.youzan.canyin.R;
import com.youzan.canyin.business.account.ui.ChangePasswordActivity;
import com.youzan.canyin.business.device.LocalPrinters;
import com.youzan.canyin.business.device.ui.PrinterListActivity;
import com.youzan.canyin.business.main.ui.TabMainActivity;
import com.youzan.canyin.business.settings.ui.AboutActivity;
import com.youzan.canyin.business.settings.ui.AccountSettingsActivity;
import com.youzan.canyin.business.settings.ui.FeatureIntroductionActivity;
import com.youzan.canyin.business.settings.ui.PushMessageSettingsActivity;
import com.youzan.canyin.business.settings.ui.SettingsActivity;
import com.youzan.canyin.business.settings.ui.UpdateAccountInfoItemActivity;
import com.youzan.canyin.business.settings.ui.VoiceSettingActivity;
import com.youzan.canyin.common.ShopUtils;
import com.youzan.canyin.common.activity.CommonFragmentActivity;
import com.youzan.canyin.common.message.MessagePrefs;
import com.youzan.canyin.common.notice.OrderNoticePrefs;
import com.youzan.canyin.core.app.BaseApplication;
import com.youzan.canyin.remote.StandInTest;
import com.youzan.cashier.support.DeviceManager;
import com.youzan.check.YzCheckActivity;
import com.youzan.mobile.zui.item.ItemButtonView;
import com.youzan.mobile.zui.item.ItemCheckView;
import com.youzan.mobile.zui.item.ItemSwitchView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.ApiServer;
import woyou.aidlservice.jiuiv5.IWoyouService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings (canyin://settings/main, from the overview grid), account (settings/account), notices
 * (settings/notice) with the order voice, about and universal settings, against the API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest extends StandInTest {

    @Before
    public void signIn() {
        shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_CONNECT);
        // The shop name set here is the 北店 that the settings screen must show.
        signedIn("13900000041", "abcd1234");
        ShopUtils.setKdtId(701L);
        ShopUtils.setShopName("北店");
    }

    /**
     * Builds an implicit VIEW intent restricted to this package, so resolution finds only the
     * app's own activity for the route.
     */
    private Intent route(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(context.getPackageName());
    }

    /**
     * Resolves the intent the way the system would, and returns null when no activity in the app
     * handles it.
     */
    private String screenOf(Intent intent) {
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        return info == null ? null : info.activityInfo.name;
    }

    /**
     * Fails with a class mismatch when the route resolves elsewhere. This check runs before the
     * screen is built and taken through setup().
     */
    private <A extends Activity> A open(Class<A> screen, Intent intent) {
        assertEquals(screen.getName(), screenOf(intent));
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Gets or creates the server's map for a resource on first use. Entries put into that map are
     * what the server answers with.
     */
    private Map<String, JsonObject> records(String resource) {
        return server.store().computeIfAbsent(resource, k -> new LinkedHashMap<String, JsonObject>());
    }

    /**
     * Returns every recorded call to one API path, in the order server.calls holds them, so get(0)
     * is the earliest.
     */
    private List<ApiServer.Call> calls(String api) {
        List<ApiServer.Call> calls = new ArrayList<>();
        for (ApiServer.Call call : server.calls) {
            if (call.api.equals(api)) {
                calls.add(call);
            }
        }
        return calls;
    }

    /**
     * Idling the main looper after the click runs posted work, such as dialogs or started
     * activities, before the caller looks.
     */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown view whose text is the text, once the screen is laid out; null when none. */
    private static TextView find(Activity activity, String text) {
        // Measuring and laying out the whole window at 1080 × 5000 makes RecyclerView rows exist,
        // even on screens that are never drawn.
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 5000);
        return search(root, text);
    }

    /**
     * Searches depth-first, parent before children, and returns the first shown TextView whose
     * whole text equals the given text. Partial matches and hidden views do not count.
     */
    private static TextView search(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = search(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A SunMi terminal whose built-in printer (the stand-in) is ready. */
    private void sunMiPrinterReady() {
        // The manufacturer value and the bound printer-service stub together let
        // DeviceManager.init find the built-in printer. The wait ends once LocalPrinters lists it.
        ShadowBuild.setManufacturer("SUNMI");
        Intent bind = new Intent("woyou.aidlservice.jiuiv5.IWoyouService").setPackage("woyou.aidlservice.jiuiv5");
        shadowOf((Application) context).setComponentNameAndServiceForBindServiceForIntent(
                bind, new ComponentName("woyou.aidlservice.jiuiv5", "WoyouService"), new IWoyouService.Stub());
        DeviceManager.init(context);
        await(() -> !LocalPrinters.available().isEmpty());
    }

    private SettingsActivity openSettings() {
        return open(SettingsActivity.class, route("canyin://settings/main"));
    }

    /**
     * The overview's 设置 opens the settings: the shop, the notices on, the printer connected; its
     * entries open the printer list, the account, the notices and the network diagnosis.
     */
    @Test
    public void settingsFromTheOverviewShowShopNoticeAndPrinter() {
        sunMiPrinterReady();
        TabMainActivity main = open(TabMainActivity.class, route("canyin://app/main"));
        await(() -> find(main, "设置") != null);
        View cell = find(main, "设置");
        // Climbs from the label to the grid cell that is the RecyclerView's direct child, and
        // clicks the cell rather than the label.
        while (!(cell.getParent() instanceof RecyclerView)) {
            cell = (View) cell.getParent();
        }
        click(cell);
        Intent toSettings = shadowOf(main).getNextStartedActivity();
        SettingsActivity settings = open(SettingsActivity.class, toSettings);
        // 已连接 needs the printer found above. 北店 comes from signIn, and 已开启 comes from notices that
        // this test never turns off.
        await(() -> find(settings, "已连接") != null);
        assertTrue(find(settings, "北店") != null && find(settings, "已开启") != null);

        // Each entry click queues one started activity. It is read right away, so the next click's
        // intent is not mixed up with it.
        click(settings.findViewById(R.id.settings_printer));
        assertEquals(PrinterListActivity.class.getName(), screenOf(shadowOf(settings).getNextStartedActivity()));
        click(settings.findViewById(R.id.settings_account));
        assertEquals(AccountSettingsActivity.class.getName(), screenOf(shadowOf(settings).getNextStartedActivity()));
        click(settings.findViewById(R.id.settings_notice));
        // These two entries start their screens by explicit component, so the class name is read
        // from the intent rather than resolved.
        assertEquals(PushMessageSettingsActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        click(settings.findViewById(R.id.settings_diagnose_network));
        assertEquals(YzCheckActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Without printers the printer entry says 未设置; notices turned off say 已关闭, and once turned on in
     * the notices, 已开启 alone, and 已关闭 alone when turned off again (a row's hint stands only for an empty text).
     */
    @Test
    public void settingsWithoutPrintersAndNotices() {
        // The preference is set before the screen opens, so its first read shows 已关闭. No printer
        // is set up in this test, hence 未设置.
        MessagePrefs.setMobileNotificationEnabled(false);
        SettingsActivity settings = openSettings();
        await(() -> find(settings, "未设置") != null);
        assertTrue(find(settings, "已关闭") != null);
        assertTrue(find(settings, "已开启") == null);

        click(settings.findViewById(R.id.settings_notice));
        // The settings screen stays alive while the notices screen toggles the switch. find lays
        // it out again each time, so its text must change without reopening.
        PushMessageSettingsActivity notices = Robolectric.buildActivity(PushMessageSettingsActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        click(((ItemSwitchView) notices.findViewById(R.id.push_settings_notification)).getItemSwitch());
        assertTrue(find(settings, "已开启") != null);
        assertTrue(find(settings, "已关闭") == null);
        click(((ItemSwitchView) notices.findViewById(R.id.push_settings_notification)).getItemSwitch());
        assertTrue(find(settings, "已关闭") != null);
        assertTrue(find(settings, "已开启") == null);
    }

    /** The only printer turned off in the printer list: the printer entry says 未设置 again. */
    @Test
    public void printerTurnedOffShowsUnsetAgain() {
        sunMiPrinterReady();
        SettingsActivity settings = openSettings();
        await(() -> find(settings, "已连接") != null);
        // Turning the only printer off must reach the open settings screen without any click.
        LocalPrinters.available().get(0).setEnabled(false);
        await(() -> find(settings, "未设置") != null);
        assertTrue(find(settings, "已连接") == null);
    }

    /** Log out (confirmed) tells the server, clears the session and opens the guide. */
    @Test
    public void logOutClearsTheSessionAndReturnsToTheGuide() {
        AccountSettingsActivity account = open(AccountSettingsActivity.class, route("canyin://settings/account"));
        click(account.findViewById(R.id.logout_button));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定退出登录吗？", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        // The positive button logs out. The wait lasts until the account preferences say logged
        // out, and after that the access token must be gone as well.
        click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        await(() -> !BenedictAccountPref.isLogined(context));
        assertFalse(BenedictAccountPref.hasAccessToken(context));
        // The guide is started from the application, not from the activity, so it is read from the
        // application's queue. Its route must resolve to some screen.
        Intent guide = shadowOf((Application) context).getNextStartedActivity();
        assertEquals("canyin://app/guide", guide.getDataString());
        assertTrue(screenOf(guide) != null);
    }

    /**
     * Writes a 40 × 40 PNG into the cache directory and returns its file URI, in the form the
     * picker result carries.
     */
    private String photo() throws IOException {
        File file = new File(context.getCacheDir(), "avatar.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file).toString();
    }

    /**
     * The account shows the stand-in's record; the nickname is edited on its own screen and saved, a
     * picked avatar is uploaded; change password opens its screen.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void accountEditsNicknameAndAvatar() throws IOException {
        // Gender 1 in this record is expected to show as 男.
        records("cy.account.info").put("1", new JsonParser().parse(
                "{'admin_id':9,'mobile':'13900000041','nick_name':'老王','gender':1}").getAsJsonObject());
        AccountSettingsActivity account = open(AccountSettingsActivity.class, route("canyin://settings/account"));
        await(() -> "老王".equals(((ItemButtonView) account.findViewById(R.id.settings_account_nickname)).getText()));
        // The mobile number comes from the same seeded record.
        assertTrue(find(account, "13900000041") != null);
        assertEquals("男", ((ItemButtonView) account.findViewById(R.id.settings_account_gender)).getText());

        click(account.findViewById(R.id.settings_account_nickname));
        // The nickname editor is started for a result. The test plays the system's part by passing
        // the editor's result code and intent back with receiveResult.
        ShadowActivity.IntentForResult toEdit = shadowOf(account).getNextStartedActivityForResult();
        UpdateAccountInfoItemActivity edit = open(UpdateAccountInfoItemActivity.class, toEdit.intent);
        assertEquals("老王", ((EditText) edit.findViewById(R.id.common_item_edit_text)).getText().toString());
        ((EditText) edit.findViewById(R.id.common_item_edit_text)).setText("小王");
        // The update call is read only once the editor is finishing, and its nick_name must hold
        // the new text.
        shadowOf(edit).clickMenuItem(R.id.action_complete);
        await(edit::isFinishing);
        assertEquals("小王", calls("cy.account.info/1.0.0/update").get(0).params.get("nick_name"));
        shadowOf(account).receiveResult(toEdit.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals("小王", ((ItemButtonView) account.findViewById(R.id.settings_account_nickname)).getText());

        click(account.findViewById(R.id.settings_account_avatar_layout));
        ShadowActivity.IntentForResult toPicker = shadowOf(account).getNextStartedActivityForResult();
        // The picker result hands back one file URI under selected_urls. The avatar upload is
        // recognised by its avatar[] parameter, not by its position among the calls.
        shadowOf(account).receiveResult(toPicker.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("selected_urls", new ArrayList<>(Collections.singletonList(photo()))));
        await(() -> calls("cy.account.info/1.0.0/update").stream().anyMatch(call -> call.params.containsKey("avatar[]")));
        await(() -> "更新成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));

        click(account.findViewById(R.id.settings_account_change_password));
        assertEquals(ChangePasswordActivity.class.getName(), screenOf(shadowOf(account).getNextStartedActivity()));
    }

    /**
     * The notices: a switch is kept on the device; the order sound comes from the shop's setting, and
     * the voice screen saves a new one, which the notices show on return.
     */
    @Test
    public void noticesKeepTheSwitchesAndTheOrderVoice() {
        // The shop's notice setting is stored as a JSON string inside the data field. soundType 1
        // must show as 系统提示音, and soundType 0, chosen later, as 真人语音.
        records("cy.notice.setting").put("admin/cyOrderNotice", new JsonParser().parse("{'data':'{\"soundType\":1}'}").getAsJsonObject());
        ActivityController<PushMessageSettingsActivity> controller = Robolectric.buildActivity(
                PushMessageSettingsActivity.class, route("canyin://settings/notice")).setup();
        // The route is checked separately because the controller is built from it directly rather
        // than through open.
        assertEquals(PushMessageSettingsActivity.class.getName(), screenOf(route("canyin://settings/notice")));
        PushMessageSettingsActivity notices = controller.get();
        ItemButtonView orderSound = (ItemButtonView) notices.findViewById(R.id.push_settings_order_sound);
        await(() -> "系统提示音".equals(orderSound.getText()));

        ItemSwitchView vibrate = (ItemSwitchView) notices.findViewById(R.id.push_settings_vibrate);
        // Vibration starts on. The switch writes straight to MessagePrefs on the device, and no
        // server call is checked for it.
        assertTrue(vibrate.isSwitchChecked());
        click(vibrate.getItemSwitch());
        assertFalse(MessagePrefs.isVibrateAlertEnabled());

        click(orderSound);
        VoiceSettingActivity voice = Robolectric.buildActivity(VoiceSettingActivity.class,
                shadowOf(notices).getNextStartedActivity()).setup().get();
        assertEquals("新订单提示音", voice.getTitle().toString());
        assertTrue(((ItemCheckView) voice.findViewById(R.id.voice_setting_system)).isChecked());
        click(voice.findViewById(R.id.voice_setting_human));
        await(() -> ((ItemCheckView) voice.findViewById(R.id.voice_setting_human)).isChecked());
        assertFalse(((ItemCheckView) voice.findViewById(R.id.voice_setting_system)).isChecked());
        assertTrue(calls("cy.notice.setting/1.0.0/update").get(0).params.get("setting_value").contains("\"soundType\":0"));
        assertEquals(0, OrderNoticePrefs.getSoundMode());

        // Pausing and resuming the notices screen makes it read the sound again. It now shows the
        // voice chosen on the other screen.
        controller.pause().resume();
        await(() -> "真人语音".equals(orderSound.getText()));
    }

    /** About shows the app and its version, and its update check says when it is the latest; the feature introduction and the official account. */
    @Test
    public void aboutShowsTheVersion() {
        SettingsActivity settings = openSettings();
        click(settings.findViewById(R.id.settings_about_us));
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        String version = BaseApplication.instance().getVersionName();
        assertFalse(version.isEmpty());
        assertEquals(context.getString(R.string.app_name) + " " + version,
                ((TextView) about.findViewById(R.id.version)).getText().toString());

        // need_upgrade false is seeded under the version the app reports, so the check answers
        // that the app is up to date. The request must carry that same version.
        server.store().computeIfAbsent("cy.help.version.valid", k -> new LinkedHashMap<String, JsonObject>())
                .put("1", new JsonParser().parse("{'need_upgrade':false,'version':'" + version + "'}").getAsJsonObject());
        click(about.findViewById(R.id.check_update));
        await(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(version, calls("cy.help.version.valid/1.0.0/get").get(0).params.get("version"));

        click(about.findViewById(R.id.settings_feature));
        FeatureIntroductionActivity features = Robolectric.buildActivity(FeatureIntroductionActivity.class,
                shadowOf(about).getNextStartedActivity()).setup().get();
        assertEquals(version + " 功能介绍", features.getTitle().toString());

        click(about.findViewById(R.id.youzan_wechat_account));
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("餐饮商家经营助手", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** Universal settings (in the common fragment screen): the sales volume switch is saved and read back. */
    @Test
    public void universalSettingsSaveTheSalesVolumeSwitch() {
        SettingsActivity settings = openSettings();
        click(settings.findViewById(R.id.settings_universal_settings));
        Intent toUniversal = shadowOf(settings).getNextStartedActivity();
        // Universal settings open as a fragment inside CommonFragmentActivity, started by explicit
        // component.
        assertEquals(CommonFragmentActivity.class.getName(), toUniversal.getComponent().getClassName());
        CommonFragmentActivity universal = Robolectric.buildActivity(CommonFragmentActivity.class, toUniversal).setup().get();
        ItemSwitchView salesVolume = (ItemSwitchView) universal.findViewById(R.id.settings_show_sales_volume);
        // isEnabled is awaited as the sign that the shop setting has loaded, before the checked
        // state is read.
        await(salesVolume::isEnabled);
        assertFalse(salesVolume.isSwitchChecked());
        click(salesVolume.getItemSwitch());
        await(() -> !calls("cy.shop.setting/1.0.0/update").isEmpty());
        assertEquals("1", calls("cy.shop.setting/1.0.0/update").get(0).params.get("show_sales_volume"));

        // A new screen built from the same intent loads again from the server. The server must now
        // answer with the saved value, so the switch reads on.
        CommonFragmentActivity again = Robolectric.buildActivity(CommonFragmentActivity.class, toUniversal).setup().get();
        ItemSwitchView shown = (ItemSwitchView) again.findViewById(R.id.settings_show_sales_volume);
        await(shown::isEnabled);
        assertTrue(shown.isSwitchChecked());
    }
}
