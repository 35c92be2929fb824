/*
 * Holds a visibility flag, a title and a URL; isShow defaults to false when "is_show" is missing.
 */
package com.youzan.canyin.business.asset.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class FundBottomUrlResponse {

	@SerializedName("is_show")
	public boolean isShow;

	@SerializedName("title")
	public String title;
	
	@SerializedName("url")
	public String url;
	

}
