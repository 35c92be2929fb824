package com.youzan.mobile.zanuploader.http.response;

import com.youzan.mobile.zanuploader.upload.ResponseInfo;
import com.youzan.mobile.zanuploader.upload.UploadFile;

/**
 * Fields every upload result carries, from the server or stamped by the uploader.
 */
public class BaseUploadResponse {

    public int code;
    public String message;
    public String type;
    public String extra;
    public UploadFile uploadFile;
    public ResponseInfo responseInfo;
    public String token;
    public int status;
}
