/*
 * Maps a gender label to the numeric string code that the account update request sends. The label
 * is matched against the setting_account_gender string array.
 */
package com.youzan.canyin.business.settings.common.utils;

import android.content.Context;

import com.youzan.canyin.business.settings.R;

public class GenderUtil {
    // 将性别文字转换为接口使用的性别代码
    public static String toGenderCode(Context context, String gender) {
        // "0" is the fallback, so a label matching no array entry yields the same code as the
        // third entry. The first entry maps to "1" and the second to "2". The array needs at least
        // three entries, or a label matching neither of the first two throws
        // ArrayIndexOutOfBoundsException.
        String newGender = "0";
        String[] genders = context.getResources().getStringArray(R.array.setting_account_gender);
        if (genders[0].equals(gender)) {
            newGender = "1";
        } else if (genders[1].equals(gender)) {
            newGender = "2";
        } else if (genders[2].equals(gender)) {
            newGender = "0";
        }
        return newGender;
    }
}
