/*
 * Builds the signed parameter maps sent with gateway requests and computes a separate app sign.
 * buildParams merges common fields (the app id from preferences, an optional method, a timestamp
 * in Shanghai time, format, sign method and version) with the caller's fields. signParams then
 * computes the sign: it sorts the keys, joins each key and value between two copies of the app
 * secret, and MD5-hashes the result to lowercase hex. The sign is added last, since any later
 * change to the map would no longer match it. computeAppSign instead hashes through
 * BenedictAccountMD5 and depends on the minute of the time it is given.
 */
package com.youzan.benedict.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class BenedictAccountUtil {

    /**
     * One formatter instance is shared by every buildCommonParams call; its time zone is set on
     * each call before formatting.
     */
    private static SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    /**
     * Delegates to buildParams; signUp passes its gateway path as method, so the path becomes part
     * of both the fields and the signature.
     */
    public static HashMap<String, String> buildSignedParams(Context context, String method, HashMap<String, String> customParams) {
        return buildParams(context, method, customParams);
    }

    /**
     * Passes a null method, so buildCommonParams leaves the method field out.
     */
    public static HashMap<String, String> buildSignedParamsWithoutMethod(Context context, HashMap<String, String> customParams) {
        return buildSignedParams(context, null, customParams);
    }


    public static HashMap<String, String> buildParams(Context context, String method, HashMap<String, String> customParams) {
        HashMap<String, String> params = buildCommonParams(context, method);
        // Caller fields are copied over the common ones, so on a shared key the caller's value
        // wins and the clash is only logged at debug level. A null or empty map adds nothing.
        if (customParams != null && customParams.size() > 0) {
            Iterator<String> it = customParams.keySet().iterator();
            while (it.hasNext()) {
                String key = it.next();
                if (params.containsKey(key)) {
                    Log.d("BenedictAccount", "key conflicts " + key);
                }
                params.put(key, customParams.get(key));
            }
        }
        // sign is not yet in the map while signParams runs, so it never signs itself.
        params.put("sign", signParams(context, params));
        return params;
    }

    public static HashMap<String, String> buildCommonParams(Context context, String method) {
        timestampFormat.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        HashMap<String, String> commonParams = new HashMap<>();
        commonParams.put("app_id", BenedictAccountPref.getAppId(context));
        if (!TextUtils.isEmpty(method)) {
            commonParams.put("method", method);
        }

        commonParams.put("timestamp", timestampFormat.format(new Date()));
        commonParams.put("format", "json");
        commonParams.put("sign_method", "md5");
        commonParams.put("v", "1.0");
        return commonParams;
    }

    /**
     * Example: with app secret s and params a=1, b=2, the hashed string is sa1b2s. Keys sort in
     * String natural order, which is case-sensitive, so uppercase keys come before lowercase ones.
     * A null value is appended as the text null.
     */
    private static String signParams(Context context, HashMap<String, String> params) {

        Object[] nameArray = params.keySet().toArray();
        List<String> keyList = new ArrayList<>();
        for (int i = 0; i < nameArray.length; i++) {
            keyList.add((String) nameArray[i]);
        }
        Collections.sort(keyList);

        String sign = BenedictAccountPref.getAppSecret(context);
        for (String key : keyList) {
            String keyTemp = key;
            String valueTemp = params.get(keyTemp);
            sign += keyTemp + valueTemp;
        }
        sign += BenedictAccountPref.getAppSecret(context);
        return md5Hex(sign);
    }

    private static String md5Hex(String orig) {
        String hexString = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(orig.getBytes("UTF-8"));
            byte messageDigest[] = md.digest();
            StringBuilder hexStrings = new StringBuilder();
            for (int i = 0; i < messageDigest.length; i++) {
                // Adding 0x100 forces three hex digits and dropping the first keeps two, so byte
                // 0x05 becomes 105, then 05, and leading zeros are kept.
                hexStrings.append(Integer.toString((messageDigest[i] & 0xff) + 0x100, 16).substring(1));
            }
            hexString = hexStrings.toString().toLowerCase();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Returns an empty string if MD5 or UTF-8 is unavailable, and the sign field is then
        // empty.
        return hexString;
    }

    /**
     * Formats to minute precision in Shanghai time, so two calls within the same minute produce
     * the same key.
     */
    private static String formatTimeKey(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm", Locale.CHINA);
        format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        Date date = new Date(time);

        return format.format(date);
    }

    /**
     * Joins a fixed prefix, the minute key of time, the mobile number and the country code, then
     * hashes the result with BenedictAccountMD5, which uses the default charset rather than an
     * explicit UTF-8. A null mobile or countryCode is appended as null.
     */
    public static String computeAppSign(String mobile, String countryCode, long time) {
        StringBuilder sb = new StringBuilder();

        sb.append("kdt_app_android").append(formatTimeKey(time)).append(mobile).append(countryCode);

        return BenedictAccountMD5.md5(sb.toString());
    }
}
