/*
 * Response model holding a string-to-string map under response.result. Both classes carry @Keep so
 * shrinking leaves them intact.
 */
package com.youzan.canyin.core.remote.response;

import android.support.annotation.Keep;

import com.youzan.mobile.remote.response.BaseResponse;

import java.util.HashMap;

@Keep
public class MapCommonResponse extends BaseResponse {


    @Keep
    public static class Response {
        public HashMap<String,String> result;
    }


    public Response response;
}
