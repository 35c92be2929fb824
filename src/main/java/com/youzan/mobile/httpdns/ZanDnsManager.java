/*
 * Wraps an HTTP DNS service from the Alibaba SDK and turns its string answers into InetAddress
 * lists for OkHttp lookups. create() builds an instance and runs init(), which obtains the service
 * with the config's context and account id. init() then hands the service the pre-resolve hosts,
 * the expired-IP flag, a degradation filter, the log flag and the https flag. lookup() passes a
 * host name to the service and keeps only the returned strings that parse as dotted IPv4.
 */
package com.youzan.mobile.httpdns;

import com.alibaba.sdk.android.httpdns.DegradationFilter;
import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.HttpDnsService;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class ZanDnsManager {
    private HttpDnsService httpDnsService;

    private ZanDnsManager() {

    }

    public static ZanDnsManager create(final DnsConfig config) {
        ZanDnsManager zanDnsManager = new ZanDnsManager();
        zanDnsManager.init(config);

        return zanDnsManager;
    }

    public void init(final DnsConfig config) {
        httpDnsService = HttpDns.a(config.getContext(), config.getAccountId());
        httpDnsService.a(config.getPreResolveHosts());
        httpDnsService.a(config.isExpiredIpEnabled());
        // Reads the config's filter on each call, so a null filter means no host is degraded.
        httpDnsService.a(new DegradationFilter() {
            @Override
            public boolean a(String hostName) {
                if (config.getLocalDnsFilter() != null) {
                    return config.getLocalDnsFilter().shouldDegrade(hostName);
                }
                return false;
            }
        });
        httpDnsService.c(config.isLogEnabled());
        httpDnsService.b(config.isHttpsEnabled());
    }

    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        List<InetAddress> inetAddresses = null;

        // Returns null, not an empty list, when the service is missing or Utils.isEmpty reports
        // the host name empty; ServiceFactory treats null and empty alike.
        if (httpDnsService != null && !Utils.isEmpty(hostname)) {
            inetAddresses = new ArrayList<>();
            String[] ips = httpDnsService.a(hostname);

            // If every returned string fails to parse, the result is an empty list rather than
            // null.
            if (ips != null && ips.length != 0) {
                for (String ip : ips) {
                    byte[] ipByte = ipToBytes(ip);

                    if (ipByte != null) {
                        inetAddresses.add(InetAddress.getByAddress(hostname, ipByte));
                    }
                }
            } else {
                inetAddresses = null;
            }
        }

        return inetAddresses;
    }

    private byte[] ipToBytes(String ip) {
        byte[] ret = null;

        if (!Utils.isEmpty(ip) && ip.matches("\\b(?:\\d{1,3}\\.){3}\\d{1,3}\\b")) {
            String[] bytes = ip.split("\\.");
            int length = bytes.length;
            ret = new byte[4];

            for (int i = 0; i < length; i++) {
                ret[i] = (byte) Integer.parseInt(bytes[i]);
            }
        }

        return ret;
    }
}
