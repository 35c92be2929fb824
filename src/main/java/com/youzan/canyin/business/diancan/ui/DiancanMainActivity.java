/*
 * Hosts the table list and a toolbar control that shows and switches the shop's open status.
 * onCreate sets up TableListFragment with the view classes for table types, tables and the empty
 * state, turns on auto refresh, places it in the container, and starts fetching the status. A
 * fetched status is kept in a field and the menu is invalidated, which makes refreshStatusView
 * update the toolbar label and save an open flag in Prefs. Tapping the toolbar view opens a
 * one-item drop menu that switches the status to the other value, or retries the fetch if no
 * status has loaded yet.
 */
package com.youzan.canyin.business.diancan.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.youzan.canyin.business.diancan.DiancanConstants;
import com.youzan.canyin.business.diancan.R;
import com.youzan.canyin.business.diancan.entity.DiancanStatusEntity;
import com.youzan.canyin.business.diancan.remote.TableService;
import com.youzan.canyin.business.diancan.view.EatEmptyView;
import com.youzan.canyin.business.diancan.view.EatInTableTypeView;
import com.youzan.canyin.business.diancan.view.EatInTableView;
import com.youzan.canyin.common.remote.CanyinCarmenServiceFactory;
import com.youzan.canyin.core.app.BaseApplication;
import com.youzan.canyin.core.base.activity.BackableActivity;
import com.youzan.canyin.core.remote.rx.subscriber.ToastSubscriber;
import com.youzan.canyin.core.remote.rx.transformer.RemoteTransformerWrapper;
import com.youzan.canyin.core.utils.DialogUtil;
import com.youzan.canyin.core.utils.Prefs;
import com.youzan.canyin.core.utils.ViewUtil;
import com.youzan.mobile.remote.response.BaseResponse;
import com.youzan.mobile.remote.response.ErrorResponseException;
import com.youzan.mobile.remote.response.RemoteResponse;
import com.youzan.mobile.remote.rx.subscriber.BaseSubscriber;
import com.youzan.mobile.zui.dropmenu.DropMenuItemClickListener;
import com.youzan.mobile.zui.dropmenu.ListDropMenuItem;
import com.youzan.mobile.zui.dropmenu.ListDropMenuView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.functions.Func1;

public class DiancanMainActivity extends BackableActivity {

