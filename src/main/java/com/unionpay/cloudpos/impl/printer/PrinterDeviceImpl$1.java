/*
 * Adapts a PrinterDevice.OnPrintEventListener to the SDK's IPrint.OnEventListener, passing every
 * event code and message unchanged to the wrapped listener.
 */
package com.unionpay.cloudpos.impl.printer;

import cn.zenvavan.pos.sdk.IPrint;

import com.unionpay.cloudpos.printer.PrinterDevice;

class PrinterDeviceImpl$1 implements IPrint.OnEventListener {
	private PrinterDevice.OnPrintEventListener listener;

  PrinterDeviceImpl$1(PrinterDevice.OnPrintEventListener listener)  {
    this.listener = listener;
  }

    @Override
    public void onEvent(int eventCode, String message)  {
      listener.onPrintEvent(eventCode, message);
    }
}
