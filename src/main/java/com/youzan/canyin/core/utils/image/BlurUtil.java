package com.youzan.canyin.core.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

public class BlurUtil {

    /**
     * A blurred copy: a box blur of that radius run twice over the pixels.
     */
    public static Bitmap blur(Context context, Bitmap source, int radius) {
        // Always returns a new ARGB_8888 bitmap, whatever the source's config; the source is only
        // read. The cost grows with width × height × radius for each of the four passes.
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        // Each pass blurs the rows, then the columns. Two passes of a box blur give a smoother,
        // tent-shaped falloff than one.
        for (int pass = 0; pass < 2; pass++) {
            pixels = boxBlur(pixels, width, height, radius, true);
            pixels = boxBlur(pixels, width, height, radius, false);
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Pixels form a row-major width × height array. When horizontal is set it walks each row,
     * otherwise each column.
     */
    private static int[] boxBlur(int[] in, int width, int height, int radius, boolean horizontal) {
        int[] out = new int[in.length];
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                // The window is clipped at the edges and count shrinks with it, so border pixels
                // average fewer neighbours instead of darkening. With radius 2, i = 0 averages k =
                // 0..2, so count is 3.
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int pixel = in[horizontal ? line * width + k : k * width + line];
                    // The unsigned shift keeps an alpha of 128..255 from turning negative through
                    // sign extension.
                    a += pixel >>> 24;
                    r += (pixel >> 16) & 0xFF;
                    g += (pixel >> 8) & 0xFF;
                    b += pixel & 0xFF;
                    count++;
                }
                // Each channel average is truncated toward zero and stays within 0..255, so the
                // four fields never overlap.
                out[horizontal ? line * width + i : i * width + line] =
                        (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | (b / count);
            }
        }
        return out;
    }

    /**
     * The largest centred circle of the bitmap, transparent outside.
     */
    public static Bitmap toCircleBitmap(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The oval is drawn first as the mask. SRC_IN then keeps the source only where the oval is
        // opaque, so this order matters.
        canvas.drawOval(new RectF(0, 0, size, size), paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // This is a centred square crop: a 300 × 200 source gives size 200, left 50 and top 0.
        int left = (source.getWidth() - size) / 2;
        int top = (source.getHeight() - size) / 2;
        canvas.drawBitmap(source, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
        return result;
    }
}
