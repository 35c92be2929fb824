/*
 * Turns a bitmap into a one-bit raster print command. getBitmap supplies the image, drawing the QR
 * content into a bitmap the first time it is needed and keeping it. toBytes then packs the pixels
 * eight to a byte, row by row, behind an eight-byte header that holds the row width in bytes and
 * the height in dots.
 */
package com.youzan.cashier.support.model;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.youzan.cashier.support.core.DeviceException;
import com.youzan.cashier.support.core.Format;
import com.youzan.cashier.support.core.IPrinter;

import java.io.ByteArrayOutputStream;

/**
 * A bitmap, or a QR code drawn as one; printed as an ESC raster image (GS v 0).
 */
public class ImageItem implements IPrintItem {

    /**
     * A bitmap given to the constructor wins over qrContent. Once a QR code is drawn it is kept
     * here, so later setQrContent calls no longer change the output.
     */
    private Bitmap bitmap;
    private String qrContent;

    public ImageItem(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public ImageItem setQrContent(String qrContent) {
        this.qrContent = qrContent;
        return this;
    }

    public Bitmap getBitmap() {
        if (bitmap == null && qrContent != null) {
            try {
                BitMatrix matrix = new QRCodeWriter().encode(qrContent, BarcodeFormat.QR_CODE, 240, 240);
                bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
                for (int y = 0; y < matrix.getHeight(); y++) {
                    for (int x = 0; x < matrix.getWidth(); x++) {
                        bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                    }
                }
            } catch (WriterException e) {
                throw new DeviceException(-1, e);
            }
        }
        return bitmap;
    }

    @Override
    public byte[] toBytes(IPrinter.PagerType pagerType, Class printerClass, Format format, IPrinter.Protocol protocol) {
        Bitmap image = getBitmap();
        if (image == null) {
            return null;
        }
        // Rounds up to whole bytes: 100 pixels take 13 bytes, and the 4 bits past the last pixel
        // stay 0, which prints white.
        int widthBytes = (image.getWidth() + 7) / 8;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Width and height go low byte first, so a height of 300 dots is sent as 44, 1.
        out.write(new byte[]{0x1D, 0x76, 0x30, 0x00, (byte) (widthBytes % 256), (byte) (widthBytes / 256),
                (byte) (image.getHeight() % 256), (byte) (image.getHeight() / 256)}, 0, 8);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int xb = 0; xb < widthBytes; xb++) {
                int b = 0;
                for (int bit = 0; bit < 8; bit++) {
                    int x = xb * 8 + bit;
                    if (x < image.getWidth()) {
                        int pixel = image.getPixel(x, y);
                        int grey = (Color.red(pixel) + Color.green(pixel) + Color.blue(pixel)) / 3;
                        // A dot is printed only for an opaque, dark pixel, so transparent pixels
                        // print white. The leftmost pixel takes the top bit, so x = 9 sets 0x40 in
                        // byte 1.
                        if (Color.alpha(pixel) > 127 && grey < 128) {
                            b |= 0x80 >> bit;
                        }
                    }
                }
                out.write(b);
            }
        }
        return out.toByteArray();
    }
}
