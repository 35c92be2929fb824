/*
 * Drives the takeaway home screen through three flows, checked against the records the shared
 * server keeps: the settings switches and open status, the notice editor, and the shop preview.
 * Each test opens the home with openHome, which waits until the settings, open status and shop
 * hours have arrived. It then acts on views and uses await until the server's records or the
 * screen text change. Records must be seeded before openHome, because the home reads them while it
 * opens. Child screens are only recorded as started intents, so the test opens them by hand and
 * feeds their results back through the shadow activity.
 */
package com.youzan.canyin.business.waimai;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.youzan.canyin.business.waimai.ui.UpdateWmInfoItemActivity;
import com.youzan.canyin.business.waimai.ui.WmMainActivity;
import com.youzan.canyin.business.waimai.ui.WmPreviewActivity;
import com.youzan.canyin.common.share.ui.ShareActivity;
import com.youzan.canyin.common.url.URLHelper;
import com.youzan.mobile.zui.item.ItemSwitchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The takeaway home (canyin://wm/main), its notice editor and the shop preview. */
@RunWith(RobolectricTestRunner.class)
public class WmHomeTest extends WaimaiScreens {


    /** The home shows the settings; auto-accept and the open status reach the stand-in and show again. */
    @Test
    public void homeShowsTheSettingsAndItsSwitchesReachTheStandIn() throws ReflectiveOperationException {
        // The status record is seeded before the home opens so that its first read shows 营业中;
        // statusDescNumber is 1 here and is expected to be 0 after pausing.
        records("cy.takeaway.status").put("1", json("{'statusDescNumber':1}"));
        WmMainActivity home = openHome();
        // These texts come from the config seeded in shop() together with the status record above.
        assertTrue(texts(home).containsAll(Arrays.asList("同店铺营业时间", "已关闭", "营业中")));

        ((ItemSwitchView) home.findViewById(R.id.auto_receive_order)).getItemSwitch().performClick();
        // Tapping the switch sends a request, and the config record's isAutoConfirm only changes
        // from "0" to "1" once the server has handled it, hence the wait.
        await(() -> "1".equals(config().get("isAutoConfirm").getAsString()));

        // The status button opens a popup menu, which is taken from the application shadow as its
        // latest popup; its pause entry is then tapped by its text.
        home.getToolbar().findViewById(R.id.wm_status).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        textView(menu.getContentView(), "暂停营业").performClick();
        // The screen must show 休息中 first, and then the store must read 0, so that screen and store
        // agree.
        await(() -> texts(home).contains("休息中"));
        assertEquals(0, records("cy.takeaway.status").get("1").get("statusDescNumber").getAsInt());

        // Clearing the settings cache makes the second home load its settings from the server
        // instead of memory, so the checks below prove that both changes were stored.
        forgetSettings();
        WmMainActivity again = openHome();
        assertTrue(((ItemSwitchView) again.findViewById(R.id.auto_receive_order)).isSwitchChecked());
        assertTrue(texts(again).contains("休息中"));
    }

    /** The notice is edited in its own screen, saved to the stand-in, and shown on the home. */
    @Test
    public void noticeEditReachesTheStandInAndShowsOnTheHome() {
        WmMainActivity home = openHome();
        // The notice row starts the editor for a result, and the intent is only recorded, so the
        // editor is opened by hand below.
        click(home, R.id.wm_notice);
        ShadowActivity.IntentForResult toEdit = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(UpdateWmInfoItemActivity.class.getName(), toEdit.intent.getComponent().getClassName());

        UpdateWmInfoItemActivity edit = open(UpdateWmInfoItemActivity.class, toEdit.intent);
        // The editor starts with the current notice from the config seeded in shop().
        assertEquals("欢迎光临", ((EditText) edit.findViewById(R.id.common_item_edit_text)).getText().toString());
        ((EditText) edit.findViewById(R.id.common_item_edit_text)).setText("");
        // The text was just emptied, and an empty notice is refused: completing leaves the editor
        // open.
        shadowOf(edit).clickMenuItem(R.id.action_complete);
        assertFalse(edit.isFinishing());
        ((EditText) edit.findViewById(R.id.common_item_edit_text)).setText("满30减5");
        shadowOf(edit).clickMenuItem(R.id.action_complete);
        await(edit::isFinishing);
        // Only after a valid notice does the editor finish, and by then the config record holds
        // the new text.
        assertEquals("满30减5", config().get("notice").getAsString());

        // The editor's result is handed back to the home by hand, and the home must then show the
        // new notice.
        shadowOf(home).receiveResult(toEdit.intent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        assertTrue(texts(home).contains("满30减5"));
    }

    /** The preview shows the shop's page, asks an uncertified shop to certify, and shares the shop. */
    @Test
    public void previewAsksForCertificationAndSharesTheShop() {
        WmMainActivity home = openHome();
        // The shop's link comes from the config server's hosts.
        await(() -> URLHelper.Canyin.getShareUrl() != null);
        click(home, R.id.preview);
        Intent toPreview = shadowOf(home).getNextStartedActivity();
        assertEquals(WmPreviewActivity.class.getName(), toPreview.getComponent().getClassName());
        assertEquals(WmPreviewActivity.class.getName(), screenOf(route("canyin://team/preview")));

        WmPreviewActivity preview = open(WmPreviewActivity.class, toPreview);
        // The certification dialog is not there once setup returns, so the test waits for it
        // before reading its message.
        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("店铺未认证，认证后顾客才能下单", ((TextView) notice.findViewById(android.R.id.message)).getText().toString());

        shadowOf(preview).clickMenuItem(R.id.action_share);
        // Running the main looper lets the share action start ShareActivity before the next
        // started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShareActivity.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
    }
}
