package com.britetra.huiyuanbao.pay.Control;

import android.content.Context;

/** The base of the device samples: the context they run in. */
public abstract class AbstractSample {
	/**
	 * Kept as given; it is not turned into the application context.
	 */
	protected final Context context;

	public AbstractSample(Context context) {
		this.context = context;
	}
}
