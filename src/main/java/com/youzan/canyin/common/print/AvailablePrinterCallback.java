/*
 * Listener interface for a printer lookup, reporting its start, its finish, an error, or the
 * available printers as PrinterWrapper entries.
 */
package com.youzan.canyin.common.print;

import java.util.List;

public interface AvailablePrinterCallback {

    void onStart();
    /**
     * 给出可用打印机列表。
     */
    void onAvailable(List<PrinterWrapper> printerWrappers);

    /**
     * 有错误。
     */
    void onError();

    /**
     * 结束。
     */
    void onFinish();
}
