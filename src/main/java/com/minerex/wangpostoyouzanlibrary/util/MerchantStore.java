package com.minerex.wangpostoyouzanlibrary.util;

import android.content.Context;

import java.util.HashMap;

/**
 * The merchant of the terminal (settings merId, termId, merName, as the terminal's installer sets
 * them) and the operator who is signed in (PosUtils.record).
 */
public class MerchantStore {
    /**
     * Held in memory only, so it is gone after a restart. Null means nobody is signed in.
     */
    private static String operator;

    /** merId, termId and merName; null when the merchant or terminal number is not set. */
    public static HashMap<String, String> getMerchantInfo(Context context) {
        // The empty defaults make a missing setting count as unset. merName may be empty.
        String merchant = (String) PreferenceUtil.get(context, "merId", "");
        String terminal = (String) PreferenceUtil.get(context, "termId", "");
        if (merchant.isEmpty() || terminal.isEmpty()) {
            return null;
        }
        HashMap<String, String> info = new HashMap<>();
        info.put("merId", merchant);
        info.put("termId", terminal);
        info.put("merName", (String) PreferenceUtil.get(context, "merName", ""));
        return info;
    }

    /** number: the operator's number; null when nobody is signed in. */
    public static HashMap<String, String> getOperatorInfo() {
        String number = operator;
        if (number == null) {
            return null;
        }
        HashMap<String, String> info = new HashMap<>();
        info.put("number", number);
        return info;
    }

    /**
     * Null signs the operator out.
     */
    static void setOperator(String number) {
        operator = number;
    }
}
