/*
 * EMV device that reads and writes EMV data by integer tag, using raw HashMaps for tag-value
 * pairs.
 */
package com.unionpay.cloudpos.emv;

import com.unionpay.cloudpos.Device;
import com.unionpay.cloudpos.DeviceException;

import java.util.HashMap;

public interface EMVDevice extends Device {

	public HashMap getEmvData(int tag) throws DeviceException;

	public void setEmvData(int tag, HashMap tagAndValue)
			throws DeviceException;
}
