package ly.count.android.sdk;

import com.google.gson.annotations.SerializedName;

/**
 * The fields every report carries; reports are this object as JSON with an events array.
 */
class BaseReportInfo {
    /**
     * These annotations set the JSON keys that are sent. Renaming a field keeps the wire format;
     * changing an annotation changes it (appKey goes out as "client_id").
     */
    @SerializedName("client_id")
    String appKey;
    @SerializedName("device_id")
    String deviceId;
    @SerializedName("user_id")
    String userId;
    @SerializedName("app_version")
    String appVersion;
    @SerializedName("channel")
    String channel;
    @SerializedName("device")
    String device;
    @SerializedName("sdk_version")
    String sdkVersion;
    /** End of the span a verify request covers; not sent in JSON reports. */
    transient long endTime;
}
