/*
 * Shows tables grouped by table type in a grid with swipe-to-refresh. Tables load from the table
 * service in one of two ways: a single fetch when the view is created plus manual reloads, or,
 * with auto-refresh on, a poll every 10 seconds while the fragment is resumed. Each fetch flattens
 * the type list into the shared tables list as a type entry followed by its tables, and the
 * adapter reads that list directly. Type entries span a whole row and tables take one cell. After
 * each load, updateEmptyState toggles the empty view and posts a TableBottomOpUpdateEvent.
 * Deleting sends the adapter's checked table ids and reloads on success.
 */
package com.youzan.canyin.business.diancan.ui;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.youzan.canyin.business.diancan.R;
import com.youzan.canyin.business.diancan.adapter.TableListAdapter;
import com.youzan.canyin.business.diancan.entity.TableEntity;
import com.youzan.canyin.business.diancan.entity.TableTypeEntity;
import com.youzan.canyin.business.diancan.event.TableBottomOpUpdateEvent;
import com.youzan.canyin.business.diancan.event.TableListUpdateEvent;
import com.youzan.canyin.business.diancan.remote.TableService;
import com.youzan.canyin.business.diancan.view.TableHolder;
import com.youzan.canyin.business.diancan.view.TableTypeHolder;
import com.youzan.canyin.common.remote.CanyinCarmenServiceFactory;
import com.youzan.canyin.core.base.fragment.BaseMenuFragment;
import com.youzan.canyin.core.remote.entity.ResultEntity;
import com.youzan.canyin.core.remote.rx.subscriber.ToastSubscriber;
import com.youzan.canyin.core.remote.rx.transformer.RemoteTransformerWrapper;
import com.youzan.canyin.core.utils.EventUtils;
import com.youzan.canyin.core.utils.ToastUtil;
import com.youzan.canyin.core.utils.ViewUtil;
import com.youzan.mobile.remote.response.ErrorResponseException;
import com.youzan.mobile.remote.response.RemoteResponse;
import com.youzan.mobile.remote.rx.subscriber.BaseSubscriber;
import com.youzan.titan.TitanRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

/**
 * H and V are only passed through to TableListAdapter as class objects; implementing
 * OnRefreshListener lets a swipe call refreshTables.
 */
