/*
 * Compares page URLs loosely and shows or hides the soft keyboard for an activity or a view.
 */
package com.youzan.canyin.core.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class CommonUtils {
	public static boolean isSameUrl(String url1, String url2) {
		if (StringUtil.isEmpty(url1) || StringUtil.isEmpty(url2)) {
			return false;
		}

//		如果包含://则忽略区分http和https
		String t1 = url1.contains("://")
				? url1.split("://")[1] : url1;
		t1 = url1.contains("#")
				? t1.split("#")[0] : t1;
		String t2 = url2.contains("://")
				? url2.split("://")[1] : url2;
		return t1.equals(url2.contains("#")
				? t2.split("#")[0] : t2);
	}

	/**
	 * 隐藏软键盘
	 */
	public static void hideSoftInput(Activity activity) {
		if (activity != null) {
			// Hides using the decor view's window token, so the keyboard closes whichever view in
			// the activity holds focus; a null activity is ignored.
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
		}
	}

	/**
	 * 显示软键盘
	 *
	 * @param view 要获取焦点显示光标的view
	 */
	public static void showSoftInput(Context context, View view) {
		if (context != null && view != null) {
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
			//强制显示或隐藏键盘
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
					InputMethodManager.HIDE_IMPLICIT_ONLY);
		}
	}
}
