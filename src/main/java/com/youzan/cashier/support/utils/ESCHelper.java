package com.youzan.cashier.support.utils;

/**
 * ESC/POS commands.
 */
public class ESCHelper {

    /**
     * ESC a n sets the alignment for the lines that follow, until it is changed.
     */
    public static byte[] alignLeft() {
        return new byte[]{0x1B, 0x61, 0x00};
    }

    public static byte[] alignCenter() {
        return new byte[]{0x1B, 0x61, 0x01};
    }

    public static byte[] alignRight() {
        return new byte[]{0x1B, 0x61, 0x02};
    }

    public static byte[] boldOn() {
        return new byte[]{0x1B, 0x45, 0x01};
    }

    public static byte[] boldOff() {
        return new byte[]{0x1B, 0x45, 0x00};
    }

    /**
     * Font (0 = A, 1 = B), width and height scale (0 = 1x), bold and underline (0 = off).
     */
    public static byte[] textStyle(int font, int width, int height, int bold, int underline) {
        // GS ! takes the width scale in the high nibble and the height scale in the low one, each
        // 0 to 7. Width 1 and height 1 give 0x11, double size both ways.
        return new byte[]{
                0x1B, 0x4D, (byte) font,
                0x1D, 0x21, (byte) ((width << 4) | height),
                0x1B, 0x45, (byte) bold,
                0x1B, 0x2D, (byte) underline};
    }

    /**
     * Feeds four lines and cuts the paper.
     */
    public static byte[] endPrint() {
        return new byte[]{0x1B, 0x64, 0x04, 0x1D, 0x56, 0x01};
    }
}
