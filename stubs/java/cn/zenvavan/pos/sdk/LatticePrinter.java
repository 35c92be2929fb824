/*
 * Stand-in for the Weipos terminal's dot-matrix printer (a device; its SDK is not served). A plain
 * printer that records what it is asked to print: each text, image and QR code is one entry of
 * printed, and submits counts the jobs sent to paper.
 */
package cn.zenvavan.pos.sdk;

import java.util.ArrayList;
import java.util.List;

public class LatticePrinter {
    public enum FontFamily {
        SONG
    }

    public enum FontSize {
        SMALL, MEDIUM, LARGE, EXTRALARGE
    }

    public enum FontStyle {
        NORMAL, BOLD, ITALIC
    }

    /** The state that queryPrinterState gives for a printer ready to print. */
    public static final int STATE_OK = 7;

    public final List<String> printed = new ArrayList<>();
    public int submits;

    public synchronized void printText(String text, FontFamily family, FontSize size, FontStyle style) {
        printed.add(text);
    }

    public synchronized void printImage(byte[] png, IPrint.Gravity gravity) {
        printed.add("[image " + png.length + " bytes " + gravity + "]");
    }

    public synchronized void printQrCode(String content, int size, IPrint.Gravity gravity) {
        printed.add("[qr " + content + "]");
    }

    public synchronized void feed(int lines) {
        printed.add("\n");
    }

    public synchronized void submitPrint() {
        submits++;
    }

    public int queryPrinterState() {
        return STATE_OK;
    }
}
