package com.youzan.canyin.common.share.hunterview;

import java.util.List;

/**
 * Grid that picks its column count from the number of items.
 */
public class SmartHunterView extends HunterView {

    protected SmartHunterView() {
        super(null);
    }

    @Override
    public void setHunterItemList(List<HunterItem> hunterItemList) {
        if (hunterItemList != null) {
            // Lists whose size is a multiple of 4, including 0, get 4 columns. All others get 3.
            // For example, 8 items fill 2 rows of 4, and 6 items fill 2 rows of 3.
            if (hunterItemList.size() % 4 == 0) {
                setColumnNum(4);
            } else {
                setColumnNum(3);
            }
        }
        // Columns are set before the items are added, so the refresh uses the new layout.
        super.setHunterItemList(hunterItemList);
    }

}
