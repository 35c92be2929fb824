/*
 * Checks the payment QR screen. The URL that the server returns for the shop is drawn into an
 * image view, and the test reads that image back with the ZXing decoder and compares the text. It
 * then saves the image and checks the toast.
 */
package com.youzan.canyin.business.plugin;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.youzan.canyin.business.plugin.ui.QrOrderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** The payment QR code (收款码, canyin://plugin/qrorder): the stand-in's payment page as a QR code, saved to the gallery. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrOrderTest extends PluginTestSupport {

    @Test
    public void paymentPageIsShownAsAQrCodeAndSaved() throws Exception {
        seed("cy.payment.url", "1", "{'url':'https://pay.shop.example/qr/601'}");
        QrOrderActivity qrOrder = openFromAppCentre("收款码", QrOrderActivity.class);
        ImageView code = (ImageView) qrOrder.findViewById(R.id.plugin_qr_order_code);
        await(() -> code.getDrawable() != null);
        Bitmap bitmap = ((BitmapDrawable) code.getDrawable()).getBitmap();
        // Native graphics mode, set on the class, makes the bitmap hold real pixels. They are
        // copied row by row into one ARGB array, with the stride equal to the width, for the
        // luminance source.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // HybridBinarizer turns the luminance into black and white. Decode throws when it finds no
        // QR code, which fails the test.
        String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        assertEquals("https://pay.shop.example/qr/601", read);

        shows(qrOrder, "保存到相册");
        click(qrOrder.findViewById(R.id.plugin_qr_order_save));
        assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast());
    }
}
