/*
 * Maps bill export types between integer codes and localized labels held in string resources.
 * getExportTypes supplies the label list for the UI, getExportTypeCode turns a chosen label back
 * into its code, and getExportTypeName goes from code to label. Both lookups fall back to All, so
 * any unknown input yields code 0 or the all label. A label produced by getExportTypeName maps
 * back to the same code.
 */
package com.youzan.canyin.business.asset.common.constans;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.text.TextUtils;

import com.youzan.canyin.business.asset.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;
import java.util.List;

public class ExportType {
    /**
     * Codes are sparse (0, 1, 2, 6, 8, 18, 22, 80), so they cannot index the label list from
     * getExportTypes; convert through the lookup methods instead.
     */
    public static final int All = 0;
    public static final int Order_Enter = 1;
    public static final int Withdraw = 2;
    public static final int Trade_Fee = 6;
    public static final int Deliver_Fee = 8;
    public static final int Software_Subscribe_Fee = 18;
    public static final int Sms_Subscribe_Fee = 22;
    public static final int Recharge = 80;

    @IntDef({All, Order_Enter, Withdraw, Trade_Fee, Deliver_Fee, Order_Enter, Software_Subscribe_Fee, Sms_Subscribe_Fee, Recharge})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }

    /**
     * 返回导出信息
     */
    public static List<String> getExportTypes(@NonNull Context context) {
        // Arrays.asList returns a fixed-size list backed by the array; add or remove on it throws
        // UnsupportedOperationException.
        return Arrays.asList(context.getResources().getStringArray(R.array.asset_export_types));
    }

    /**
     * 返回上传码(默认为零，全部)
     */
    public static int getExportTypeCode(@NonNull Context conText, String exportTypeName) {
        int exportTypeCode = All;

        // Covers both null and the empty string; either one leaves the code at All.
        if (!TextUtils.isEmpty(exportTypeName)) {
            Resources resources = conText.getResources();

            // Labels are compared with the strings of the current locale, so a label saved under
            // another locale matches nothing and falls back to All.
            if (exportTypeName.equals(resources.getString(R.string.asset_export_type_all))) {
                exportTypeCode = ExportType.All;
            } else if (exportTypeName.equals(resources.getString(R.string.asset_export_type_order_enter))) {
                exportTypeCode = ExportType.Order_Enter;
            } else if (exportTypeName.equals(resources.getString(R.string.asset_export_type_withdraw))) {
                exportTypeCode = ExportType.Withdraw;
            } else if (exportTypeName.equals(resources.getString(R.string.asset_export_type_trade_fee))) {
                exportTypeCode = ExportType.Trade_Fee;
            } else if (exportTypeName.equals(resources.getString(R.string.asset_export_type_deliver_fee))) {
                exportTypeCode = ExportType.Deliver_Fee;
            } else if (exportTypeName.equals(resources.getString(R.string.asset_export_type_software_subscribe_fee))) {
                exportTypeCode = ExportType.Software_Subscribe_Fee;
            } else if (exportTypeName.equals(resources.getString(R.string.asset_export_type_sms_subscribe_fee))) {
                exportTypeCode = ExportType.Sms_Subscribe_Fee;
            } else if (exportTypeName.equals(resources.getString(R.string.asset_export_type_recharge))) {
                exportTypeCode = ExportType.Recharge;
            }

        }


        return exportTypeCode;
    }


    public static String getExportTypeName(@NonNull Context context, @Type int typeCode) {

        String exportTypeName;

        // Every branch of the switch overwrites this, so the zero never reaches getString.
        @StringRes int stringRes = 0;

        switch (typeCode) {

            case Withdraw:
                stringRes = R.string
                        .asset_export_type_withdraw;
                break;
            case Order_Enter:
                stringRes = R.string
                        .asset_export_type_order_enter;
                break;
            case Trade_Fee:
                stringRes = R.string
                        .asset_export_type_trade_fee;
                break;
            case Deliver_Fee:
                stringRes = R.string
                        .asset_export_type_deliver_fee;
                break;
            case Software_Subscribe_Fee:
                stringRes = R.string
                        .asset_export_type_software_subscribe_fee;
                break;
            case Sms_Subscribe_Fee:
                stringRes = R.string
                        .asset_export_type_sms_subscribe_fee;
                break;
            case Recharge:
                stringRes = R.string
                        .asset_export_type_recharge;
                break;
            // Any code outside the listed constants, for example 5, lands here and gets the all
            // label.
            case All:
            default:
                stringRes = R
                        .string.asset_export_type_all;
                break;
        }


        exportTypeName = context.getResources().getString(stringRes);

        return exportTypeName;
    }

}
