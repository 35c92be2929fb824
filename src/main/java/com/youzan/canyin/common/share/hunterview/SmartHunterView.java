/*
 * Picks a grid column count from the item count before handing the list on to HunterView: four
 * columns when the count divides by four, otherwise three.
 */
package com.youzan.canyin.common.share.hunterview;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

public class SmartHunterView extends HunterView {

    protected SmartHunterView() {
        super(null);
    }

    public SmartHunterView(Context context) {
        super(context);
    }

    public SmartHunterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setHunterItemList(List<HunterItem> hunterItemList) {
        if (hunterItemList != null) {
            // For example, 8 items get 4 columns and 6 items get 3. An empty list also divides by
            // four, so it gets 4. A null list leaves the current column count unchanged.
            if (hunterItemList.size() % 4 == 0) {
                setColumnNum(4);
            } else {
                setColumnNum(3);
            }
        }
        super.setHunterItemList(hunterItemList);
    }

}
