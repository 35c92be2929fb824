/*
 * Opens the shared common screens through the builders and helpers the app uses, then drives each
 * started activity with Robolectric. The screens covered are a fragment host returning a
 * multi-choice result, the web view and its JavaScript bridge, the item editor, the share sheet
 * and the version-check dialogs. In each test a builder starts an intent from caller, the test
 * reads that intent back from caller's shadow, and it builds the target activity from it. The
 * screen therefore sees only the extras the builder wrote. Server-backed steps read records seeded
 * in the server store and assert on server.calls.
 */
package com.youzan.canyin.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.youzan.canyin.common.activity.CommonFragmentActivity;
import com.youzan.canyin.common.activity.CommonFragmentActivityHandler;
import com.youzan.canyin.common.activity.WebViewActivity;
import com.youzan.canyin.common.activity.ZanItemEditActivity;
import com.youzan.canyin.common.share.model.ShareData;
import com.youzan.canyin.common.share.ui.ShareActivity;
import com.youzan.canyin.common.share.util.ShareChain;
import com.youzan.canyin.common.update.AppUpdateUtil;
import com.youzan.canyin.common.web.jsbridge.CyWebViewFragment;
import com.youzan.canyin.common.widget.multichoose.SimpleMultiChooseFragment;
import com.youzan.canyin.core.utils.ActionUtil;
import com.youzan.canyin.core.utils.Prefs;
import com.youzan.canyin.remote.StandInTest;

import com.youzan.fringe.entrance.CompatInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shared screens of common, opened the way the app opens them. */
@RunWith(RobolectricTestRunner.class)
public class CommonScreensTest extends StandInTest {

