package com.youzan.mobile.httpdns;

/**
 * Decides per host whether HTTPDNS is skipped in favour of the local resolver.
 */
public interface LocalDnsFilter {
    /**
     * True sends this host to the local resolver instead of HTTPDNS.
     */
    boolean shouldDegrade(String hostName);
}
