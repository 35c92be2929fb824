/*
 * Gson-mapped pair of integer ids, read from the JSON keys "kdtId" and "diancanId".
 */
package com.youzan.canyin.business.diancan.remote.response;

import com.google.gson.annotations.SerializedName;

public class DiancanResponse {

    @SerializedName("kdtId")
    public int kdtId;


    @SerializedName("diancanId")
    public int diancanId;

}
