/*
 * Serializable holder for one printer of either kind. Each constructor sets only its own field and
 * leaves the other null, so remotePrinter or localPrinter tells which kind it wraps.
 */
package com.youzan.canyin.common.print;

import android.support.annotation.Keep;

import com.youzan.cashier.support.DeviceInfo;

import java.io.Serializable;

@Keep
public class PrinterWrapper implements Serializable {
      /**
       * 网络打印机。
       */
      public RemotePrinterEntity remotePrinter;

      /**
       * 本地设备上的打印机。
       */
      public DeviceInfo localPrinter;

      public PrinterWrapper(RemotePrinterEntity remotePrinter) {
            this.remotePrinter = remotePrinter;
      }

      public PrinterWrapper(DeviceInfo localPrinter) {
            this.localPrinter = localPrinter;
      }
}
