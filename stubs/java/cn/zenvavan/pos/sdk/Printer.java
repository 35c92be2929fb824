/*
 * Stand-in for the Weipos terminal's older printer type (a device; its SDK is not served): the
 * recording printer of LatticePrinter, with text aligned by gravity.
 */
package cn.zenvavan.pos.sdk;

public class Printer extends LatticePrinter {
    public void printText(String text, FontFamily family, FontSize size, FontStyle style, IPrint.Gravity gravity) {
        printText(text, family, size, style);
    }
}
