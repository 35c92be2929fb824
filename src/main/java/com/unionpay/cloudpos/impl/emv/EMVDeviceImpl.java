/*
 * Keeps EMV data as a map from tag to a value map, which exists only between open and close; every
 * other call throws -1 while the device is closed, and open throws -1 if it is already open.
 */
package com.unionpay.cloudpos.impl.emv;

import com.unionpay.cloudpos.DeviceException;
import com.unionpay.cloudpos.emv.EMVDevice;
import com.unionpay.cloudpos.impl.POSTerminalImpl;
import com.unionpay.cloudpos.impl.PermissionUtils;

import java.util.HashMap;

/** The terminal's EMV data objects, kept by tag while the device is open. */
public class EMVDeviceImpl implements EMVDevice {
	private HashMap<Integer, HashMap> data;

	@Override
	public void open() throws DeviceException {
		PermissionUtils.enforcePermission(POSTerminalImpl.appContext, "android.permission.CLOUDPOS_SMARTCARD");
		if (data != null) {
			throw new DeviceException(-1);
		}
		data = new HashMap<Integer, HashMap>();
	}

	@Override
	public void close() throws DeviceException {
		if (data == null) {
			throw new DeviceException(-1);
		}
		data = null;
	}

	@Override
	public HashMap getEmvData(int tag) throws DeviceException {
		if (data == null) {
			throw new DeviceException(-1);
		}
		// A tag that was never set gives null, not an error.
		return data.get(tag);
	}

	@Override
	public void setEmvData(int tag, HashMap tagAndValue) throws DeviceException {
		if (data == null) {
			throw new DeviceException(-1);
		}
		if (tagAndValue == null) {
			throw new DeviceException(-7);
		}
		// Setting a tag that already exists replaces its map whole; a null map is refused with -7
		// instead.
		data.put(tag, tagAndValue);
	}
}
