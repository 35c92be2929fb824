/*
 * Client for the patch service. Each request puts its parameters into a map and builds a signed
 * URL from an API name, a method and that map, then passes the URL to RequestApi with the caller's
 * callback. There are four calls: patch info by client, type and version; a patch file by name; a
 * download of a URL to a local path; and a report of a patch result.
 */
package com.youzan.hotpatch;

import com.youzan.hotpatch.http.ApiUtil;
import com.youzan.hotpatch.http.CommonResponse;
import com.youzan.hotpatch.http.RequestApi;
import com.youzan.hotpatch.http.SignUrlCreator;
import com.youzan.hotpatch.model.PatchFile;
import com.youzan.hotpatch.model.PatchInfo;
import com.youzan.hotpatch.model.ReportInfo;

import java.util.HashMap;

public class PatchServer {

    private SignUrlCreator signUrlCreator;
    private RequestApi     requestApi;

    public PatchServer(String appId, String secretKey) {
        // ApiUtil is given the app id and secret key before the URL creator and request API are
        // built.
        ApiUtil.init(appId, secretKey);
        signUrlCreator = new SignUrlCreator();
        requestApi = new RequestApi();
    }

    public void fetchPatchInfo(String client, String type, String version,
        RequestApi.Callback<CommonResponse<PatchInfo>> callback) {
        HashMap<String, String> query = new HashMap<>();
        query.put("client", client);
        query.put("type", type);
        query.put("version", version);
        // The client, type and version values go in as query parameters that are covered by the
        // signed GET URL.
        String url = signUrlCreator.createGetUrl("youzan.patch.params", "get", query);
        requestApi.get(url, callback);
    }

    public void fetchPatchFile(String fileName,
        RequestApi.Callback<CommonResponse<PatchFile>> callback) {
        HashMap<String, String> query = new HashMap<>();
        query.put("patch_file_name", fileName);
        String url = signUrlCreator.createGetUrl("youzan.patch.url", "get", query);
        requestApi.get(url, callback);
    }

    public void downloadPatch(String url, String path, RequestApi.DownCallback callback) {
        requestApi.download(url, path, callback);
    }

    public void reportPatchInfo(ReportInfo info, RequestApi.Callback<CommonResponse> callback) {
        HashMap<String, String> form = new HashMap<>();
        // Patch id, success and create time must not be null, because toString is called on each
        // of them. Every value is sent as a string.
        form.put("patch_id", info.getPatchId().toString());
        form.put("success", info.getSuccess().toString());
        form.put("device_type", info.getDeviceType());
        form.put("operating_system", info.getOperatingSystem());
        form.put("log", info.getLog());
        form.put("create_time", info.getCreateTime().toString());
        // The same form map is used both to build the signed POST URL and as the request body.
        String url = signUrlCreator.createPostUrl("youzan.patch.report", "create", form);
        requestApi.post(url, form, callback);
    }

}
