package com.unionpay.cloudpos.impl.pinpad;

import android.os.Handler;
import android.os.HandlerThread;

import cn.zenvavan.pay.Util;
import cn.zenvavan.pos.sdk.Ped;
import cn.zenvavan.pos.sdk.impl.WeiposImpl;
import cn.zenvavan.util.data.DES;

import com.unionpay.cloudpos.DeviceException;
import com.unionpay.cloudpos.OperationListener;
import com.unionpay.cloudpos.OperationResult;
import com.unionpay.cloudpos.impl.POSTerminalImpl;
import com.unionpay.cloudpos.impl.PermissionUtils;
import com.unionpay.cloudpos.pinpad.KeyInfo;
import com.unionpay.cloudpos.pinpad.PINPadDevice;

import java.util.Arrays;
import java.util.HashMap;

/**
 * The PIN pad on the terminal's security module (Ped): master keys by area, working keys (PIN, MAC,
 * track) loaded under the current master key and checked by their check value, encryption and the
 * X9.9 MAC with them. PIN entry happens on the terminal's keypad; what is not entered within the
 * timeout ends with -4.
 */
public class PINPadDeviceImpl implements PINPadDevice {
	private Ped ped;
	private int minLength = 4;
	private int maxLength = 12;
	/**
	 * -1 until updateMasterKey runs; until then updateUserKey finds no master key and gives -7.
	 */
	private int masterArea = -1;
	private final HashMap<Integer, byte[]> masterKeys = new HashMap<Integer, byte[]>();
	/**
	 * Working keys in clear, keyed by KeyInfo type; listenForPinBlock, encryptData and
	 * calculateMac need the key of their type here.
	 */
	private final HashMap<Integer, byte[]> workKeys = new HashMap<Integer, byte[]>();
	private final HashMap<Integer, String> settings = new HashMap<Integer, String>();
	private HandlerThread thread;

	@Override
	public void open() throws DeviceException {
		PermissionUtils.enforcePermission(POSTerminalImpl.appContext, "android.permission.CLOUDPOS_SAFE_MODULE");
		if (ped != null) {
			throw new DeviceException(-1);
		}
		ped = WeiposImpl.as().openPed();
	}

	@Override
	public void close() throws DeviceException {
		if (ped == null) {
			throw new DeviceException(-1);
		}
		// Quitting the thread drops a pending timeout, so a PIN wait cut short by close never
		// reports -4.
		if (thread != null) {
			thread.quit();
			thread = null;
		}
		ped = null;
	}

	private void checkOpen() throws DeviceException {
		if (ped == null) {
			throw new DeviceException(-1);
		}
	}

	/** The PIN's least and most digits. */
	@Override
	public void setPINLength(int min, int max) throws DeviceException {
		checkOpen();
		// min may be 0; max may not exceed 12 or fall below min.
		if (min < 0 || max < min || max > 12) {
			throw new DeviceException(-7);
		}
		minLength = min;
		maxLength = max;
	}

	/** Loads the master key of the area and makes it the current one. */
	@Override
	public void updateMasterKey(int keyArea, int mode, byte[] mainKey) throws DeviceException {
		checkOpen();
		// Only 8, 16 or 24 bytes are taken, the single, double and triple DES key lengths.
		if (mainKey == null || (mainKey.length != 8 && mainKey.length != 16 && mainKey.length != 24)) {
			throw new DeviceException(-7);
		}
		// Copied, so later changes to the caller's array leave the stored key as it was.
		masterKeys.put(keyArea, mainKey.clone());
		masterArea = keyArea;
		// The working keys were loaded under the previous master key, so all are dropped and must
		// be loaded again.
		workKeys.clear();
	}

	@Override
	public void setSetting(int mode, String operation) throws DeviceException {
		checkOpen();
		settings.put(mode, operation);
	}

	/**
	 * Loads a working key of the type (KeyInfo.KEY_TYPE_PIN, _MAC, _TD), encrypted with the current
	 * master key; checkValue, when given, must start the encryption of eight zero bytes with it.
	 */
	@Override
	public void updateUserKey(int type, byte[] key, byte[] checkValue) throws DeviceException {
		checkOpen();
		byte[] master = masterKeys.get(masterArea);
		if (master == null || key == null) {
			throw new DeviceException(-7);
		}
		try {
			// The key arrives encrypted under the current master key and is kept in clear.
			byte[] clear = DES.autoDecrypt(master, key);
			// A 4-byte checkValue must equal the first 4 bytes of eight zero bytes encrypted with
			// the clear key; a null or empty one skips the check.
			if (checkValue != null && checkValue.length > 0 && !Arrays.equals(checkValue,
					Arrays.copyOf(DES.autoEncrypt(clear, new byte[8]), checkValue.length))) {
				// On a mismatch (-6) the key is not stored.
				throw new DeviceException(-6);
			}
			workKeys.put(type, clear);
		} catch (DeviceException e) {
			throw e;
		} catch (Exception e) {
			throw new DeviceException(-7);
		}
	}

	@Override
	public void listenForPinBlock(KeyInfo type, String message, boolean loop, final OperationListener listener, int timeout)
			throws DeviceException {
		checkOpen();
		// A PIN block needs a loaded working key of that type; a timeout below -1 is rejected.
		if (listener == null || timeout < -1 || workKeys.get(type.getKeyType()) == null) {
			throw new DeviceException(-7);
		}
		// One PIN wait at a time: a second gives -3 until the first times out or the device is
		// closed.
		if (thread != null) {
			throw new DeviceException(-3);
		}
		thread = new HandlerThread("PINPAD");
		thread.start();
		// With -1 no timeout is scheduled, and the wait lasts until close.
		if (timeout > -1) {
			new Handler(thread.getLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					// The thread is cleared before the listener runs, so the listener can start a
					// new wait.
					if (thread != null) {
						thread.quit();
						thread = null;
					}
					listener.handleResult(new OperationResult() {
						@Override
						public int getResultCode() {
							return -4;
						}
					});
				}
			}, timeout);
		}
	}

	private byte[] workKey(KeyInfo type) throws DeviceException {
		checkOpen();
		// A null type, or a type with no loaded key, gives -7.
		byte[] key = type == null ? null : workKeys.get(type.getKeyType());
		if (key == null) {
			throw new DeviceException(-7);
		}
		return key;
	}

	@Override
	public byte[] encryptData(KeyInfo type, int keyID, byte[] data) throws DeviceException {
		byte[] key = workKey(type);
		try {
			return DES.autoEncrypt(key, data);
		} catch (Exception e) {
			// Any failure of the cipher becomes -7.
			throw new DeviceException(-7);
		}
	}

	@Override
	public byte[] calculateMac(KeyInfo type, byte[] data) throws DeviceException {
		byte[] key = workKey(type);
		try {
			return Util.tongLianMac(data, key);
		} catch (Exception e) {
			throw new DeviceException(-7);
		}
	}
}
