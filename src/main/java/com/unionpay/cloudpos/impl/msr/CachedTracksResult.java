/*
 * Result with code 1 whose track bytes are looked up in the owning MSRDeviceImpl's cachedTracks
 * each time they are requested.
 */
package com.unionpay.cloudpos.impl.msr;

import android.util.Log;

import com.unionpay.cloudpos.impl.POSTerminalImpl;
import com.unionpay.cloudpos.msr.MSROperationResult;
import com.unionpay.cloudpos.msr.MSRTrackData;

class CachedTracksResult implements MSROperationResult {

	@Override
	public int getResultCode() {
		return 1;
	}

	@Override
	public MSRTrackData getTrackData() {
		return new MSRTrackData() {
			@Override
			public byte[] getTrackBytes(int trackNo) {

				Log.i(POSTerminalImpl.TAG, "getTrackData  trackNo!!!:" + trackNo);

				byte[] res = null;
				// Indices 0 to 2 are served; any other number, or an empty slot, yields null.
				if (trackNo <= 2 && trackNo >= 0) {
					if (device.cachedTracks[trackNo] == null) {
						Log.i(POSTerminalImpl.TAG, "getTrackData  return null");
						res = null;
					} else {
						res = device.cachedTracks[trackNo].getBytes();
					}
				}

				return res;
			}
		};
	}

	/**
	 * Must be assigned before getTrackBytes is called, since that method dereferences it.
	 */
	MSRDeviceImpl device;

}