    /**
     * Created when the test instance is built. Every builder starts from it, and its shadow queues
     * the intents they start.
     */
    private final Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void handlerShowsFragmentInCommonFragmentActivity() {
        Bundle args = new Bundle();
        // The choices go in as a JSON array string under key_DATA_LIST, and the fragment shows
        // them as separate items.
        args.putString("key_DATA_LIST", "[\"周一\",\"周二\"]");
        CommonFragmentActivityHandler.newBuilder(SimpleMultiChooseFragment.class).putAllArguments(args).startForResult(caller, 1);

        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        // The host is built from the started intent, so the fragment class and its arguments come
        // only from what the builder put there.
        CommonFragmentActivity host = Robolectric.buildActivity(CommonFragmentActivity.class, intent).setup().get();
        await(() -> findText(host.getWindow().getDecorView(), "周二") != null);
        assertTrue(host.getFragment() instanceof SimpleMultiChooseFragment);
        assertNotNull(findText(host.getWindow().getDecorView(), "周一"));

        ((View) findText(host.getWindow().getDecorView(), "周二").getParent()).performClick();
        // Clicking the second item's row selects it. Completing then returns the selection as a
        // JSON array string under result.
        shadowOf(host).clickMenuItem(R.id.action_complete);
        assertEquals("[\"周二\"]", shadowOf(host).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void webLinkOpensWebViewActivityThatLoadsThePage() {
        String page = server.url() + "/web/shop.html";
        // openUrl returns true once it has started a screen for the link. The intent is then
        // resolved through the package manager to check which activity handles it.
        assertTrue(ActionUtil.openUrl(caller, page));

        Intent intent = shadowOf(caller).getNextStartedActivity();
        ResolveInfo target = context.getPackageManager().resolveActivity(intent, 0);
        assertEquals(WebViewActivity.class.getName(), target.activityInfo.name);
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // The web view's last loaded URL is the page exactly as passed in.
        assertEquals(page, shadowOf(((CyWebViewFragment) web.getFragment()).getWebView()).getLastLoadedUrl());
    }

    /** The page calls the bridge as window.androidJS.call(name, params); the app's gotoWebview subscriber opens the link. */
    @Test
    public void pageCallsTheBridgeAndItsSubscriberGetsNameAndParams() {
        WebViewActivity.builder(caller).setUrl(server.url() + "/web/shop.html").start();
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        // The bridge object the fragment registered under androidJS, called here the way the
        // page's script would call it.
        Object androidJS = shadowOf(((CyWebViewFragment) web.getFragment()).getWebView()).getJavascriptInterface("androidJS");
        String next = server.url() + "/web/goods.html";
        // call returns true here for the gotoWebview name and its JSON params.
        assertTrue(((CompatInterface) androidJS).call("gotoWebview", "{\"page\":\"web\",\"url\":\"" + next + "\"}"));
        // The subscriber starts the next page from a posted task, so the main looper is idled
        // before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The started intent carries the next page's URL as its data.
        assertEquals(next, shadowOf(web).getNextStartedActivity().getDataString());
    }

    @Test
    public void itemEditReturnsTheEditedValue() {
        // A maximum length of 4, with a tip shown for longer input.
        new ZanItemEditActivity.Builder(caller)
                .setValueTitle("昵称")
                .setDefaultValue("老王")
                .setValueKey("nick_name")
                .setMaxLength(4)
                .maxLengthTip("太长了")
                .startForResult(22);
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        ZanItemEditActivity edit = Robolectric.buildActivity(ZanItemEditActivity.class, intent).setup().get();
        EditText text = (EditText) edit.findViewById(R.id.common_item_edit_text);
        assertEquals("老王", text.getText().toString());

        // Five characters exceed the limit of 4, so completing leaves the screen open.
        text.setText("一二三四五");
        shadowOf(edit).clickMenuItem(R.id.action_complete);
        assertFalse(edit.isFinishing());

        // Two characters pass. The result carries the value key that was passed in and the new
        // text.
        text.setText("小王");
        shadowOf(edit).clickMenuItem(R.id.action_complete);
        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals("nick_name", shadowOf(edit).getResultIntent().getStringExtra("value_key"));
        assertEquals("小王", shadowOf(edit).getResultIntent().getStringExtra("result_value"));
    }

    @Test
    public void shareSheetCopiesTheLinkAndSendsItBySms() {
        String link = server.url() + "/web/shop.html";
        // Copy-link is added first and SMS second. The grid shows them in that order, which the
        // positions 0 and 1 below rely on.
        new ShareChain.Builder()
                .shareData(new ShareData("小店", "欢迎光临", link, null))
                .from("test")
                .build(caller)
                .addCopyUrl()
                .addSms()
                .share();
        Intent intent = shadowOf(caller).getNextStartedActivity();
        ActivityController<ShareActivity> controller = Robolectric.buildActivity(ShareActivity.class, intent).setup();
        ShareActivity sheet = controller.get();
        GridView grid = (GridView) sheet.findViewById(R.id.grid_view);
        // Measuring and laying out the grid gives it a size and items before the clicks.
        grid.measure(0, 0);
        grid.layout(0, 0, 500, 500);

        // Copying makes a call to the short-link API, and the clipboard ends up holding the
        // original link.
        grid.performItemClick(null, 0, 0);
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        await(() -> clipboard.hasPrimaryClip());
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(server.calls.stream().anyMatch(call -> call.api.startsWith("kdt.utility.url.toShort")));

        // The SMS item starts a SENDTO intent whose body is the description, a space and the link.
        grid.performItemClick(null, 1, 1);
        await(() -> shadowOf(sheet).peekNextStartedActivity() != null);
        Intent sms = shadowOf(sheet).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("欢迎光临 " + link, sms.getStringExtra("sms_body"));
    }

    @Test
    public void versionCheckOffersTheUpdateAndAForcedOneStays() {
        // With is_valid true the prompt is optional, and back dismisses it.
        seedVersion(true);
        AppUpdateUtil.checkAppVersion(caller, "android", true);
        await(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog optional = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(optional.isShowing());
        assertEquals("新版本 2.0", shadowOf(optional).getTitle().toString());
        optional.onBackPressed();
        assertFalse(optional.isShowing());

        // The record is replaced with is_valid false, which gives the forced prompt that back
        // leaves showing.
        seedVersion(false);
        AppUpdateUtil.checkAppVersion(caller, "android", true);
        // Waits for a dialog other than the dismissed one, because the latest-dialog slot still
        // holds the old one until a new dialog shows.
        await(() -> ShadowDialog.getLatestDialog() != optional);
        AlertDialog forced = (AlertDialog) ShadowDialog.getLatestDialog();
        forced.onBackPressed();
        assertTrue(forced.isShowing());
    }

    /** An automatic check within 48 hours of the prompt stays silent and leaves the wait counting from that prompt. */
    @Test
    public void aSilentVersionCheckKeepsTheTimeOfTheLastPrompt() {
        seedVersion(true);
        // 47 × 60 × 60 × 1000 ms is 47 hours ago, one hour inside the 48-hour window.
        long prompted = System.currentTimeMillis() - 47 * 60 * 60 * 1000L;
        // Records that the prompt for version 2.0, the version the server returns, was shown at
        // that time.
        Prefs.getInstance().put("CHECK_VERSION_NEED_UPDATE_LAST_VERSION", "2.0");
        Prefs.getInstance().put("CHECK_VERSION_NEED_UPDATE_TIME", prompted);
        AppUpdateUtil.checkAppVersion(caller, "android", false);
        await(() -> server.calls.stream().anyMatch(call -> call.api.startsWith("cy.help.version.valid")));
        // After the server call, the main looper runs for half a second of wall time, so any
        // dialog the reply would post has its chance to show.
        long settled = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < settled) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(ShadowDialog.getLatestDialog());
        // The stored time must still equal the earlier value to the millisecond.
        assertEquals(prompted, Prefs.getInstance().getLong("CHECK_VERSION_NEED_UPDATE_TIME", 0L));
    }

    /**
     * Stores the version reply under id 1 of cy.help.version.valid. It replaces any earlier one,
     * so the two checks in versionCheck each see their own is_valid.
     */
    private void seedVersion(boolean optional) {
        JsonObject version = new JsonObject();
        version.addProperty("need_upgrade", true);
        version.addProperty("is_valid", optional);
        version.addProperty("version", "2.0");
        version.addProperty("title", "新版本 2.0");
        version.addProperty("content", "修复问题");
        version.addProperty("download", server.url() + "/files/canyin.apk");
        version.addProperty("file_size", 2048);
        server.store().computeIfAbsent("cy.help.version.valid", k -> new LinkedHashMap<String, JsonObject>()).put("1", version);
    }

    /**
     * Depth-first search for the first TextView whose text equals text, shown or not. It returns
     * null when none matches.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
