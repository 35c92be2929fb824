/*
 * Collects device, OS, screen, carrier, locale, app-version and installer details from Android
 * system services and Build constants, and packs them into a flat Gson JsonObject. Each getter
 * returns a string. Where a getter catches a failure, it falls back to an empty string or a
 * default instead of throwing, and logs through Countly only when logging is enabled.
 * buildDeviceJson calls most of the getters once and hands the key/value pairs to
 * addNonEmptyProperties, which drops null or empty values, so a failed lookup simply leaves its
 * key out. The static deepLink field is included only when it has been set beforehand.
 */
package ly.count.android.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.google.gson.JsonObject;

import java.util.Locale;

public final class DeviceInfo {

    /**
     * Read on each buildDeviceJson call and left out of the JSON while it is null or empty.
     */
    public static String deepLink;

    public static String getOsName() {
        return "Android";
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getResolution(Context context) {
        // Stays empty if any step below throws; the catch takes every Throwable, so a null
        // WindowManager or Display also ends up here.
        String r = "";
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);

            // Width first, then height, in pixels: widthPixels 1080 and heightPixels 1920 give
            // "1080x1920".
            r = metrics.widthPixels + "x" + metrics.heightPixels;
        } catch (Throwable e) {
            if (Countly.sharedInstance().isLoggingEnabled()) {
                Log.i("Countly", "Device resolution cannot be determined");
            }
        }
        return r;
    }

    public static String getDensity(Context context) {
        String r = "";
        int density = context.getResources().getDisplayMetrics().densityDpi;
        // Only the listed densityDpi buckets get a label; any other value, such as 420, leaves r
        // empty, so buildDeviceJson omits density.
        switch (density) {
            case DisplayMetrics.DENSITY_LOW:
                r = "LDPI";
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                r = "MDPI";
                break;
            case DisplayMetrics.DENSITY_HIGH:
                r = "HDPI";
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                r = "XHDPI";
                break;
            case DisplayMetrics.DENSITY_TV:
                r = "TVDPI";
                break;
            case DisplayMetrics.DENSITY_400:
                r = "XMHDPI";
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                r = "XXHDPI";
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                r = "XXXHDPI";
                break;
        }
        return r;
    }

    public static String getCarrier(Context context) {
        String r = "";
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The manager is null-checked before use, and a null or empty operator name is normalised
        // to "" below.
        if (manager != null) {
            r = manager.getNetworkOperatorName();
        }
        if (r == null || r.length() == 0) {
            r = "";
            if (Countly.sharedInstance().isLoggingEnabled()) {
                Log.i("Countly", "No carrier found");
            }
        }
        return r;
    }

    public static String getLocale() {
        Locale locale = Locale.getDefault();
        // Joins the language and country codes, e.g. "en_US"; a locale with no country gives a
        // trailing underscore, as in "en_".
        String r = locale.getLanguage() + "_" + locale.getCountry();
        return r;
    }

    public static String getAppVersion(Context context) {
        // This default is used only when the package lookup throws NameNotFoundException; a null
        // versionName from a successful lookup is returned as null.
        String r = "1.0";

        try {
            r = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            if (Countly.sharedInstance().isLoggingEnabled()) {
                Log.i("Countly", "No app version found");
            }
        }
        return r;
    }

    public static String getStore(Context context) {
        String r = "";
        // The installer lookup runs only on API level 3 and above; below that the method returns
        // "" without logging.
        if (Build.VERSION.SDK_INT >= 3) {
            try {
                r = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            } catch (Exception e) {
                if (Countly.sharedInstance().isLoggingEnabled()) {
                    Log.i("Countly", "Can't get Installer package");
                }
            }

            // A null installer name is normalised to "", so buildDeviceJson drops the store key.
            if (r == null || r.length() == 0) {
                r = "";
                if (Countly.sharedInstance().isLoggingEnabled()) {
                    Log.i("Countly", "No store found");
                }
            }
        }
        return r;
    }

    public static JsonObject buildDeviceJson(Context context) {
        JsonObject deviceJson = new JsonObject();

        // Arguments alternate key then value and must stay paired, because an odd count makes
        // addNonEmptyProperties add nothing at all.
        addNonEmptyProperties(
                deviceJson,
                "device", getDeviceModel(),
                "os", getOsName(),
                "os_version", getOsVersion(),
                "carrier", getCarrier(context),
                "resolution", getResolution(context),
                "density", getDensity(context),
                "locale", getLocale(),
                "app_version", getAppVersion(context),
                "store", getStore(context),
                "deep_link", deepLink
        );

        return deviceJson;
    }

    /**
     * Reads elements as key/value pairs and adds a pair only when its value is non-null and
     * non-empty. An empty or odd-length array adds nothing, and any exception thrown while adding
     * is swallowed, keeping the pairs already added.
     */
    static void addNonEmptyProperties(JsonObject root, String... elements) {
        try {
            if (elements.length > 0 && elements.length % 2 == 0) {
                // Two post-increments advance i by two on each pass: ("os","Android","carrier","")
                // adds only os.
                for (int i = 0; i < elements.length; ) {
                    String key = elements[i++];
                    String value = elements[i++];
                    if (value != null && value.length() > 0) {
                        root.addProperty(key, value);
                    }
                }
            }
        } catch (Exception e) {

        }
    }
}
