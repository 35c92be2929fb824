/*
 * Keeps the current shop's fields in the application's default SharedPreferences, each under a key
 * prefixed with the package name. Every setter opens a new editor and applies it, getters fall
 * back to 0 or an empty string when a key is absent, and each private clear method writes that
 * fallback back instead of removing the key. getShopData gathers all eight values into one
 * ShopInfo, and clearAll resets all eight.
 */
package com.youzan.canyin.common;

import android.content.SharedPreferences;

import com.youzan.canyin.common.entity.shop.ShopInfo;
import com.youzan.canyin.core.app.BaseApplication;

public class ShopUtils {
    /**
     * Read once at class load, so BaseApplication must already have its instance when this class
     * is first used.
     */
    private static final String packageName = BaseApplication.instance().getPackageName();
    /**
     * The prefix keeps these keys apart from other entries in the same default prefs; a package p
     * gives the key "p.KDT_ID".
     */
    private static final String kdtIdKey = packageName + ".KDT_ID";
    private static final String shopNameKey = packageName + ".SHOP_NAME";
    private static final String shopLogoKey = packageName + ".SHOP_LOGO";
    private static final String shopPhoneKey = packageName + ".SHOP_PHONE";
    private static final String businessNameKey = packageName + ".BUSINESS_NAME";
    private static final String businessCodeKey = packageName + ".BUSINESS_CODE";
    private static final String contactPhoneKey = packageName + ".CONTACT_PHONE";
    private static final String adminLevelKey = packageName + ".ADMIN_LEVEL";

    public static void setKdtId(long kdtId) {
        // apply() writes to disk in the background, but the new value is readable from the prefs
        // at once.
        getEditor().putLong(kdtIdKey, kdtId).apply();
    }

    public static long getKdtId() {
        return getPrefs().getLong(kdtIdKey, 0);
    }

    /**
     * 0 is also the fallback for a missing key, so a stored 0 and no id both read as false.
     */
    public static boolean hasKdtId() {
        return getKdtId() != 0;
    }

    /**
     * Stores 0 rather than removing the key, which hasKdtId reads as no id.
     */
    private static void clearKdtId() {
        setKdtId(0);
    }

    public static void setShopName(String shopName) {
        getEditor().putString(shopNameKey, shopName).apply();
    }

    public static String getShopName() {
        return getPrefs().getString(shopNameKey, "");
    }

    private static void clearShopName() {
        // Writes the same empty string the getter falls back to, so a cleared name reads like one
        // never set.
        setShopName("");
    }

    public static void setShopPhone(String shopPhone) {
        getEditor().putString(shopPhoneKey, shopPhone).apply();
    }

    public static String getShopPhone() {
        return getPrefs().getString(shopPhoneKey, "");
    }

    private static void clearShopPhone() {
        setShopPhone("");
    }

    public static void setContactPhone(String contactPhone) {
        getEditor().putString(contactPhoneKey, contactPhone).apply();
    }

    public static String getContactPhone() {
        return getPrefs().getString(contactPhoneKey, "");
    }

    private static void clearContactPhone() {
        setContactPhone("");
    }

    public static void setShopLogo(String shopLogo) {
        getEditor().putString(shopLogoKey, shopLogo).apply();
    }

    public static String getShopLogo() {
        return getPrefs().getString(shopLogoKey, "");
    }

    private static void clearShopLogo() {
        setShopLogo("");
    }

    public static void setBusinessName(String businessName) {
        getEditor().putString(businessNameKey, businessName).apply();
    }

    public static String getBusinessName() {
        return getPrefs().getString(businessNameKey, "");
    }

    private static void clearBusinessName() {
        setBusinessName("");
    }

    public static String getBusinessCode() {
        return getPrefs().getString(businessCodeKey, "");
    }

    public static void setBusinessCode(String businessCode) {
        getEditor().putString(businessCodeKey, businessCode).apply();
    }

    private static void clearBusinessCode() {
        setBusinessCode("");
    }


    public static int getAdminLevel() {
        return getPrefs().getInt(adminLevelKey, 0);
    }
    public static void setAdminLevel(int adminLevel) {
        getEditor().putInt(adminLevelKey,adminLevel).apply();
    }
    private static void clearAdminLevel() {
        setAdminLevel(0);
    }

    /**
     * The stored shop as one ShopInfo: id, name, logo, phone, contact mobile, business and the
     * admin level.
     */
    public static ShopInfo getShopData() {
        ShopInfo shop = new ShopInfo();
        // The long id becomes text; with no stored id this is "0".
        shop.kdtId = String.valueOf(getKdtId());
        shop.teamName = getShopName();
        shop.logo = getShopLogo();
        shop.servicePhone = getShopPhone();
        shop.contactMobile = getContactPhone();
        shop.business = getBusinessCode();
        shop.businessName = getBusinessName();
        shop.adminLevel = getAdminLevel();
        return shop;
    }

    public static void clearAll() {
        // Each clear opens its own editor and apply, so these are eight separate writes, not one
        // batch.
        clearKdtId();
        clearShopName();
        clearShopLogo();
        clearShopPhone();
        clearBusinessName();
        clearBusinessCode();
        clearContactPhone();
        clearAdminLevel();
    }

    private static SharedPreferences getPrefs() {
        return BaseApplication.instance().defaultPrefs();
    }

    private static SharedPreferences.Editor getEditor() {
        // A fresh editor per call; its changes land only when apply() is called on it.
        return getPrefs().edit();
    }
}
