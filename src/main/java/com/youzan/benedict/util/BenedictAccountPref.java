/*
 * Wraps three private SharedPreferences files. tokenInfoPreferences holds the issued tokens;
 * loginInfoPreferences holds login state, device and account details and the cached country code
 * list; appInfoPreferences holds app credentials, the signing secret and the password rules. Each
 * write opens a fresh editor and ends with apply, so the change is visible in memory at once and
 * reaches disk in the background. Getters return defaults for missing keys: empty strings, 0 or
 * fixed numbers, except the country code list, which returns null. clearLoginInfo spans the token
 * and login files on logout.
 */
package com.youzan.benedict.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.youzan.benedict.model.TokenInfoItem;

public class BenedictAccountPref {

    /**
     * Key names for the cached country code list and the time it was stored; both entries live in
     * the login info file.
     */
    private static String countryCodeListKey = "country_code_list";
    private static String countryCodeListLastTimeKey = "country_code_list_last_time";

    /**
     * The private constructor leaves the static methods as the only entry points.
     */
    private BenedictAccountPref() {
    }

    /**
     * Marks the user logged out, removes the six token keys and blanks the stored admin id. Each
     * step applies its own edit, so these are three separate writes rather than one atomic change.
     */
    public static void clearLoginInfo(Context context) {
        setLoggedOut(context);
        clearTokenInfo(context);
        clearLoginAdminId(context);
    }

    // region TokenInfo

    public static void saveTokenInfo(Context context, TokenInfoItem tokenInfoItem) {
        // Copies every field of the item, including the session id, into the token file in one
        // edit; tokenInfoItem must be non-null. clearTokenInfo removes these same six keys.
        SharedPreferences.Editor editor = editTokenInfoPrefs(context);
        editor.putString("access_token", tokenInfoItem.getAccessToken());
        editor.putLong("expires_in", tokenInfoItem.getExpiresIn());
        editor.putString("refresh_token", tokenInfoItem.getRefreshToken());
        editor.putString("scope", tokenInfoItem.getScope());
        editor.putString("session_id", tokenInfoItem.getSessionId());
        editor.putString("token_type", tokenInfoItem.getTokenType());
        editor.apply();
    }

    public static void clearTokenInfo(Context context) {
        SharedPreferences.Editor editor = editTokenInfoPrefs(context);
        // Removes exactly the keys saveTokenInfo writes; latest_retrieve_token_in_millis stays in
        // the file.
        editor.remove("access_token");
        editor.remove("expires_in");
        editor.remove("refresh_token");
        editor.remove("scope");
        editor.remove("session_id");
        editor.remove("token_type");
        editor.apply();
    }

    public static String getAccessToken(Context context) {
        // Returns an empty string when no token is saved, which is the case hasAccessToken tests
        // for.
        return getTokenInfoPrefs(context).getString("access_token", "");
    }

    public static boolean hasAccessToken(Context context) {
        return !TextUtils.isEmpty(getAccessToken(context));
    }

    public static String getRefreshToken(Context context) {
        return getTokenInfoPrefs(context).getString("refresh_token", "");
    }

    public static String getSessionId(Context context) {
        return getTokenInfoPrefs(context).getString("session_id", "");
    }

    /**
     * Stores the current wall-clock time in milliseconds; getLatestRetrieveTokenTime returns 0 if
     * this has never run.
     */
    public static void saveLatestRetrieveTokenTime(Context context) {
        SharedPreferences.Editor editor = editTokenInfoPrefs(context);
        editor.putLong("latest_retrieve_token_in_millis", System.currentTimeMillis());
        editor.apply();
    }

    public static long getLatestRetrieveTokenTime(Context context) {
        return getTokenInfoPrefs(context).getLong("latest_retrieve_token_in_millis", 0);
    }

    private static SharedPreferences.Editor editTokenInfoPrefs(Context paramContext) {
        return getTokenInfoPrefs(paramContext).edit();
    }

