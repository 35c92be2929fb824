/*
 * Keeps a Ped handle obtained from the SDK between open and close, and that field is the only
 * state either method reads. A second open, or a close with no handle, is rejected with
 * DeviceException(-1).
 */
package com.unionpay.cloudpos.impl.hsm;

import cn.zenvavan.pos.sdk.Ped;
import cn.zenvavan.pos.sdk.impl.WeiposImpl;

import com.unionpay.cloudpos.DeviceException;
import com.unionpay.cloudpos.hsm.HSMDevice;
import com.unionpay.cloudpos.impl.POSTerminalImpl;
import com.unionpay.cloudpos.impl.PermissionUtils;

public class HSMDeviceImpl implements HSMDevice {
	
	private static String rsaAlgorithm = "RSA";
	private static String desAlgorithm = "DES";
	private static String des3Algorithm = "DES3";
	private Ped ped;
	private String  privateKeyType = "PRIVATE";
	private String  publicKeyType = "PUBLIC";
	private String  modulesType = "MODULES";
	
	@Override
	public void close() throws DeviceException {
		// The handle is only dropped here; nothing is called on it before the reference is
		// cleared.
		if (ped == null) throw new DeviceException(-1);
		ped = null;
	}

	
	@Override
	public void open() throws DeviceException {
		PermissionUtils.enforcePermission(POSTerminalImpl.appContext, "android.permission.CLOUDPOS_SAFE_MODULE");
		if (ped != null)
			throw new DeviceException(-1);
		ped = WeiposImpl.as().openPed();
	}
}
