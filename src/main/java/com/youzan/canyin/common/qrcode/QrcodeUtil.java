/*
 * Encodes text into a square QR bitmap with ZXing and saves an ImageView's rendered content to the
 * gallery. encodeQrcode uses UTF-8 and the highest error-correction level, and it takes sentinel
 * values to skip the margin hint or the background fill.
 */
package com.youzan.canyin.common.qrcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.youzan.canyin.core.R;
import com.youzan.canyin.core.utils.ToastUtil;
import com.youzan.canyin.core.utils.image.BitmapUtil;

import java.util.Hashtable;

public class QrcodeUtil {

    /**
     * Passing this value as margin leaves ZXing's default quiet zone in place.
     */
    public static int unsetMargin = -999;
    /**
     * Passing this value as bgColor leaves the light pixels transparent, since a new int array is
     * all zeros.
     */
    public static int unsetColor = -999;

    public static Bitmap encodeQrcode(String content, int size, int margin, int bgColor) throws WriterException {
        Hashtable<EncodeHintType, Object> hst = new Hashtable<>();
        hst.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);

        // For example, a margin of 1, as the poster uses, keeps a one-module quiet zone.
        if (margin != unsetMargin) {
            hst.put(EncodeHintType.MARGIN, margin);
        }

        // A null content is encoded as an empty string.
        content = null == content ? "" : content;

        BitMatrix result;
        result = new MultiFormatWriter().encode(content,
                BarcodeFormat.QR_CODE, size, size, hst);

        // Sizes come from the matrix rather than from the size argument, so the bitmap always
        // matches what ZXing produced.
        int width = result.getWidth();
        int height = result.getHeight();

        int[] pixels = new int[width * height];
        // 下面这里按照二维码的算法，逐个生成二维码的图片，
        // 两个for循环是图片横列扫描的结果
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (bgColor != unsetColor) {
                    pixels[y * width + x] = bgColor;
                }
                // Dark modules overwrite the background with opaque black.
                if (result.get(x, y))
                    pixels[y * width + x] = Color.BLACK;
            }
        }

        // ARGB_4444 stores the two-color image at half the memory of ARGB_8888.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

        return bitmap;
    }

    /**
     * Captures the view and saves it on the calling thread, then shows a success or failure toast.
     */
    public static void saveViewImage(Context context, ImageView imageView) {
        Bitmap captureBmp = captureView(imageView);
        boolean ret = BitmapUtil.saveBitmapToGallery(context, captureBmp);
        if (ret) {
            ToastUtil.showToastWithResId(context, R.string.save_ok);
        } else {
            ToastUtil.showToastWithResId(context, R.string.save_failed);
        }
    }

    private static Bitmap captureView(View view) {
        Bitmap bitmap = null;
        // Uses the measured size, so the view must already have been measured for the capture to
        // have content.
        bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(),
                Bitmap.Config.ARGB_8888);
        if (bitmap == null) return null;

        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }
}
