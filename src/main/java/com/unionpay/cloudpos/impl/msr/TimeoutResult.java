/*
 * Fixed result with code -4 and no track data, the same code MSRDeviceImpl reports on timeout.
 */
package com.unionpay.cloudpos.impl.msr;

import com.unionpay.cloudpos.msr.MSROperationResult;
import com.unionpay.cloudpos.msr.MSRTrackData;

class TimeoutResult implements MSROperationResult {

	@Override
	public int getResultCode() {
		return -4;
	}

	@Override
	public MSRTrackData getTrackData() {
		return null;
	}

}
