/*
 * Builds the shared OkHttpClient and the Retrofit instances that remote calls go through. The
 * client and the flags are static and shared by all callers: initClient() replaces the client, and
 * createRetrofit() builds one lazily with no extra interceptors if none exists yet. Each client
 * build creates a fresh ZanDnsManager from a DnsConfig.Builder that is made only once. It installs
 * a Dns that prefers HTTP DNS and falls back to system DNS, and merges the new interceptors with
 * those of the previous client.
 */
package com.youzan.mobile.remote;

import com.youzan.mobile.httpdns.DnsConfig;
import com.youzan.mobile.httpdns.LocalDnsFilter;
import com.youzan.mobile.httpdns.ZanDnsManager;
import com.youzan.mobile.remote.internal.ContextGetter;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Dns;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceFactory {
    private static OkHttpClient client;
    private static boolean loggingEnabled = false;
    /**
     * The installed Dns reads this on every lookup, so changing it also affects clients already
     * built.
     */
    private static boolean httpDnsEnabled = true;
    private static DnsConfig.Builder dnsConfigBuilder;

    public static void setLoggingEnabled(boolean enabled) {
        loggingEnabled = enabled;
    }

    public static void setHttpDnsEnabled(boolean enabled) {
        httpDnsEnabled = enabled;
    }

    public static void initClient(Interceptor... interceptors) {
        client = buildClient(interceptors);
    }

    private static OkHttpClient buildClient(Interceptor... interceptors) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        boolean isLoggerExists = false;

        initDnsConfigBuilder();

        final ZanDnsManager manager = ZanDnsManager.create(dnsConfigBuilder.build());

        builder.dns(new Dns() {
            @Override
            public List<InetAddress> lookup(String hostname) throws UnknownHostException {
                if (!httpDnsEnabled) {
                    return Dns.SYSTEM.lookup(hostname);
                }

                List<InetAddress> inetAddresses = manager.lookup(hostname);
                // Falls back to system DNS when HTTP DNS yields nothing, whether null or an empty
                // list; an UnknownHostException thrown by the HTTP DNS lookup is not caught here.
                if (inetAddresses == null || inetAddresses.isEmpty()) {
                    return Dns.SYSTEM.lookup(hostname);
                }

                return inetAddresses;
            }
        });

        // New interceptors go first. A logging interceptor marks that a logger was seen and is
        // added only while logging is enabled; for example, with logging off, initClient(logger)
        // drops that logger and also keeps the old client's logger out below.
        for (Interceptor interceptor : interceptors) {
            if (interceptor instanceof HttpLoggingInterceptor) {
                if (loggingEnabled) {
                    isLoggerExists = true;
                } else {
                    isLoggerExists = true;
                    continue;
                }
            }

            builder.addInterceptor(interceptor);
        }

        // Copies the old client's interceptors, skipping its logger when one has already been
        // seen.
        if (client != null) {
            for (Interceptor interceptor : client.interceptors()) {
                if (interceptor instanceof HttpLoggingInterceptor) {
                    if (isLoggerExists) {
                        continue;
                    }
                    isLoggerExists = true;
                }
                builder.addInterceptor(interceptor);
            }
        }

        // Adds a body-level logger only when logging is on and no logger came from either source.
        if (loggingEnabled && !isLoggerExists) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(loggingInterceptor);
        }

        return builder.build();
    }

    /**
     * Builds a new Retrofit on each call but reuses the shared client; Retrofit's builder rejects
     * a base URL whose path does not end in a slash.
     */
    public static Retrofit createRetrofit(String host) {
        if (client == null) {
            client = buildClient();
        }

        return new Retrofit.Builder()
                .client(client)
                .baseUrl(host)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    /**
     * Only the first call creates the Builder, so a change to loggingEnabled after the first
     * client build no longer reaches the expired-IP setting.
     */
    private static void initDnsConfigBuilder() {
        if (dnsConfigBuilder != null) {
            return;
        }

        dnsConfigBuilder = new DnsConfig.Builder(ContextGetter.getContext());
        dnsConfigBuilder.setExpiredIpEnabled(loggingEnabled);
        // This filter never asks to degrade any host.
        dnsConfigBuilder.setLocalDnsFilter(new LocalDnsFilter() {
            @Override
            public boolean shouldDegrade(String hostName) {
                return false;
            }
        });
    }
}
