/*
 * Token payload; Gson fills uploadToken from the "upload_token" JSON field.
 */
package com.youzan.canyin.core.module.qiniu;

import com.google.gson.annotations.SerializedName;

public class QiniuToken {

    @SerializedName("upload_token")
    public String uploadToken;

}
