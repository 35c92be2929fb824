/*
 * HunterView that picks its column count from the size of each item list it receives.
 */
package com.youzan.canyin.business.share.hunterview;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

public class SmartHunterView extends HunterView {

    public SmartHunterView(Context context) {
        super(context);
    }

    public SmartHunterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartHunterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setHunterItemList(List<HunterItem> list) {
        if (list != null) {
            // Four columns when the count divides by 4, else three. For example, 8 items give 4
            // columns, while 6 or 5 give 3. Zero items also give 4. A null list keeps the current
            // count. Columns are set before the items are passed on.
            if (list.size() % 4 == 0) {
                setColumnNum(4);
            } else {
                setColumnNum(3);
            }
        }
        super.setHunterItemList(list);
    }
}
