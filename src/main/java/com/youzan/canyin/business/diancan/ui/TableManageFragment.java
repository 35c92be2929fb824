/*
 * Shows every table in one scrolling list grouped by table type, with a tab row of the same types
 * kept in step with the list both ways. loadTableTypes fetches the types from TableService,
 * refills the tableTypes and items lists in place (each type that has tables, followed by its
 * tables) and calls refreshTableView. refreshTableView rebuilds the tabs, switches the empty
 * background and posts TableBottomOpUpdateEvent. Selecting a tab scrolls to that type's header
 * row, and scrolling selects the tab of a header that reaches the top. The public methods serve a
 * selection mode: QR preview, email or mobile download, and confirmed deletion; a successful
 * delete, a pull-to-refresh or a TableListUpdateEvent reloads the list.
 */
package com.youzan.canyin.business.diancan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.youzan.canyin.business.diancan.R;
import com.youzan.canyin.business.diancan.adapter.TableManageAdapter;
import com.youzan.canyin.business.diancan.entity.TableEntity;
import com.youzan.canyin.business.diancan.entity.TableTypeEntity;
import com.youzan.canyin.business.diancan.event.TableBottomOpUpdateEvent;
import com.youzan.canyin.business.diancan.event.TableListUpdateEvent;
import com.youzan.canyin.business.diancan.remote.TableService;
import com.youzan.canyin.business.diancan.utils.WapUtils;
import com.youzan.canyin.business.diancan.view.TableItemDecoration;
import com.youzan.canyin.business.diancan.view.TableQrcodeDropMenu;
import com.youzan.canyin.common.remote.CanyinCarmenServiceFactory;
import com.youzan.canyin.common.track.td.TalkingDataManager;
import com.youzan.canyin.core.base.fragment.BaseMenuFragment;
import com.youzan.canyin.core.remote.entity.ResultEntity;
import com.youzan.canyin.core.remote.rx.subscriber.ToastSubscriber;
import com.youzan.canyin.core.remote.rx.transformer.RemoteTransformerWrapper;
import com.youzan.canyin.core.utils.DialogUtil;
import com.youzan.canyin.core.utils.EventUtils;
import com.youzan.canyin.core.utils.ToastUtil;
import com.youzan.canyin.core.utils.ViewUtil;
import com.youzan.mobile.remote.response.RemoteResponse;
import com.youzan.titan.TitanRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

