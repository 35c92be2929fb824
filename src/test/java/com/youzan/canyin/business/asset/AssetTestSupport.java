package com.youzan.canyin.business.asset;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.youzan.canyin.common.ShopUtils;
import com.youzan.canyin.remote.StandInScreenTest;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** A signed-in merchant of shop 1 whose contact phone gets the SMS codes. */
public abstract class AssetTestSupport extends StandInScreenTest {
    /**
     * The same number signs in and receives the codes, so enterSmsCode reads the codes sent to it.
     */
    protected static final String MOBILE = "13800000017";

    @Before
    public void signIn() {
        signedIn(MOBILE, "secret123");
        // The shop must be 1, the id the tests' records use.
        ShopUtils.setKdtId(1);
        ShopUtils.setContactPhone(MOBILE);
    }

    /** Sends the code with the SMS code view's button and types what the stand-in sent. */
    protected void enterSmsCode(Activity activity) {
        activity.findViewById(com.youzan.canyin.common.R.id.sms_certify_code_send).performClick();
        // The code exists only once the server has recorded the send.
        await(() -> server.smsCode(MOBILE) != null);
        type(activity, com.youzan.canyin.common.R.id.sms_certify_code_input, server.smsCode(MOBILE));
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The message of the dialog shown last. */
    protected static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A missing dialog fails the test with "no dialog" rather than a NullPointerException.
        assertNotNull("no dialog", dialog);
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Presses a button of the alert dialog shown last. */
    protected static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Idling runs what the button's handler posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void confirm() {
        press(DialogInterface.BUTTON_POSITIVE);
    }
}
