// Stand-in for Alibaba Cloud HTTPDNS (vendor SDK, not served): the per-host degradation callback.
package com.alibaba.sdk.android.httpdns;

public interface DegradationFilter {
    boolean a(String hostName);
}