    /**
     * Every token helper resolves the same file name in private mode, so reads and writes share
     * one store.
     */
    private static SharedPreferences getTokenInfoPrefs(Context paramContext) {
        return paramContext.getSharedPreferences("tokenInfoPreferences", Context.MODE_PRIVATE);
    }

    // endregion

    // region LoginInfo

    public static void setLogined(Context paramContext) {
        // isLogined reads this flag with false as its default, so a fresh install counts as logged
        // out until this runs.
        SharedPreferences.Editor editor = editLoginInfoPrefs(paramContext);
        editor.putBoolean("is_logined", true);
        editor.apply();
    }

    public static void setLoggedOut(Context paramContext) {
        SharedPreferences.Editor editor = editLoginInfoPrefs(paramContext);
        editor.putBoolean("is_logined", false);
        editor.apply();
    }

    public static void saveDeviceId(Context paramContext, String paramString) {
        SharedPreferences.Editor editor = editLoginInfoPrefs(paramContext);
        editor.putString("device_id", paramString);
        editor.apply();
    }

    public static String getDeviceId(Context paramContext) {
        return getLoginInfoPrefs(paramContext).getString("device_id", "");
    }

    public static void saveLoginAccount(Context paramContext, String paramString) {
        SharedPreferences.Editor editor = editLoginInfoPrefs(paramContext);
        editor.putString("login_account", paramString);
        editor.apply();
    }

    /**
     * signUp writes this together with the country name after a successful registration; the
     * getter returns an empty string if nothing was saved.
     */
    public static void saveLoginAccountCountryCode(Context paramContext, String paramString) {
        SharedPreferences.Editor editor = editLoginInfoPrefs(paramContext);
        editor.putString("login_account_country_code", paramString);
        editor.apply();
    }

    public static String getLoginAccountCountryCode(Context paramContext) {
        return getLoginInfoPrefs(paramContext).getString("login_account_country_code", "");
    }

    public static void saveLoginAccountCountryName(Context paramContext, String paramString) {
        SharedPreferences.Editor editor = editLoginInfoPrefs(paramContext);
        editor.putString("login_account_country_name", paramString);
        editor.apply();
    }

    public static String getLoginAccountCountryName(Context paramContext) {
        return getLoginInfoPrefs(paramContext).getString("login_account_country_name", "");
    }

    /**
     * Writes an empty string rather than removing the key, so the entry stays present but blank.
     */
    public static void clearLoginAdminId(Context context) {
        SharedPreferences.Editor editor = editLoginInfoPrefs(context);
        editor.putString("login_account_admin_id", "");
        editor.apply();
    }

    public static void saveCountryCodeList(Context paramContext, String paramString) {
        SharedPreferences.Editor editor = editLoginInfoPrefs(paramContext);
        editor.putString(countryCodeListKey, paramString);
        editor.apply();
    }

    public static String getCountryCodeList(Context paramContext) {
        // Unlike the other string getters, this one defaults to null, so a caller can tell a list
        // that was never cached from an empty one.
        return getLoginInfoPrefs(paramContext).getString(countryCodeListKey, null);
    }

    /**
     * The caller supplies the time value; it is stored as given and read back with 0 as the
     * default.
     */
    public static void saveCountryCodeListLastTime(Context paramContext, long lastTime) {
        SharedPreferences.Editor editor = editLoginInfoPrefs(paramContext);
        editor.putLong(countryCodeListLastTimeKey, lastTime);
        editor.apply();
    }

    public static long getCountryCodeListLastTime(Context paramContext) {
        return getLoginInfoPrefs(paramContext).getLong(countryCodeListLastTimeKey, 0);
    }

    public static boolean isLogined(Context paramContext) {
        return getLoginInfoPrefs(paramContext).getBoolean("is_logined", false);
    }

    private static SharedPreferences.Editor editLoginInfoPrefs(Context paramContext) {
        return getLoginInfoPrefs(paramContext).edit();
    }

