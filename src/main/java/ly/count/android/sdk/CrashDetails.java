/*
 * Builds a flat JSON object for a crash report. It holds the error text, the nonfatal flag as the
 * string true or false, the OS release, the device maker and model joined by a space, and the app
 * version.
 */
package ly.count.android.sdk;

import android.content.Context;
import android.os.Build;

import com.google.gson.JsonObject;

/**
 * The details a crash report carries.
 */
class CrashDetails {

    static JsonObject getCrashData(Context context, String error, boolean nonfatal) {
        JsonObject data = new JsonObject();
        data.addProperty("error", error);
        data.addProperty("nonfatal", String.valueOf(nonfatal));
        data.addProperty("os", "Android");
        data.addProperty("os_version", Build.VERSION.RELEASE);
        data.addProperty("device", DeviceInfo.getManufacturer() + " " + DeviceInfo.getDeviceModel());
        data.addProperty("app_version", DeviceInfo.getAppVersion(context));
        return data;
    }
}
