/*
 * Chooses the bytes for one QR code by the printer's protocol. TSPL printers get a text command.
 * Protocols other than ESC, and Sprt58Printer, get the raw GB2312 content. Other ESC printers get
 * that content framed by size, error level, store and print commands. Size and error level are
 * looked up in the value arrays by enum ordinal, so the enum order must match the arrays.
 */
package com.youzan.cashier.support.model;

import com.youzan.cashier.support.core.Format;
import com.youzan.cashier.support.core.IPrinter;
import com.youzan.cashier.support.oem.sprt.Sprt58Printer;
import com.youzan.cashier.support.utils.TSPLHelper;

import java.nio.charset.Charset;

/**
 * A QR code. ESC printers get the GS ( k commands, TSPL printers a QRCODE command; the others
 * (and the 58mm SPRT, which prints it as an image) get the content.
 */
public class QrCodeItem implements IPrintItem {

    public enum ErrorLevel {L, M, Q, H}

    public enum Size {SMALL, MEDIUM, LARGE}

    /**
     * Per ErrorLevel ordinal: the printer's error correction level.
     */
    public static final int[] ERROR_LEVEL_VALUES = {0, 1, 2, 3};
    /**
     * Per Size ordinal: the module size in dots.
     */
    public static final int[] SIZE_VALUES = {4, 6, 8};

    private final String content;
    private final ErrorLevel errorLevel;
    private final Size size;

    public QrCodeItem(String content, ErrorLevel errorLevel, Size size) {
        this.content = content;
        this.errorLevel = errorLevel;
        this.size = size;
    }

    public String getContent() {
        return content;
    }

    public ErrorLevel getErrorLevel() {
        return errorLevel;
    }

    public Size getSize() {
        return size;
    }

    @Override
    public byte[] toBytes(IPrinter.PagerType pagerType, Class printerClass, Format format, IPrinter.Protocol protocol) {
        Charset gb2312 = Charset.forName("GB2312");
        if (protocol == IPrinter.Protocol.TSPL) {
            return TSPLHelper.buildQrCodeCommand(content, SIZE_VALUES[size.ordinal()], errorLevel,
                    TSPLHelper.getOffsetX(), TSPLHelper.getOffsetY()).getBytes(gb2312);
        }
        // The content must not be null here, since it is encoded in GB2312 before the protocol
        // check.
        byte[] data = content.getBytes(gb2312);
        if (protocol != IPrinter.Protocol.ESC || printerClass == Sprt58Printer.class) {
            return data;
        }
        // The store command's length counts the content plus three bytes: 10 content bytes give
        // 13, sent as 13, 0, and 300 give 303, sent as 47, 1.
        int length = data.length + 3;
        // The error level is sent as an ASCII digit, 0x30 plus its value, so Q gives 0x32.
        byte[] head = {
                0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x43, (byte) SIZE_VALUES[size.ordinal()],
                0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x45, (byte) (0x30 + ERROR_LEVEL_VALUES[errorLevel.ordinal()]),
                0x1D, 0x28, 0x6B, (byte) (length % 256), (byte) (length / 256), 0x31, 0x50, 0x30};
        // Prints the stored symbol, so it must come after the data.
        byte[] print = {0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x51, 0x30};
        byte[] result = new byte[head.length + data.length + print.length];
        System.arraycopy(head, 0, result, 0, head.length);
        System.arraycopy(data, 0, result, head.length, data.length);
        System.arraycopy(print, 0, result, head.length + data.length, print.length);
        return result;
    }
}
