/*
 * Builds one tagged text string for the 365S2 device from a print job and sends it with a single
 * printText call. beforePrint resets the buffer and QR flag. Each printItem call wraps an item's
 * GB2312 text in a tag chosen from its item type, alignment and size, and endPrint sends the
 * result. The device response's code and message are mapped to a printer status.
 */
package com.youzan.cashier.support.oem.tsf;

import android.text.TextUtils;

import com.youzan.cashier.support.core.DeviceException;
import com.youzan.cashier.support.core.Format;
import com.youzan.cashier.support.core.IMoneyBox;
import com.youzan.cashier.support.model.IPrintItem;

import java.io.UnsupportedEncodingException;

public class S2Printer extends TSFBasePrinter implements IMoneyBox {

    /**
     * Holds the job's text. Only beforePrint creates it, so it must run before printItem and
     * endPrint.
     */
    private StringBuilder buffer;
    private boolean qrPrinted;

    @Override
    protected void beforePrint() throws DeviceException {
        buffer = new StringBuilder();
        qrPrinted = false;
    }

    @Override
    protected void printItem(Format format, IPrintItem item) throws DeviceException {
        byte[] btArr = item.toBytes(getPagerType(), this.getClass(), format, protocol);
        // Items without bytes, or with an item type other than 0 or 1, add nothing to the job.
        if (btArr == null || btArr.length == 0
                || (format.getItemType() != 0 && format.getItemType() != 1)) {
            return;
        }
        String template = "%s";
        // Only the first QR item of a job is kept, and later ones return before appending.
        if (format.getItemType() == 1) {
            if (qrPrinted) {
                return;
            }
            template = "<QR>%s</QR>";
            qrPrinted = true;
        } else if (format.getAlign() == 1) {
            if (format.getSize() == 3) {
                template = "<CDB>%s</CDB>";
            } else if (format.getSize() == 2) {
                template = "<CB>%s</CB>";
            } else {
                template = "<C>%s</C>";
            }
        } else {
            if (format.getSize() == 3) {
                template = "<DB>%s</DB>";
            } else if (format.getSize() == 2) {
                template = "<B>%s</B>";
            }
        }

        try {
            String msg = new String(btArr, "GB2312");
            // The message is passed as an argument, not as the format, so a % inside it is copied
            // literally.
            buffer.append(String.format(template, msg));
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void endPrint() throws DeviceException {
        if (printText(buffer.toString()) != 0) {
            throw new DeviceException(-1, "print failed");
        }
    }


    @Override
    public boolean isSuccessful(TSFDeviceResp resp) {
        // Only code 0 counts as success. resp must not be null here.
        return resp.responseCode == 0;
    }

    @Override
    public int toPrinterStatus(TSFDeviceResp resp) {
        // A null response keeps status 1, and any non-zero code gives -1. Code 0 gives 1 for an
        // empty message or the offline message, 0 for the two listed online messages, and -1 for
        // any other message.
        int status = 1;
        if (resp != null) {
            switch (resp.responseCode) {
                case 0:
                    if (!TextUtils.isEmpty(resp.msg)) {
                        if (TextUtils.equals(resp.msg, "在线,纸张正常")
                                || TextUtils.equals(resp.msg, "在线,工作状态正常")) {
                            status = 0;
                        } else if (TextUtils.equals(resp.msg, "离线")) {
                            // offline keeps the default status
                        } else if (TextUtils.equals(resp.msg, "在线,工作状态不正常")) {
                            status = -1;
                        } else {
                            status = -1;
                        }
                    }
                    break;
                default:
                    status = -1;
                    break;
            }
        }
        return status;
    }


    @Override
    public String getName() {
        return "365S2";
    }

    interface S2Format {

    }
}
