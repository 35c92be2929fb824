/*
 * Dialog click handler that asks the assigned fragment to delete its currently selected tables.
 */
package com.youzan.canyin.business.diancan.ui;

import com.youzan.canyin.core.utils.DialogUtil;

class DeleteTablesClickListener implements DialogUtil.OnClickListener {
    TableListFragment fragment;

    @Override
    public void onClick() {
        fragment.deleteSelectedTables();
    }
}
