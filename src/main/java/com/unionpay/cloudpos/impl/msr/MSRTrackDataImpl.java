/*
 * Track data whose getTrackBytes returns null for every track number.
 */
package com.unionpay.cloudpos.impl.msr;

import com.unionpay.cloudpos.msr.MSRTrackData;

public class MSRTrackDataImpl implements MSRTrackData {
	@Override
	public byte[] getTrackBytes(int trackNo) {
		return null;
	}

}