    private TableListFragment tableListFragment;
    private TableService tableService;
    /**
     * Null until loadStatus succeeds. updateStatus changes its status field in place instead of
     * replacing the object.
     */
    private DiancanStatusEntity status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        setTitle(R.string.qrcode_diancan);
        tableService = CanyinCarmenServiceFactory.createService(TableService.class);
        tableListFragment = TableListFragment.newInstance();
        // The holder, empty-view and auto-refresh settings are applied before the fragment is
        // committed, so they are in place when it first builds its list.
        tableListFragment.setTableTypeHolderClass(EatInTableTypeView.class);
        tableListFragment.setTableHolderClass(EatInTableView.class);
        tableListFragment.setEmptyViewClass(EatEmptyView.class);
        tableListFragment.setAutoRefresh(true);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.common_fragment_container, tableListFragment).commit();
        // The status request runs alongside the list fragment; the toolbar label stays unset until
        // it returns.
        loadStatus();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.diancan_status_menu, menu);
        refreshStatusView(menu);
        // The first item of diancan_status_menu must have an action view containing
        // R.id.diancan_status, since both the click handling here and refreshStatusView rely on
        // it.
        menu.getItem(0).getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showStatusMenu(view);
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs after every invalidateOptionsMenu, so the label follows each change to status.
        refreshStatusView(menu);
        return super.onPrepareOptionsMenu(menu);
    }

    private void showStatusMenu(View actionView) {
        if (status != null) {
            ListDropMenuView dropMenuView = new ListDropMenuView(this);
            List<ListDropMenuItem> items = new ArrayList<>();
            // Status 0 offers the close action, which sends 1. Any other value offers the open
            // action, which sends 0. Example: status 1 gives a single "open" item that calls
            // updateStatus(0).
            if (status.status == 0) {
                items.add(new ListDropMenuItem(getString(R.string.diancan_shop_to_close), new DropMenuItemClickListener() {
                    @Override
                    public void onItemClick() {
                        HashMap<String, String> options = new HashMap<>();
                        options.put("status", "close");
                        BaseApplication.instance().getAppTracker().trackEventWithParams(DiancanConstants.joinWithDot("diancan.table_main", "switch"), options);
                        updateStatus(1);
                    }
                }));
            } else {
                items.add(new ListDropMenuItem(getString(R.string.diancan_shop_to_open), new DropMenuItemClickListener() {
                    @Override
                    public void onItemClick() {
                        HashMap<String, String> options = new HashMap<>();
                        options.put("status", "open");
                        BaseApplication.instance().getAppTracker().trackEventWithParams(DiancanConstants.joinWithDot("diancan.table_main", "switch"), options);
                        updateStatus(0);
                    }
                }));
                // The custom item width is set only for the open entry.
                dropMenuView.setPopupItemWidth(150);
            }
            dropMenuView.setData(items);
            dropMenuView.show(this, actionView);
        } else {
            // With no status loaded, this tap only retries the fetch and shows no menu; the user
            // has to tap again after it arrives.
            loadStatus();
        }
    }

    private void loadStatus() {
        tableService.getShopStatus()
                .compose(new RemoteTransformerWrapper(this))
                .filter(new Func1<RemoteResponse<DiancanStatusEntity>, Boolean>() {
                    @Override
                    public Boolean call(RemoteResponse<DiancanStatusEntity> diancanStatusEntityRemoteResponse) {
                        return diancanStatusEntityRemoteResponse != null && diancanStatusEntityRemoteResponse.response != null;
                    }
                })
                .map(new Func1<RemoteResponse<DiancanStatusEntity>, DiancanStatusEntity>() {
                    @Override
                    public DiancanStatusEntity call(RemoteResponse<DiancanStatusEntity> diancanStatusEntityRemoteResponse) {
                        return diancanStatusEntityRemoteResponse.response;
                    }
                })
                .subscribe(new ToastSubscriber<DiancanStatusEntity>(this) {
                    @Override
                    public void onNext(DiancanStatusEntity diancanStatusEntity) {
                        status = diancanStatusEntity;
                        invalidateOptionsMenu();
                    }
                });
    }

    /**
     * The menu that calls this exists only once status is non-null, so the success handler can
     * write into the existing object. On failure the server's message is shown in a dialog and the
     * stored status is left unchanged.
     */
    private void updateStatus(final int status) {
        tableService.updateShopStatus(status)
                .compose(new RemoteTransformerWrapper(this))
                .map(new Func1<BaseResponse, BaseResponse>() {
                    @Override
                    public BaseResponse call(BaseResponse baseResponse) {
                        return baseResponse;
                    }
                })
                .subscribe(new BaseSubscriber<BaseResponse>(this) {
                    @Override
                    public void onNext(BaseResponse response) {
                        // The qualified name is needed because the int parameter hides the field
                        // of the same name.
                        DiancanMainActivity.this.status.status = status;
                        invalidateOptionsMenu();
                    }

                    @Override
                    public void handleError(ErrorResponseException e) {
                        DialogUtil.showMessageDialog(DiancanMainActivity.this,
                                e.getMessage(), R.string.know, false);
                    }
                });
    }

    /**
     * Does nothing until a status has loaded. It sets the label and stores "key_diancan_open" as
     * true for 0 and false for 1; any other value leaves both the label and the stored flag
     * unchanged.
     */
    private void refreshStatusView(Menu menu) {
        if (status != null) {
            TextView statusView = (TextView) ViewUtil.findView(menu.getItem(0).getActionView(), R.id.diancan_status);
            if (0 == status.status) {
                statusView.setText(R.string.diancan_shop_opened);
                Prefs.getInstance().put("key_diancan_open", true);
            } else if (1 == status.status) {
                statusView.setText(R.string.diancan_shop_closed);
                Prefs.getInstance().put("key_diancan_open", false);
            }
        }
    }
}
