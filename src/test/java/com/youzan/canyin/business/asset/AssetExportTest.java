package com.youzan.canyin.business.asset;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.youzan.canyin.business.asset.ui.AssetExportActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account-check export (AssetExportActivity): type, period and e-mail, confirmed and sent. */
@RunWith(RobolectricTestRunner.class)
public class AssetExportTest extends AssetTestSupport {

    /**
     * The e-mail field is a compound item; its input is the EditText with the zui library's
     * edittext_input id inside it.
     */
    private static void typeInItem(Activity activity, int itemId, String text) {
        View item = activity.findViewById(itemId);
        ((EditText) item.findViewById(com.youzan.mobile.zui.R.id.edittext_input)).setText(text);
    }

    @Test
    public void exportOfAWeekOfWithdrawalsIsSentToTheEmail() {
        Activity export = open(new Intent(context, AssetExportActivity.class));
        assertEquals("对账导出", export.getTitle().toString());
        export.findViewById(R.id.week).performClick();
        click(export, "全部");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(export, "提现"));
        typeInItem(export, R.id.export_email_et, "boss@shop.example");

        export.findViewById(R.id.export_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialogMessage().contains("boss@shop.example"));
        confirm();
        await(() -> called("cy.bills/1.0.0/send", "emailAddress", "boss@shop.example"));
        assertTrue(called("cy.bills/1.0.0/send", "type", "2"));
        server.calls.stream().filter(call -> call.api.equals("cy.bills/1.0.0/send")).forEach(call -> {
            long start = Long.parseLong(call.params.get("startTime"));
            long end = Long.parseLong(call.params.get("endTime"));
            // The period spans 7 × 24 × 3600 = 604800 seconds, with 5 seconds of slack, so the
            // times sent are in seconds.
            assertEquals(7 * 24 * 3600, end - start, 5);
        });
        await(() -> "导出已提交，账单将发送到你的邮箱".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void invalidEmailIsRefused() {
        Activity export = open(new Intent(context, AssetExportActivity.class));
        // A valid period is chosen, so the malformed e-mail is the only reason for the refusal.
        export.findViewById(R.id.today).performClick();
        typeInItem(export, R.id.export_email_et, "boss-at-shop");
        export.findViewById(R.id.export_btn).performClick();
        assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());
        // No bills API was called, so the check runs before any request.
        assertTrue(server.calls.stream().noneMatch(call -> call.api.startsWith("cy.bills")));
    }
}
