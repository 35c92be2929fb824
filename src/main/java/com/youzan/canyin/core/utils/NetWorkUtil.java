package com.youzan.canyin.core.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetWorkUtil {

    /**
     * Returned by getNetworkType, so callers can compare against these constants.
     */
    public static final String FAST_NETWORK_TYPE = "wifi";

    public static final String OTHER_FAST_NETWORK_TYPE = "4g";

    public static boolean isConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * "wifi", "2g", "3g", "4g", "unknown", or "none" without a connection.
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Any connected type other than Wi-Fi falls to the subtype switch; a type without a mobile
        // subtype gives "unknown".
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return FAST_NETWORK_TYPE;
        }
        // Subtypes not listed here, such as EVDO_A or HSUPA, give "unknown".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return "3g";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return OTHER_FAST_NETWORK_TYPE;
            default:
                return "unknown";
        }
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null manager is reported as no connection.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