public class TableListFragment<H extends TableTypeHolder, V extends TableHolder> extends BaseMenuFragment implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout refreshLayout;
    private TitanRecyclerView recyclerView;
    private ViewGroup emptyView;
    private RelativeLayout container;
    private TableListAdapter<H, V> adapter;

    private GridLayoutManager layoutManager;
    /**
     * Grid column count, 3 unless the arguments carry an "extra_column" int; it is read in
     * onCreate, before the layout manager and decoration are built from it.
     */
    private int columnCount = 3;

    /**
     * When true, loading is a 10-second poll started in onResume and removed in onPause; when
     * false, there is one fetch in onViewCreated plus swipe, event and post-delete reloads.
     */
    private boolean autoRefresh = false;
    private TableService tableService;
    /**
     * Holds the polling subscription so onDestroy can unsubscribe it; the field below keeps the
     * current poll so onPause can remove it.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    private Subscription subscription;
    /**
     * Flattened adapter data of TableTypeEntity headers, each followed by its TableEntity items;
     * the adapter is given this same instance, so loads clear and refill it in place rather than
     * replacing it.
     */
    private List<Object> tables;
    private Class<H> tableTypeHolderClass;
    private Class<V> tableHolderClass;
    private Class<? extends View> emptyViewClass;

    public static <H extends TableTypeHolder, V extends TableHolder> TableListFragment<H, V> newInstance() {
        TableListFragment<H, V> fragment = new TableListFragment<H, V>();
        return fragment;
    }

    /**
     * Must be called before onViewCreated, because setupRecyclerView hands this class to the
     * adapter.
     */
    public void setTableTypeHolderClass(Class<H> tableTypeHolderClass) {
        this.tableTypeHolderClass = tableTypeHolderClass;
    }

    public void setTableHolderClass(Class<V> tableHolderClass) {
        this.tableHolderClass = tableHolderClass;
    }

    /**
     * Read in onCreateView; null means the layout's own empty background is used.
     */
    public void setEmptyViewClass(Class<? extends View> emptyViewClass) {
        this.emptyViewClass = emptyViewClass;
    }

    /**
     * Must be set before onViewCreated and onResume run to change how that view loads.
     */
    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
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
    protected int getLayoutRes() {
        return R.layout.fragment_table_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment lifetime so a TableListUpdateEvent can trigger a
        // reload; undone in onDestroy.
        EventUtils.register(this);
        tables = new ArrayList<>();
        tableService = CanyinCarmenServiceFactory.createService(TableService.class);
        Bundle args = getArguments();
        if (args != null) {
            columnCount = args.getInt("extra_column", columnCount);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(getLayoutRes(), container, false);
        refreshLayout = ViewUtil.findView(root, R.id.swipe_refresh_layout);
        recyclerView = ViewUtil.findView(root, R.id.table_list);
        this.container = ViewUtil.findView(root, R.id.container);
        // Without a custom class, the empty view comes from the layout. Otherwise it is created
        // for the context, cast to ViewGroup (so the class must produce one) and added to the
        // container.
        if (emptyViewClass == null) {
            emptyView = ViewUtil.findView(root, R.id.empty_list_background);
        } else {
            emptyView = (ViewGroup) ViewUtil.createInstance(emptyViewClass, getContext());
            this.container.addView(emptyView);
        }
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout.setColorSchemeResources(R.color.refresh_color_scheme_0);
        refreshLayout.setOnRefreshListener(this);
        // The adapter and layout manager must exist before any fetch result calls
        // notifyDataSetChanged or reads the span count.
        setupRecyclerView();
        // Auto-refresh mode skips this one-off fetch because onResume, which follows, starts the
        // poll.
        if (!autoRefresh) {
            refreshTables();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (autoRefresh) {
            subscribeTables();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (autoRefresh) {
            // In RxJava 1, remove also unsubscribes, so no requests run while paused; onResume
            // builds a fresh poll.
            subscriptions.remove(subscription);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a poll that is still held; the EventBus unregistration pairs with onCreate.
        subscriptions.unsubscribe();
        EventUtils.unregister(this);
    }

    @Override
    public void onRefresh() {
        refreshTables();
    }

    private void setupRecyclerView() {
        adapter = new TableListAdapter<>(getContext(), tableTypeHolderClass, tableHolderClass);
        adapter.setData(tables);
        layoutManager = new GridLayoutManager(getContext(), columnCount);
        // Type headers take all spans (3 with the default count), so each type starts a new row;
        // tables take one cell.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                boolean isTableType = adapter.isTableTypeItem(position);
                return isTableType ? layoutManager.getSpanCount() : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Spacing of 3 px with edges included. The section start lets the decoration count columns
        // from the header. For example, with a header at 0 and 3 spans, position 5 gives column
        // (5-0-1)%3 = 1, left 3-1*3/3 = 2, right 2*3/3 = 2 and bottom 3. Headers themselves get no
        // offset.
        recyclerView.addItemDecoration(new TableGridSpacingItemDecoration(columnCount, 3, true) {
            @Override
            public int getSectionStart(int position) {
                return adapter.findTableTypePosition(position);
            }
        });
    }

    private void refreshTables() {
        requestTables();
    }

    private void requestTables() {
        tableService.getTableList()
                .compose(new RemoteTransformerWrapper<RemoteResponse<List<TableTypeEntity>>>(getContext()))
                .filter(new Func1<RemoteResponse<List<TableTypeEntity>>, Boolean>() {
                    @Override
                    public Boolean call(RemoteResponse<List<TableTypeEntity>> response) {
                        // Null responses are dropped so the map below never dereferences them; the
                        // stream then simply completes without emitting.
                        return response != null;
                    }
                }).map(new Func1<RemoteResponse<List<TableTypeEntity>>, List<TableTypeEntity>>() {
                    @Override
                    public List<TableTypeEntity> call(RemoteResponse<List<TableTypeEntity>> response) {
                        // Unwraps the payload, the list of table types.
                        return response.response;
                    }
                }).doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // A blocking dialog appears only on a load with nothing on screen. A swipe
                        // already shows its own spinner, and existing content stays visible during
                        // reloads.
                        if (!refreshLayout.isRefreshing()
                                && (tables == null || tables.isEmpty())) {
                            showLoadingDialog();
                        }

                    }
                }).doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        // Runs on either completion or error, clearing both loading indicators.
                        hideLoadingDialog();
                        refreshLayout.setRefreshing(false);
                    }
                }).doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        hideLoadingDialog();
                        refreshLayout.setRefreshing(false);
                    }
                }).subscribe(new ToastSubscriber<List<TableTypeEntity>>(getContext()) {
                    @Override
                    public void onNext(List<TableTypeEntity> tableTypes) {
                        showTables(tableTypes);
                    }

                    public void showTables(List<TableTypeEntity> tableTypes) {
                        // Cleared in place because the adapter holds this same list.
                        tables.clear();
                        for (TableTypeEntity entity : tableTypes) {
                            // Types without tables are skipped, so no header appears alone. For
                            // example, A with 2 tables, B with 0 and C with 1 become [A, a1, a2,
                            // C, c1].
                            if (entity.tables.isEmpty()) {
                                continue;
                            }
                            for (int i = 0; i < entity.tables.size(); i++) {
                                // Index within its type modulo the span count; for example, the
                                // fifth table (i = 4) with 3 columns gets 1.
                                entity.tables.get(i).columnInList = i % layoutManager.getSpanCount();
                            }
                            tables.add(entity);
                            tables.addAll(entity.tables);
                        }
                        updateEmptyState();
                    }
                });
    }


    private void subscribeTables() {
        // Polling pipeline: retryWhen and repeatWhen re-subscribe to the fetch 10 seconds after
        // each error or completion, so requests keep running until the subscription is removed.
        subscription = tableService.getTableList()
                .compose(new RemoteTransformerWrapper<RemoteResponse<List<TableTypeEntity>>>(getContext()))
                .retryWhen(new Func1<Observable<? extends Throwable>, Observable<?>>() {
                    @Override
                    public Observable<?> call(Observable<? extends Throwable> observable) {
                        // Errors are absorbed here and never reach the callbacks below, so both
                        // indicators are cleared in this step before the 10-second retry timer
                        // starts.
                        return observable.flatMap(new Func1<Throwable, Observable<?>>() {
                            @Override
                            public Observable<?> call(Throwable throwable) {
                                refreshLayout.setRefreshing(false);
                                hideLoadingDialog();
                                return Observable.timer(10, TimeUnit.SECONDS);
                            }
                        });
                    }
                }).repeatWhen(new Func1<Observable<? extends Void>, Observable<?>>() {
                    @Override
                    public Observable<?> call(Observable<? extends Void> observable) {
                        // Completions are also absorbed here, so the doOnTerminate below does not
                        // run between polls; showTables clears the indicators instead.
                        return observable.delay(10, TimeUnit.SECONDS);
                    }
                })
                .filter(new Func1<RemoteResponse<List<TableTypeEntity>>, Boolean>() {
                    @Override
                    public Boolean call(RemoteResponse<List<TableTypeEntity>> response) {
                        return response != null;
                    }
                }).map(new Func1<RemoteResponse<List<TableTypeEntity>>, List<TableTypeEntity>>() {
                    @Override
                    public List<TableTypeEntity> call(RemoteResponse<List<TableTypeEntity>> response) {
                        return response.response;
                    }
                }).doOnSubscribe(new Action0() {
                    // Placed below retryWhen and repeatWhen, so it runs once per poll subscription
                    // rather than once per request.
                    @Override
                    public void call() {
                        if (!refreshLayout.isRefreshing()
                                && (tables == null || tables.isEmpty())) {
                            showLoadingDialog();
                        }

                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        hideLoadingDialog();
                        refreshLayout.setRefreshing(false);
                    }
                })
                .subscribe(new BaseSubscriber<List<TableTypeEntity>>(getContext()) {
                    @Override
                    public void onNext(List<TableTypeEntity> tableTypes) {
                        showTables(tableTypes);
                    }

                    public void showTables(List<TableTypeEntity> tableTypes) {
                        // Needed because per-request completion never reaches doOnTerminate in
                        // this pipeline.
                        hideLoadingDialog();
                        refreshLayout.setRefreshing(false);

                        tables.clear();
                        for (TableTypeEntity entity : tableTypes) {
                            if (entity.tables.isEmpty()) {
                                continue;
                            }
                            tables.add(entity);

                            for (int i = 0; i < entity.tables.size(); i++) {
                                entity.tables.get(i).columnInList = i % layoutManager.getSpanCount();
                            }
                            tables.addAll(entity.tables);
                        }

                        updateEmptyState();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        hideLoadingDialog();
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void handleError(ErrorResponseException ex) {
                        hideLoadingDialog();
                        refreshLayout.setRefreshing(false);
                    }
                });
        // Tracked so onDestroy unsubscribes it, while onPause removes it through the field.
        subscriptions.add(
                subscription
        );
    }

    private void updateEmptyState() {
        if (tables.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }

        adapter.notifyDataSetChanged();
        // TableManageActivity listens for this to return to mode 0 and to enable its buttons based
        // on whether the list is empty.
        EventUtils.post(new TableBottomOpUpdateEvent(tables.isEmpty()));
    }

    public void setSelectionMode(int mode) {
        // Swipe refresh is allowed only in mode 0, so the list cannot be reloaded by a swipe
        // during a selection.
        refreshLayout.setEnabled(mode == 0);
        // adapter stays null until setupRecyclerView runs in onViewCreated.
        if (adapter != null) {
            adapter.setSelectMode(mode);
        }
    }

    /**
     * Delivered on the main thread, so the reload can touch views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TableListUpdateEvent event) {
        refreshTables();
    }

    /**
     * Called by DeleteTablesClickListener; it does nothing when no table is checked.
     */
    final void deleteSelectedTables() {
        List<TableEntity> checkedTables = adapter.getCheckedTables();
        if (checkedTables.isEmpty())
            return;
        StringBuilder idsBuilder = new StringBuilder();
        // Joins ids with commas and no trailing separator; for example, ids 12, 15 and 20 give
        // "12,15,20".
        for (int i = 0; i < checkedTables.size(); i++) {
            idsBuilder.append(checkedTables.get(i).tableId);
            if (i < checkedTables.size() - 1) {
                idsBuilder.append(",");
            }
        }
        Map<String, String> params = new HashMap();
        params.put("tableIds", idsBuilder.toString());

        tableService.deleteTables(params)
                .compose(new RemoteTransformerWrapper<RemoteResponse<ResultEntity>>(getContext()))
                .filter(new Func1<RemoteResponse<ResultEntity>, Boolean>() {
                    @Override
                    public Boolean call(RemoteResponse<ResultEntity> response) {
                        return response != null;
                    }
                }).map(new Func1<RemoteResponse<ResultEntity>, Boolean>() {
                    @Override
                    public Boolean call(RemoteResponse<ResultEntity> response) {
                        // Reduces the result to its success flag.
                        return response.response.isSuccess;
                    }
                }).doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Unlike the fetch paths, this shows the dialog unconditionally.
                        showLoadingDialog();
                    }
                }).doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        hideLoadingDialog();
                    }
                }).doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        hideLoadingDialog();
                    }
                }).subscribe(new ToastSubscriber<Boolean>(getContext()) {
                    @Override
                    public void onNext(Boolean isSuccess) {
                        showResult(isSuccess);
                    }

                    // The toast and reload run only when the success flag is true.
                    public void showResult(Boolean isSuccess) {
                        if (!Boolean.TRUE.equals(isSuccess)) {
                            return;
                        }
                        ToastUtil.showToastWithResId(getContext(), R.string.delete_success);
                        // Leaves selection mode before reloading; the reload's updateEmptyState
                        // then posts the bottom-bar event.
                        setSelectionMode(0);
                        refreshTables();
                    }
                });
    }
}
