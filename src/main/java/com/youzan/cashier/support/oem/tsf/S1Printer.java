/*
 * Turns a print job into one marked-up text string for the 365S1 device and sends it in a single
 * call. beforePrint resets the shared buffer and QR flag. Each printItem call converts an item's
 * bytes to GB2312 text, picks a layout mode from its item type, alignment and size, and appends
 * the formatLines result. endPrint then passes the whole buffer to printText, and device response
 * codes are mapped to a success flag and a printer status.
 */
package com.youzan.cashier.support.oem.tsf;

import com.youzan.cashier.support.core.DeviceException;
import com.youzan.cashier.support.core.Format;
import com.youzan.cashier.support.model.IPrintItem;
import com.youzan.cashier.support.utils.StringUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class S1Printer extends TSFBasePrinter {

    /**
     * Collects the text of the current job. Only beforePrint creates it, so beforePrint must run
     * before printItem or endPrint touches it.
     */
    private StringBuilder buffer;
    /**
     * Set once a QR item has been appended, so later QR items in the same job return before adding
     * anything.
     */
    private boolean qrPrinted;

    /**
     * Codes 0 and 1 both count as success. resp is read without a null check, so it must not be
     * null here, unlike in toPrinterStatus.
     */
    @Override
    public boolean isSuccessful(TSFDeviceResp resp) {
        return resp.responseCode == 0
                || resp.responseCode == 1;
    }

    @Override
    public int toPrinterStatus(TSFDeviceResp resp) {
        // Status 1 is kept for a null response and for any code other than 1 or 2. Code 1 maps to
        // 0, and code 2 passes through as 2.
        int status = 1;
        if (resp != null) {
            switch (resp.responseCode) {
                case 1:
                    status = 0;
                    break;
                case 2:
                    status = 2;
                    break;
            }
        }
        return status;
    }

    @Override
    public String getName() {
        return "365S1";
    }

    @Override
    protected void beforePrint() throws DeviceException {
        buffer = new StringBuilder();
        qrPrinted = false;
    }

    @Override
    protected void printItem(Format format, IPrintItem item) throws DeviceException {
        byte[] btArr = item.toBytes(getPagerType(), this.getClass(), format, protocol);
        // Items with no bytes, or whose item type is neither 0 nor 1, are dropped without error.
        if (btArr != null && btArr.length != 0 && (format.getItemType() == 0 || format.getItemType() == 1)) {
            // Mode -1 appends the text unchanged and unwrapped. It is kept for left-aligned items
            // whose size is neither 2 nor 3.
            int mode = -1;
            if (format.getItemType() == 1) {
                if (qrPrinted) {
                    return;
                }
                mode = 8;
                qrPrinted = true;
            } else if (format.getAlign() == 1) {
                if (format.getSize() == 2) mode = 6;
                else if (format.getSize() == 3) mode = 7;
                else mode = 5;
            } else {
                if (format.getSize() == 2) mode = 0;
                else if (format.getSize() == 3) mode = 1;
            }

            // If GB2312 is unavailable, only this item is lost after the stack trace and the job
            // carries on.
            try {
                String text = new String(btArr, "GB2312");
                buffer.append(formatLines(text, mode));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                //ignore
            }
        }

    }

    @Override
    protected void endPrint() throws DeviceException {
        // The whole job goes out in one printText call, and any non-zero result becomes a
        // DeviceException with code -1.
        if (printText(buffer.toString()) != 0) {
            throw new DeviceException(-1, "print failed");
        }
    }

    /**
     * Wraps text for one mode, using the paper width as the number of characters per line. Larger
     * sizes divide that width: with a width of 32, mode 0 wraps every 16 characters and mode 1
     * every 10 (32 / 3 rounded down).
     */
    private String formatLines(String text, int mode) {
        int charCount = pagerType.getWidth();

        StringBuilder result = new StringBuilder();
        switch (mode) {
            case -1: {
                result.append(text);
                break;
            }

            case 0: {
                List<String> lines = StringUtil.splitByWidth(text, charCount / 2);

                // Newlines are placed only between wrapped lines, so the returned block never ends
                // with a newline.
                for (int i = 0; i < lines.size(); i++) {
                    result.append("^B2 ").append(lines.get(i));
                    if (i < lines.size() - 1) {
                        result.append("\n");
                    }
                }

                break;
            }

            case 1: {
                List<String> lines = StringUtil.splitByWidth(text, charCount / 3);

                for (int i = 0; i < lines.size(); i++) {
                    result.append("^B3 ").append(lines.get(i));
                    if (i < lines.size() - 1) {
                        result.append("\n");
                    }
                }

                break;
            }
            case 3: {
                List<String> lines = StringUtil.splitByWidth(text, charCount);

                for (int i = 0; i < lines.size(); i++) {
                    result.append("^H2 ").append(lines.get(i));
                    if (i < lines.size() - 1) {
                        result.append("\n");
                    }
                }

                break;
            }
            case 4: {
                List<String> lines = StringUtil.splitByWidth(text, charCount / 2);

                for (int i = 0; i < lines.size(); i++) {
                    result.append("^W2 ").append(lines.get(i));
                    if (i < lines.size() - 1) {
                        result.append("\n");
                    }
                }

                break;
            }

            case 5: {
                List<String> lines = StringUtil.splitByWidth(text, charCount);

                for (int i = 0; i < lines.size(); i++) {
                    // Each wrapped line is centred across the full paper width.
                    result.append(StringUtil.center(lines.get(i), charCount));
                    if (i < lines.size() - 1) {
                        result.append("\n");
                    }
                }

                break;
            }
            case 6: {
                List<String> lines = StringUtil.splitByWidth(text, charCount / 2);

                // Only the last wrapped line is centred, within the reduced width. Earlier lines
                // are appended as split.
                for (int i = 0; i < lines.size(); i++) {
                    if (i < lines.size() - 1) {
                        result.append("^B2 ").append(lines.get(i)).append("\n");
                    } else {
                        result.append("^B2 ").append(StringUtil.center(lines.get(i), charCount / 2));
                    }
                }

                break;
            }
            case 7: {
                List<String> lines = StringUtil.splitByWidth(text, charCount / 3);

                for (int i = 0; i < lines.size(); i++) {
                    if (i < lines.size() - 1) {
                        result.append("^B3 ").append(lines.get(i)).append("\n");
                    } else {
                        result.append("^B3 ").append(StringUtil.center(lines.get(i), charCount / 3));
                    }
                }

                break;
            }

            case 8: {
                // The QR payload is framed as a newline, ^Q, one char holding the text length, the
                // text and a final newline. A 20-character payload is therefore preceded by the
                // char with value 20.
                result.append("\n")
                        .append("^Q")
                        .append((char) text.length())
                        .append(text)
                        .append("\n");

                break;
            }

            default: {
                List<String> lines = StringUtil.splitByWidth(text, charCount);

                for (int i = 0; i < lines.size(); i++) {
                    result.append(lines.get(i));
                    if (i < lines.size() - 1) {
                        result.append("\n");
                    }
                }

                break;
            }
        }

        return result.toString();
    }

    interface S1Format {

    }
}
