/*
 * Input filter that limits how many digits can be typed after the decimal point.
 */
package com.youzan.canyin.common.text.filter;

import android.text.InputFilter;
import android.text.Spanned;

public class DecimalFilter implements InputFilter {

    int decimalDigits = 2;

    public DecimalFilter(int decimalDigits) {
        this.decimalDigits = decimalDigits;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
                               int dend) {

        CharSequence rst = null;
        if (!"".equals(source.toString())) {
            String[] s = dest.toString().split("\\.");
            if (s.length > 1 && dstart > dest.toString().indexOf('.')) {
                // koma is how many typed characters to drop so the fraction keeps at most
                // decimalDigits digits. With 2 digits and "3.14", typing "5" after the dot gives
                // koma 1, so the insert is cut to empty and refused. With "3.1", koma is 0 and the
                // returned null keeps the input.
                int koma = s[1].length() - decimalDigits + 1;
                if (koma > 0) {
                    rst = source.subSequence(start, Math.max(start, end - koma));
                }
            }
        }

        return rst;
    }

}
