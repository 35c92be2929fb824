/*
 * Exposes the inherited titleView's current text as a plain String through getTitle.
 */
package com.youzan.canyin.business.asset.common.ui;

import com.youzan.mobile.zui.item.ItemCheckView;

public class TitledItemCheckView extends ItemCheckView {

    public String getTitle() {
        return titleView.getText().toString();
    }

    protected TitledItemCheckView() { super(null, null); }
}
