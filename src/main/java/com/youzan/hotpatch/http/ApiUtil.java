package com.youzan.hotpatch.http;

/**
 * The patch server's address and the app's credentials there, which {@link SignUrlCreator} signs with.
 */
public class ApiUtil {
    /** System property that points the patch server's host elsewhere, e.g. -Dcanyin.patch.url=http://127.0.0.1:8091 */
    public static final String HOST_PROPERTY = "canyin.patch.url";
    private static final String HOST = "https://open.shop.example/api/entry";

    /**
     * Set by init before any signed request, since SignUrlCreator reads both values.
     */
    static String appId;
    static String appSecret;

    public static void init(String appId, String appSecret) {
        ApiUtil.appId = appId;
        ApiUtil.appSecret = appSecret;
    }

    static String host() {
        // When the system property is set, it replaces the default host.
        return System.getProperty(HOST_PROPERTY, HOST);
    }
}
