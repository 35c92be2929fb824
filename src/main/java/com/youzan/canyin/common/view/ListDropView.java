/*
 * DropMenuView whose content is the R.layout.view_list layout, inflated once in the constructor;
 * CySpinner finds the ListView inside it by R.id.list.
 */
package com.youzan.canyin.common.view;

import android.content.Context;
import android.view.View;

import com.youzan.canyin.common.R;
import com.youzan.mobile.zui.dropmenu.DropMenuView;

public class ListDropView extends DropMenuView {
    public ListDropView(Context context) {
        super(context);
        init();
    }

    private void init() {
        View contentView = View.inflate(getContext(), R.layout.view_list, null);
        setContentView(contentView);
    }
}