public class TableManageFragment extends BaseMenuFragment implements TabLayout.OnTabSelectedListener,
        SwipeRefreshLayout.OnRefreshListener, TitanRecyclerView.OnScrolledListener {

    public static TableManageFragment newInstance() {
        return new TableManageFragment();
    }

    @Override
    protected int getToolbarId() {
        return -1;
    }

    @Override
    protected int getTitleViewId() {
        return -1;
    }

    @LayoutRes
    protected int getLayoutId() {
        return R.layout.fragment_table_manage;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so events reach the fragment for
        // its whole life, across view re-creation.
        EventUtils.register(this);
        // Both lists are created once per fragment instance and are only cleared and refilled
        // afterwards, never replaced.
        tableTypes = new ArrayList<>();
        items = new ArrayList<>();
        tableService = CanyinCarmenServiceFactory.createService(TableService.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // The view fields must be bound here because onViewCreated and every later callback
        // dereference them without null checks.
        refreshLayout = (SwipeRefreshLayout) ViewUtil.findView(view, R.id.swipe_refresh_layout);
        tableTypeContainer = ViewUtil.findView(view, R.id.table_type_container);
        tableTypeTabs = (TabLayout) ViewUtil.findView(view, R.id.table_type_tabs);
        tableList = (TitanRecyclerView) ViewUtil.findView(view, R.id.table_list);
        emptyListBackground = (ViewGroup) ViewUtil.findView(view, R.id.empty_list_background);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout.setColorSchemeResources(R.color.refresh_color_scheme_0);
        refreshLayout.setOnRefreshListener(this);
        // initRecyclerView must run before loadTableTypes, because the load result goes through
        // refreshTableView, which calls adapter.notifyDataSetChanged.
        initRecyclerView();
        loadTableTypes();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventUtils.unregister(this);
    }

    @Override
    public void onRefresh() {
        loadTableTypes();//重新加载表类型，并会同时同步这个表类型下的表 数据
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The tag is the TableTypeEntity set in refreshTableView, found in the adapter data by
        // equals. Example: types A (2 tables) and B (3 tables) give data [A, a1, a2, B, b1, b2,
        // b3], so B's tab scrolls to position 3.
        TableTypeEntity tableType = (TableTypeEntity) tab.getTag();
        if (adapter.getData().contains(tableType)) {
            int position = adapter.getData().indexOf(tableType);
            if (position != -1) {
                // Offset 0 puts the header row at the very top edge of the list.
                layoutManager.scrollToPositionWithOffset(position, 0);

            }
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        //滚动过程中，根据首个可见项同步选中对应餐桌类型的标签
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        // findFirstVisibleItemPosition returns -1 when nothing is visible, and the size check
        // keeps get() in range while the data is being rebuilt.
        if (-1 != firstPosition && adapter.getData().size() > firstPosition) {
            Object item = adapter.getData().get(firstPosition);
            // Only header rows change the tab, so with the example data, position 4 (b1) leaves
            // the current tab alone and position 3 (B) selects tab 1. The index in tableTypes
            // equals the tab index because refreshTableView adds tabs in tableTypes order.
            if (item instanceof TableTypeEntity && tableTypes.contains(item)) {
                int index = tableTypes.indexOf(item);
                TabLayout.Tab tab = tableTypeTabs.getTabAt(index);
                if (tab != null) {
                    tab.select();
                }
            }
        }
    }

    private void initRecyclerView() {
        // The adapter is given the items list, which loadTableTypes later clears and refills
        // before calling notifyDataSetChanged.
        adapter = new TableManageAdapter();
        adapter.setData(items);
        layoutManager = new LinearLayoutManager(getContext());
        tableList.setLayoutManager(layoutManager);
        tableList.setAdapter(adapter);
        tableList.addItemDecoration(new TableItemDecoration(
                getContext(),
                1,
                0,
                getContext().getResources().getDimensionPixelOffset(R.dimen.item_padding_left_right_15)));
        // Listeners are attached only after the adapter and layout manager are set, because
        // onScrolled and onTabSelected use both.
        tableList.setOnScrolledListener(this);
        tableTypeTabs.addOnTabSelectedListener(this);
    }

    private void loadTableTypes() {
        // Null responses are dropped after the transformer, and the rest are unwrapped to their
        // type list.
        tableService
                .getTableList()
                .compose(new RemoteTransformerWrapper<RemoteResponse<List<TableTypeEntity>>>(getContext()))
                .filter(new Func1<RemoteResponse<List<TableTypeEntity>>, Boolean>() {
                    @Override
                    public Boolean call(RemoteResponse<List<TableTypeEntity>> listRemoteResponse) {
                        return listRemoteResponse != null;
                    }
                })
                .map(new Func1<RemoteResponse<List<TableTypeEntity>>, List<TableTypeEntity>>() {
                    @Override
                    public List<TableTypeEntity> call(RemoteResponse<List<TableTypeEntity>> listRemoteResponse) {
                        return listRemoteResponse.response;
                    }
                })
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // The blocking dialog appears only on a load with no rows yet and no swipe
                        // spinner, so reloads over existing data stay silent.
                        if (!refreshLayout.isRefreshing() && (null == items || items.isEmpty())) {
                            showLoadingDialog();
                        }
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        hideLoadingDialog();
                        // Clears the pull-to-refresh spinner whether the load finished or failed.
                        refreshLayout.setRefreshing(false);
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        hideLoadingDialog();
                        refreshLayout.setRefreshing(false);
                    }
                })
                .subscribe(new ToastSubscriber<List<TableTypeEntity>>(getContext()) {
                    @Override
                    public void onNext(List<TableTypeEntity> list) {
                        // The list and each type's tables must be non-null. Types with no tables
                        // get neither a header row nor a tab, so tab indices always line up with
                        // tableTypes.
                        tableTypes.clear();
                        items.clear();
                        for (TableTypeEntity type : list) {
                            if (!type.tables.isEmpty()) {
                                tableTypes.add(type);
                                items.add(type);
                                items.addAll(type.tables);
                            }
                        }
                        refreshTableView();
                    }
                });
    }

    private void refreshTableView() {
        // With no rows the tab container is hidden and the empty background is shown instead.
        if (items.isEmpty()) {
            emptyListBackground.setVisibility(View.VISIBLE);
            tableTypeContainer.setVisibility(View.GONE);
        } else {
            emptyListBackground.setVisibility(View.GONE);
            tableTypeContainer.setVisibility(View.VISIBLE);
        }
        // Tabs are rebuilt from scratch on every load, so a tab's position always matches its
        // type's index in tableTypes.
        tableTypeTabs.removeAllTabs();
        for (TableTypeEntity tableType : tableTypes) {
            TabLayout.Tab tab = tableTypeTabs.newTab();
            tab.setTag(tableType);
            tab.setText(tableType.typeName);
            tableTypeTabs.addTab(tab);
        }
        adapter.notifyDataSetChanged();
        // The event carries only whether the list is empty, for the bottom operation bar
        // elsewhere.
        EventUtils.post(new TableBottomOpUpdateEvent(items.isEmpty()));
    }

    /**
     * 设置选择模式
     */
    public void setEditMode(int mode) {
        // Pull-to-refresh works only in mode 0, the mode deleteSelectedTables returns to, so a
        // reload can't replace rows while the user is selecting them. The null check allows a call
        // before initRecyclerView has created the adapter.
        refreshLayout.setEnabled(mode == 0);
        if (null != adapter) {
            adapter.setSelectMode(mode);
        }
    }

    /**
     * 预览二维码
     */
    public void downloadPreview() {
        TalkingDataManager.onEvent(getContext(), "table.download.preview");
        // Previews the QR code of the first table row in the list, whatever is selected; the break
        // stops after that one. With no table rows, nothing is shown.
        for (int i = 0; i < items.size(); i++) {
            Object tableObj = items.get(i);
            if (tableObj instanceof TableEntity) {
                final TableQrcodeDropMenu qrcodeMenu = new TableQrcodeDropMenu(getContext());
                qrcodeMenu.setHasBg(true);
                qrcodeMenu.loadQrcode((TableEntity) tableObj, new TableQrcodeDropMenu.QrcodeCreatedCallback() {
                    @Override
                    public void onQrcodeCreated() {
                        // The menu is shown only once the QR code has been created, through the
                        // callback.
                        qrcodeMenu.showAtCenter(activity);
                    }
                });
                break;
            }
        }
    }

    /**
     * 发送二维码到邮箱
     */
    public void sendQrcodeByEmail() {
        TalkingDataManager.onEvent(getContext(), "table.download.email");
        // The tracking event is sent even when nothing is selected and the method stops here.
        if (!hasSelectedTables()) {
            return;
        }
        Intent intent = new Intent(getContext(), SendQrcodeZipActivity.class);
        // The URL is built from the currently selected tables and passed under EXTRA_URL;
        // downloadQrcodeByMobile does the same for DownloadQrcodeZipActivity.
        intent.putExtra("EXTRA_URL", WapUtils.getTablesDownloadUrl(adapter.getSelectedTables()));
        startActivity(intent);
    }

    /**
     * 下载二维码到移动设备
     */
    public void downloadQrcodeByMobile() {
        TalkingDataManager.onEvent(getContext(), "table.download.mobile");
        if (!hasSelectedTables()) {
            return;
        }
        Intent intent = new Intent(getContext(), DownloadQrcodeZipActivity.class);
        intent.putExtra("EXTRA_URL", WapUtils.getTablesDownloadUrl(adapter.getSelectedTables()));
        startActivity(intent);
    }

    /**
     * 删除桌台,需要二次确认
     */
    public void confirmDeleteTables() {
        TalkingDataManager.onEvent(getContext(), "table.multi_delete.delete");
        if (!hasSelectedTables()) {
            return;
        }
        DialogUtil.showCancelDialog(getContext(),
                R.string.table_delete_confirm,
                R.string.confirm,
                new DialogUtil.OnClickListener() {
                    @Override
                    public void onClick() {
                        // The delete request starts only after the user confirms the dialog.
                        deleteSelectedTables();
                    }
                },
                true);
    }

    private void deleteSelectedTables() {
        // The selection is read again when the user confirms, and an empty selection returns
        // without a request or a message.
        List<TableEntity> tables = adapter.getSelectedTables();
        if (tables.isEmpty()) {
            return;
        }
        // Joins the ids with commas and no trailing separator. Example: ids 12, 15 and 20 give
        // "12,15,20", and a single id 12 gives "12".
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < tables.size(); i++) {
            ids.append(tables.get(i).tableId);
            if (i < tables.size() - 1) {
                ids.append(",");
            }
        }
        Map<String, String> map = new HashMap<>();
        map.put("tableIds", ids.toString());
        tableService.deleteTables(map)
                .compose(new RemoteTransformerWrapper<RemoteResponse<ResultEntity>>(getContext()))
                .filter(new Func1<RemoteResponse<ResultEntity>, Boolean>() {
                    @Override
                    public Boolean call(RemoteResponse<ResultEntity> resultEntityRemoteResponse) {
                        return resultEntityRemoteResponse != null;
                    }
                })
                .map(new Func1<RemoteResponse<ResultEntity>, Boolean>() {
                    @Override
                    public Boolean call(RemoteResponse<ResultEntity> resultEntityRemoteResponse) {
                        // Assumes a non-null response body; only its isSuccess flag passes on.
                        return resultEntityRemoteResponse.response.isSuccess;
                    }
                })
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        showLoadingDialog();
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        hideLoadingDialog();
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        hideLoadingDialog();
                    }
                })
                .subscribe(new ToastSubscriber<Boolean>(getContext()) {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        // Boolean.TRUE.equals treats null and false alike: no toast, no mode
                        // change, no reload.
                        if (!Boolean.TRUE.equals(aBoolean)) {
                            return;
                        }
                        ToastUtil.showToastWithResId(getContext(), R.string.delete_success);
                        setEditMode(0);// 退出选择模式
                        // Selection mode is left before the reload, so pull-to-refresh is enabled
                        // again by the time the new list arrives.
                        loadTableTypes();
                    }
                });
    }

    private boolean hasSelectedTables() {
        // Shows a message dialog and reports false when nothing is selected; the public actions
        // stop on false.
        if (adapter.getSelectedTables().isEmpty()) {
            DialogUtil.showResMessageDialog(getContext(), R.string.table_selected_one, R.string.know, false);
            return false;
        }
        return true;
    }

    /**
     * 全选或全不选
     */
    public int selectAll(boolean select) {
        // Returns 0 before the adapter exists; otherwise passes on whatever adapter.selectAll
        // returns.
        return null != adapter
                ? adapter.selectAll(select)
                : 0;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TableListUpdateEvent event) {
        // Delivered on the main thread, so the reload's UI callbacks start from that thread.
        loadTableTypes();
    }

    private SwipeRefreshLayout refreshLayout;
    private View tableTypeContainer;
    private TabLayout tableTypeTabs;
    private ViewGroup emptyListBackground;
    private TitanRecyclerView tableList;

    private LinearLayoutManager layoutManager;
    private TableManageAdapter adapter;
    private TableService tableService;
    /**
     * Holds only the types that have tables, in tab order.
     */
    private List<TableTypeEntity> tableTypes;
    /**
     * Mixed rows: each TableTypeEntity header is followed by that type's TableEntity rows.
     */
    private List<Object> items;
}
