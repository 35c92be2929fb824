// Stand-in for Alibaba Cloud HTTPDNS (vendor SDK, not served): hands out a service that resolves nothing.
package com.alibaba.sdk.android.httpdns;

import android.content.Context;

public class HttpDns {

    public static HttpDnsService a(Context context, String accountId) {
        return new HttpDnsService();
    }
}
