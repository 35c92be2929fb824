/*
 * Sets the screen brightness of one activity's window from a level between 0 and 255.
 */
package com.youzan.canyin.core.utils;

import android.app.Activity;
import android.support.annotation.IntRange;
import android.support.annotation.Nullable;
import android.view.WindowManager;

public class BrightnessUtil {

	public static void setDefaultBrightness(Activity activity) {
		// 229 maps to 229/255, about 0.898 of full brightness.
		setBrightness(activity, 229);
	}

	public static void setBrightness(@Nullable Activity activity, @IntRange int brightness) {
		if (activity != null) {
			// Out-of-range input is clamped before scaling, so -5 becomes 0 and 300 becomes 255;
			// the result sets 0.0 to 1.0 on this window only.
			brightness = brightness >= 0 ? brightness : 0;
			brightness = brightness <= 255 ? brightness : 255;
			WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
			lp.screenBrightness = (float) (brightness * 1.0 / 255);
			activity.getWindow().setAttributes(lp);
		}
	}

}
