/*
 * Rx function that, when invoked (its Boolean argument is ignored), selects the manager's printers
 * whose online and enabled status match the flag bits. For each selected printer it asks the
 * manager for a protocol observable filtered by mode, then zips them into one list of the printers
 * that passed. The caller must set flags, mode and manager before the function is called.
 */
package com.youzan.cashier.support;

import com.youzan.cashier.support.core.IPrinter;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;
import rx.functions.FuncN;

class DeviceFilterFunc implements Func1<Boolean, Observable<List<DeviceInfo>>>{

	/**
	 * Bit mask: 1 offline, 2 online, 4 disabled, 8 enabled; a printer is selected if any one set
	 * bit matches it.
	 */
	int flags;
	/**
	 * Protocol mask handed unchanged to createProtocolObservable.
	 */
	int mode;
	DeviceManager manager;

	@Override
	public Observable<List<DeviceInfo>> call(Boolean aBoolean) {
		List<Observable<DeviceInfo>> observables = new ArrayList<>();
		// flags bits: 1 offline, 2 online, 4 disabled, 8 enabled
		for (DeviceInfo device : manager.devices) {
			// Non-printer devices are skipped before any flag test.
			if (IPrinter.class.isAssignableFrom(device.getDevice().getClass())) {
				// The else-if chain adds a printer at most once; e.g. flags 10 (2|8) with an
				// online, enabled printer adds it once through the online branch.
				if ((flags & 2) == 2 && device.isOnline()) {
					observables.add(manager.
							createProtocolObservable(device, mode));
				} else if ((flags & 4) == 4
						&& !device.isEnabled()) {
					observables.add(manager.
							createProtocolObservable(device, mode));
				} else if ((flags & 8) == 8
						&& device.isEnabled()) {
					observables.add(manager.
							createProtocolObservable(device, mode));
				} else if ((flags & 1) == 1
						&& !device.isOnline()) {
					observables.add(manager.
							createProtocolObservable(device, mode));
				}
			}
		}
		// With no matching printer, this emits a single null list instead of an empty one;
		// otherwise zip waits for every printer's result and drops the null entries emitted for
		// printers whose protocol is outside mode.
		return observables == null || observables.size() == 0 ? Observable.just((List<DeviceInfo>) null) :
				Observable.zip(observables, new FuncN<List<DeviceInfo>>() {
					@Override
					public List<DeviceInfo> call(Object... args) {
						List<DeviceInfo> result = new ArrayList<>();
						for (Object arg : args) {
							if (arg != null) {
								result.add((DeviceInfo) arg);
							}
						}
						return result;
					}
				});
	}
}
