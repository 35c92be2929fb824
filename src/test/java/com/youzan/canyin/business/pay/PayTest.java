/*
 * Drives the eat-in payment screens under Robolectric, against a server whose pay-state record for
 * business order 9001 starts at status 1. Each test acts on a screen by a click or a built camera
 * frame and waits until the server has recorded the expected call. It then sets the status to 2
 * through paid() and waits for the result screen. The failure test hands the result screen a pay
 * state directly.
 */
package com.youzan.canyin.business.pay;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.youzan.canyin.business.diancan.DiancanStandInTest;
import com.youzan.canyin.business.pay.ui.CheckoutActivity;
import com.youzan.canyin.business.pay.ui.PayCaptureFragment;
import com.youzan.canyin.business.pay.ui.PayResultActivity;
import com.youzan.canyin.common.activity.CommonFragmentActivity;
import com.youzan.canyin.common.entity.PayStateResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Taking the payment of an eat-in order: pay channel (canyin://pay/channel), scan to pay, checkout, result. */
@RunWith(RobolectricTestRunner.class)
public class PayTest extends DiancanStandInTest {

    @Before
    public void seedOrder() {
        signedIn("13800000014", "secret123");
        records(server, "cy.diancan.order.accounts").put("5001", json("{'url':'//pay.example.com/qr/5001'}"));
        records(server, "cy.diancan.paystate").put("9001", json("{'order':{'status':1,'businessOrderId':'9001'}}"));
    }

    /** The route with the extras that the eat-in order's "settle" button puts in it. */
    private Activity payChannel() {
        // The price extra is a long in cents, so 8800 shows as ¥88.00 on the result screen.
        return open(route("canyin://pay/channel")
                .putExtra("extra_diancan_id", 5001L)
                .putExtra("extra_business_order_id", 9001L)
                .putExtra("extra_price", 8800L)
                .putExtra("EXTRA_ADD_ORDER_AND_PAY", false)
                .putExtra("from", "eatin_order_list"));
    }

    private void paid() {
        // Edits the stored JSON in place, so the next pay-state request answers with status 2.
        records(server, "cy.diancan.paystate").get("9001").getAsJsonObject("order").addProperty("status", 2);
    }

    @Test
    public void cashPaymentIsMarkedAndShownPaid() {
        Activity channel = payChannel();
        click(channel, "标记为已收款");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the dialog must send the paid-set call for order 9001; only after that does
        // the channel finish and start the result screen.
        await(() -> called("cy.diancan.paid/1.0.0/set", "businessOrderId", "9001"));

        await(channel::isFinishing);
        PayResultActivity result = next(channel);
        assertTrue(shows(result, "支付成功"));
        assertTrue(shows(result, "¥88.00"));
    }

    /** The camera cannot scan here: the scanner gets a preview frame that holds the customer's code. */
    @Test
    public void scannedCodeIsChargedAndThePaidStateIsPolled() throws Exception {
        Activity channel = payChannel();
        click(channel, "扫码收款");
        // Scan-to-pay first records a receipt call and then starts the scanner screen, which the
        // test waits for before reading it.
        await(() -> called("cy.diancan.receipt/1.0.0/set", "businessOrderId", "9001"));
        await(() -> shadowOf(channel).peekNextStartedActivity() != null);
        CommonFragmentActivity scan = next(channel);
        PayCaptureFragment capture = (PayCaptureFragment) scan.getFragment();
        // As soon as it opens, the scanner settles the order account and starts pay-state
        // requests, before any frame arrives.
        await(() -> called("cy.diancan.order.accounts/1.0.0/settle", "diancanId", "5001"));
        await(() -> called("cy.diancan.paystate/1.0.0/get", "businessOrderId", "9001"));

        Rect finder = capture.getFinderView().getPreviewRect();
        // The QR matrix is as large as the finder's preview rectangle, so each finder pixel maps
        // to one matrix cell.
        BitMatrix code = new QRCodeWriter().encode("134567890123456789", BarcodeFormat.QR_CODE, finder.width(), finder.height());
        // The frame extends 10 pixels past the finder's right and bottom edges, so the whole
        // rectangle lies inside it.
        int width = finder.right + 10;
        int height = finder.bottom + 10;
        // Camera preview layout: width*height luminance bytes followed by half as many chroma
        // bytes. For example, 610 by 610 needs 372100 + 186050 = 558150 bytes. Only the luminance
        // part is written; the chroma part stays zero.
        byte[] frame = new byte[width * height * 3 / 2];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Inside the finder, a dark matrix cell gives 0, read at the offset from the
                // finder's top-left corner; every other pixel gives 255.
                boolean dark = finder.contains(x, y) && code.get(x - finder.left, y - finder.top);
                frame[y * width + x] = (byte) (dark ? 0 : 255);
            }
        }
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        // The preview size must match the buffer, so that the frame is taken as width by height.
        parameters.setPreviewSize(width, height);
        camera.setParameters(parameters);
        capture.onPreviewFrame(frame, camera);

        await(() -> called("cy.diancan.collection/1.0.0/set", "authCode", "134567890123456789"));
        assertTrue(called("cy.diancan.collection/1.0.0/set", "businessOrderId", "9001"));
        // The order turns paid only after the charge is recorded; the scanner then finishes and
        // starts the result screen.
        paid();
        await(scan::isFinishing);
        PayResultActivity result = next(scan);
        assertTrue(shows(result, "支付成功"));
    }

    @Test
    public void checkoutShowsTheQrCodeUntilTheOrderIsPaid() {
        Intent intent = new Intent(context, CheckoutActivity.class)
                .putExtra("extra_diancan_id", "5001")
                .putExtra("extra_price", "88.00")
                .putExtra("extra_business_order_id", "9001");
        CheckoutActivity checkout = open(intent);
        assertTrue(shows(checkout, "¥88.00"));
        assertEquals("结账", checkout.getTitle().toString());
        // The QR image arrives asynchronously, and the screen must stay open while the order is
        // unpaid.
        await(() -> ((ImageView) checkout.findViewById(R.id.qrcode)).getDrawable() != null);
        assertFalse(checkout.isFinishing());

        paid();
        await(checkout::isFinishing);
        PayResultActivity result = next(checkout);
        assertTrue(shows(result, "支付成功"));
        assertTrue(shows(result, "¥88.00"));
    }

    @Test
    public void failedPaymentShowsNoPriceAndNoWayBackToTheTables() {
        // Builds the pay state by hand and passes it as an extra, so this test makes no server
        // call.
        PayStateResponse state = new PayStateResponse();
        state.order = new PayStateResponse.OrderStatus();
        state.order.status = 999;
        PayResultActivity result = open(new Intent(context, PayResultActivity.class)
                .putExtra("extra_pay_state", state).putExtra("extra_pay_price", "88.00"));
        assertTrue(shows(result, "支付失败"));
        assertFalse(shows(result, "¥88.00"));
        assertFalse(shows(result, "返回餐桌"));
        assertNotNull(find(result.getWindow().getDecorView(), "完成"));
    }
}
