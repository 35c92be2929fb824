/*
 * Switches the LED lights off through an SDK LedLightManager held between open and close. A
 * private handler thread processes messages: message 0 clears the busy flag, then calls turnOff.
 * close removes any pending message 0 before releasing the manager.
 */
package com.unionpay.cloudpos.impl.led;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import cn.zenvavan.pos.sdk.LedLightManager;
import cn.zenvavan.pos.sdk.impl.WeiposImpl;

import com.unionpay.cloudpos.DeviceException;
import com.unionpay.cloudpos.impl.POSTerminalImpl;
import com.unionpay.cloudpos.impl.PermissionUtils;
import com.unionpay.cloudpos.led.LEDDevice;

public class LEDDeviceImpl implements LEDDevice {
	private LedLightManager ledManager;
	private boolean initialized = false;

	private final int stateOff = 0;
	private final int stateOn = 1;

	private int lightState = 0;
	private int ledMode = 0;
	private int busy = 0;
	MyHandlerThread handlerThread;
	Handler handler;

	public LEDDeviceImpl() {
		// The thread is started before getLooper is called. Because the Handler uses that same
		// object as its callback, queued messages run handleMessage on that thread.
		handlerThread = new MyHandlerThread("LEDmyHanler");
		handlerThread.start();
		handler = new Handler(handlerThread.getLooper(), handlerThread);
	}

	@Override
	public void close() throws DeviceException {
		Log.i(POSTerminalImpl.TAG, "LED close");
		// Pending messages are dropped and busy is reset even when the device was never opened,
		// before the -1 exception is thrown.
		handler.removeMessages(0);
		busy = 0;
		if (ledManager == null)
			throw new DeviceException(-1);

		ledManager =null;
		Log.i(POSTerminalImpl.TAG, "LED close over");
	}

	@Override
	public void open() throws DeviceException {
		Log.i(POSTerminalImpl.TAG, "LED open");
		if (ledManager != null)
			throw new DeviceException(-1);
		ledMode = 0;
		
		PermissionUtils.enforcePermission(POSTerminalImpl.appContext,
				"android.permission.CLOUDPOS_LED");
		
		ledManager = WeiposImpl.as().openLedLightManager();
		
		
		Log.i(POSTerminalImpl.TAG, "LED open over");

	}

	private void turnOffQuietly() throws DeviceException {
		try {
			turnOff();
		} catch (Exception e) {
			e.printStackTrace();
			throw new DeviceException(-1);
		}
	}

	public void turnOff() throws DeviceException {
		Log.i(POSTerminalImpl.TAG, "LED turnOff");
		// While busy is 1, callers are refused with -3. handleMessage resets busy for message 0
		// first, so its own call is not refused.
		if (busy == 1)
			throw new DeviceException(-3);

		// If open was never called, ledManager is null and the resulting exception is reported
		// below as -1. A failure partway leaves the earlier lights off while lightState stays
		// unchanged.
		try {
			// switch off each of the four lights
			ledManager.setLedlightState(32,
					false);

			ledManager.setLedlightState(16,
					false);

			ledManager.setLedlightState(128,
					false);

			ledManager.setLedlightState(64,
					false);

			lightState = stateOff;
		} catch (Exception e) {
			e.printStackTrace();
			throw new DeviceException(-1);
		}

		Log.i(POSTerminalImpl.TAG, "LED turnOff over");

	}

	private class MyHandlerThread extends HandlerThread implements
			Handler.Callback {

		public MyHandlerThread(String name) {
			super(name);
		}

		@Override
		public boolean handleMessage(Message msg) {
			Log.i(POSTerminalImpl.TAG, "get msg :" + msg.what);

			if (msg.what == 0) {
				busy = 0;
			}

			try {
				turnOffQuietly();
			} catch (Exception e) {
				e.printStackTrace();
				try {
					throw new DeviceException(-1);
				} catch (DeviceException e1) {
					e1.printStackTrace();
				}

			}

			// Returning true marks the message as handled. Failures from turnOff are only logged.
			return true;
		}

	}

	

}
