// Stand-in for Alibaba Cloud HTTPDNS (vendor SDK, not served): its look-up gives no address, so the
// caller falls back to the system resolver. Names are the ones its callers use.
package com.alibaba.sdk.android.httpdns;

import java.util.ArrayList;

public class HttpDnsService {

    public void a(ArrayList<String> preResolveHosts) {
    }

    public void a(boolean expiredIpEnabled) {
    }

    public void a(DegradationFilter filter) {
    }

    public void b(boolean httpsEnabled) {
    }

    public void c(boolean logEnabled) {
    }

    public String[] a(String hostName) {
        return null;
    }
}
