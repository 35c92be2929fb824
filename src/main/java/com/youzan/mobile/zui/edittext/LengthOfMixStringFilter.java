/*
 * InputFilter that caps text by weight, counting each char below 0x80 as 1 and any other char as
 * 2. It trims the inserted text to fit and shows a toast when the limit is exceeded.
 */
package com.youzan.mobile.zui.edittext;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

import com.youzan.mobile.zui.R;

/**
 * 混合长度过滤
 *
 */
public class LengthOfMixStringFilter implements InputFilter {
    private int maxLength;//最大字符串长度
    private Context context;

    public LengthOfMixStringFilter(Context context, int maxLength) {
        this.context = context;
        this.maxLength = maxLength;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        int requestLength = 0;//原字符串总长度

        int index = 0;
        // Stops as soon as the weight passes maxLength, since the exact total is not needed after
        // that.
        while (requestLength <= maxLength && index < dest.length()) {
            if (dest.charAt(index++) < 0x80) {
                requestLength++;
            } else {
                requestLength += 2;
            }
        }

        if (requestLength > this.maxLength) {
            showError();

            // Existing text already over the limit: nothing new is inserted.
            return "";
        }

        int newLength = 0;//新增字符串总长度
        index = 0;
        // Example: maxLength 10 and existing "abcdefgh" weighing 8. Inserting two wide chars gives
        // 10, then 12, so the loop exits at index 2 and the filter keeps index 0 to 1, that is,
        // one char.
        while (requestLength + newLength <= maxLength && index < source.length()) {
            if (source.charAt(index++) < 0x80) {
                newLength += 1;
            } else {
                newLength += 2;
            }
        }

        if (requestLength + newLength > this.maxLength) {
            showError();

            return source.subSequence(0, --index);
        }

        return source.subSequence(0, index);
    }

    private void showError() {
        Toast.makeText(context, String.format(context.getString(R.string.edit_max_length_error), maxLength / 2, maxLength), Toast.LENGTH_SHORT).show();
    }
}
