/*
 * Once a QR code is created, shows the assigned drop menu centered on the assigned fragment's
 * activity.
 */
package com.youzan.canyin.business.diancan.ui;

import com.youzan.canyin.business.diancan.view.TableQrcodeDropMenu;

class TableQrcodeCreatedCallback implements TableQrcodeDropMenu.QrcodeCreatedCallback {
    TableQrcodeDropMenu menu;
    TableListFragment fragment;

    @Override
    public void onQrcodeCreated() {
        menu.showAtCenter(fragment.getActivity());
    }
}
