/*
 * Static accessor for the WAP URL that the about page's feedback item opens.
 */
package com.youzan.canyin.business.settings.common.utils;

/**
 * 餐饮应用使用的 WAP URL
 */
public class WapUrls {
	public static String getUrl() {
		String url = "";
		return url;
	}
}