    private static SharedPreferences getLoginInfoPrefs(Context paramContext) {
        return paramContext.getSharedPreferences("loginInfoPreferences", Context.MODE_PRIVATE);
    }

    // endregion

    // region AppInfo

    public static void saveHttpConnectTimeOut(Context paramContext, int paramInt) {
        SharedPreferences.Editor editor = editAppInfoPrefs(paramContext);
        editor.putInt("http_connect_time_out", paramInt);
        editor.apply();
    }

    public static void saveRefreshAccessTokenInterval(Context paramContext, long paramLong) {
        SharedPreferences.Editor editor = editAppInfoPrefs(paramContext);
        editor.putLong("refresh_access_token_interval", paramLong);
        editor.apply();
    }

    public static long getRefreshAccessTokenInterval(Context paramContext) {
        // Returns the stored value unchanged, or 259200 if nothing has been saved; no unit
        // conversion happens here.
        return getAppInfoPrefs(paramContext).getLong("refresh_access_token_interval", 259200);
    }

    public static void saveAppSecret(Context paramContext, String paramString) {
        SharedPreferences.Editor editor = editAppInfoPrefs(paramContext);
        editor.putString("app_secret", paramString);
        editor.apply();
    }

    /**
     * signParams places this secret at both ends of the sorted parameter string, so a change here
     * changes every request signature.
     */
    public static String getAppSecret(Context paramContext) {
        return getAppInfoPrefs(paramContext).getString("app_secret", "");
    }

    public static void saveAppId(Context paramContext, String paramString) {
        SharedPreferences.Editor editor = editAppInfoPrefs(paramContext);
        editor.putString("app_id", paramString);
        editor.apply();
    }

    /**
     * Package-private; buildCommonParams uses it to fill the app_id field of each signed request.
     */
    static String getAppId(Context paramContext) {
        return getAppInfoPrefs(paramContext).getString("app_id", "");
    }

    public static void saveClientSecret(Context paramContext, String paramString) {
        SharedPreferences.Editor editor = editAppInfoPrefs(paramContext);
        editor.putString("client_secret", paramString);
        editor.apply();
    }

    public static String getClientSecret(Context paramContext) {
        return getAppInfoPrefs(paramContext).getString("client_secret", "");
    }

    public static void saveClientId(Context paramContext, String paramString) {
        SharedPreferences.Editor editor = editAppInfoPrefs(paramContext);
        editor.putString("client_id", paramString);
        editor.apply();
    }

    public static String getClientId(Context paramContext) {
        return getAppInfoPrefs(paramContext).getString("client_id", "");
    }

    /**
     * The default pattern requires at least one ASCII letter and one digit: the two lookaheads
     * reject strings made only of non-letters or only of non-digits, and the dot needs a first
     * character. Example: abcdefgh fails, abc12345 passes.
     */
    public static String getPsdRegex(Context paramContext) {
        return getAppInfoPrefs(paramContext).getString("psd_regex", "^(?![^a-zA-Z]+$)(?!\\D+$).");
    }

    /**
     * The minimum and maximum default to 8 and 20, both inclusive, and isLengthValid compares
     * String.length against them.
     */
    public static int getPsdMinLength(Context paramContext) {
        return getAppInfoPrefs(paramContext).getInt("psd_min_length", 8);
    }

    public static int getPsdMaxLength(Context paramContext) {
        return getAppInfoPrefs(paramContext).getInt("psd_max_length", 20);
    }

    private static SharedPreferences.Editor editAppInfoPrefs(Context paramContext) {
        return getAppInfoPrefs(paramContext).edit();
    }

    /**
     * The settings file for app-level values; the AppInfo methods read and write only through this
     * name.
     */
    private static SharedPreferences getAppInfoPrefs(Context paramContext) {
        return paramContext.getSharedPreferences("appInfoPreferences", Context.MODE_PRIVATE);
    }

    // endregion
}
