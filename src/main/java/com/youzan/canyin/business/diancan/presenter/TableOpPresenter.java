/*
 * Runs the table-management requests for an attached view. Each load, create, update and delete
 * method sends one request through TableService or TableTypeService and reports the outcome back
 * to the view. Every chain has the same shape: RemoteTransformerWrapper adapts the Retrofit
 * response, map unwraps the RemoteResponse payload, doOnSubscribe shows the loading indicator,
 * doOnError hides it, and the ToastSubscriber's onNext passes the result to the matching view
 * method. attachView must run before any request method, because each one reads the view field
 * both for a context and for its callbacks. deleteTable differs in three ways: it takes its
 * context from Global.getContext(), it checks the server's isSuccess flag, and it hides loading in
 * doOnTerminate.
 */
package com.youzan.canyin.business.diancan.presenter;

import com.tencent.open.utils.Global;
import com.youzan.canyin.business.diancan.R;
import com.youzan.canyin.business.diancan.contract.TableOpContract;
import com.youzan.canyin.business.diancan.entity.TableEntity;
import com.youzan.canyin.business.diancan.entity.TableTypeEntity;
import com.youzan.canyin.business.diancan.remote.TableService;
import com.youzan.canyin.business.diancan.remote.TableTypeService;
import com.youzan.canyin.common.remote.CanyinCarmenServiceFactory;
import com.youzan.canyin.common.remote.response.common.BooleanCommonResponse;
import com.youzan.canyin.core.remote.entity.ResultEntity;
import com.youzan.canyin.core.remote.rx.subscriber.ToastSubscriber;
import com.youzan.canyin.core.remote.rx.transformer.RemoteTransformerWrapper;
import com.youzan.canyin.core.utils.ToastUtil;
import com.youzan.mobile.remote.response.RemoteResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

public class TableOpPresenter implements TableOpContract.Presenter {

    /**
     * Set only by attachView and never cleared. Each request method calls view.getViewContext()
     * straight away, so calling one before attachView throws a NullPointerException.
     */
    private TableOpContract.View view;

    /**
     * Both service proxies are built once, when the presenter is constructed, and are reused for
     * every request. loadTableType goes through tableService, not tableTypeService.
     */
    private TableService tableService = CanyinCarmenServiceFactory.createService(TableService.class);
    private TableTypeService tableTypeService = CanyinCarmenServiceFactory.createService(TableTypeService.class);

    @Override
    public void attachView(TableOpContract.View view) {
        this.view = view;
    }

    @Override
    public void loadTables() {
        // Asks tableTypeService for the table type list, not TableService.getTableList, and hands
        // the unwrapped list to view.showTableTypes.
        tableTypeService.getTableTypeList()
                .compose(new RemoteTransformerWrapper<RemoteResponse<List<TableTypeEntity>>>(view.getViewContext()))
                .filter(new Func1<RemoteResponse<List<TableTypeEntity>>, Boolean>() {
                    @Override
                    public Boolean call(RemoteResponse<List<TableTypeEntity>> response) {
                        // Drops null responses so the mapping step below never dereferences null.
                        // Only loadTables and deleteTable do this; the other chains map the
                        // response directly.
                        return response != null;
                    }
                })
                .map(new Func1<RemoteResponse<List<TableTypeEntity>>, List<TableTypeEntity>>() {
                    @Override
                    public List<TableTypeEntity> call(RemoteResponse<List<TableTypeEntity>> response) {
                        // Returns the envelope's payload field. Whatever it holds, including an
                        // empty list, reaches the view unchanged.
                        return response.response;
                    }
                })
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Called once, on subscribe, before the request is sent.
                        view.showLoading();
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    // Only hides the loading indicator. doOnError then passes the error on to the
                    // ToastSubscriber, which receives it next.
                    public void handleError(Throwable throwable) {
                        view.hideLoading();
                    }
                })
                .subscribe(new ToastSubscriber<List<TableTypeEntity>>(view.getViewContext()) {
                    @Override
                    public void onNext(List<TableTypeEntity> tableTypeEntities) {
                        onTableTypesLoaded(tableTypeEntities);
                    }

                    public void onTableTypesLoaded(List<TableTypeEntity> tableTypeEntities) {
                        // hideLoading is called before the results are handed to the view. The
                        // same order is used in every onNext callback in this class.
                        view.hideLoading();
                        view.showTableTypes(tableTypeEntities);
                    }
                });
    }

    @Override
    public void loadTableType(long tableTypeId) {

        // Uses tableService.getTableType, which calls the cy.table.list path with a typeId query,
        // rather than tableTypeService.getTableType and its cy.table.type path. The single
        // TableTypeEntity goes to view.showTableType.
        tableService.getTableType(tableTypeId)
                .compose(new RemoteTransformerWrapper<RemoteResponse<TableTypeEntity>>(view.getViewContext()))
                .map(new Func1<RemoteResponse<TableTypeEntity>, TableTypeEntity>() {
                    @Override
                    public TableTypeEntity call(RemoteResponse<TableTypeEntity> response) {
                        return response.response;
                    }
                })
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.showLoading();
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    public void handleError(Throwable throwable) {
                        view.hideLoading();
                    }
                })
                .subscribe(new ToastSubscriber<TableTypeEntity>(view.getViewContext()) {
                    @Override
                    public void onNext(TableTypeEntity tableTypeEntity) {
                        onTableTypeLoaded(tableTypeEntity);
                    }

                    public void onTableTypeLoaded(TableTypeEntity tableTypeEntity) {
                        view.hideLoading();
                        view.showTableType(tableTypeEntity);
                    }
                });
    }

    @Override
    public void createTable(String tableNo, long typeId) {

        // Sends tableNo and typeId as form fields. On success the view gets only the no-argument
        // showTableCreated, with no id for the new table.
        tableService.createTable(tableNo, typeId)
                .compose(new RemoteTransformerWrapper<RemoteResponse<BooleanCommonResponse>>(view.getViewContext()))
                .map(new Func1<RemoteResponse<BooleanCommonResponse>, BooleanCommonResponse>() {
                    @Override
                    public BooleanCommonResponse call(RemoteResponse<BooleanCommonResponse> response) {
                        return response.response;
                    }
                })
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.showLoading();
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    public void handleError(Throwable throwable) {
                        view.hideLoading();
                    }
                })
                .subscribe(new ToastSubscriber<BooleanCommonResponse>(view.getViewContext()) {
                    @Override
                    public void onNext(BooleanCommonResponse booleanCommonResponse) {
                        onTableCreated(booleanCommonResponse);
                    }

                    // The Boolean payload is not read. Any delivered response counts as created,
                    // and the view is told the table was created.
                    public void onTableCreated(BooleanCommonResponse booleanCommonResponse) {
                        view.hideLoading();
                        view.showTableCreated();
                    }
                });
    }

    @Override
    public void updateTable(long tableId, String tableNo, long typeId) {

        // Same chain as createTable, with tableId sent as well. The caller supplies tableId,
        // tableNo and typeId on every call.
        tableService.updateTable(tableId, tableNo, typeId)
                .compose(new RemoteTransformerWrapper<RemoteResponse<BooleanCommonResponse>>(view.getViewContext()))
                .map(new Func1<RemoteResponse<BooleanCommonResponse>, BooleanCommonResponse>() {
                    @Override
                    public BooleanCommonResponse call(RemoteResponse<BooleanCommonResponse> response) {
                        return response.response;
                    }
                })
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.showLoading();
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    public void handleError(Throwable throwable) {
                        view.hideLoading();
                    }
                })
                .subscribe(new ToastSubscriber<BooleanCommonResponse>(view.getViewContext()) {
                    @Override
                    public void onNext(BooleanCommonResponse booleanCommonResponse) {
                        onTableUpdated(booleanCommonResponse);
                    }

                    // The Boolean payload is ignored here as well.
                    public void onTableUpdated(BooleanCommonResponse booleanCommonResponse) {
                        view.hideLoading();
                        view.showTableUpdated();
                    }
                });
    }

    /**
     * Fetches one table by id and passes it to view.showTable.
     */
    @Override
    public void loadTable(long tableId) {
        tableService.getTable(tableId)
                .compose(new RemoteTransformerWrapper<RemoteResponse<TableEntity>>(view.getViewContext()))
                .map(new Func1<RemoteResponse<TableEntity>, TableEntity>() {
                    @Override
                    public TableEntity call(RemoteResponse<TableEntity> response) {
                        return response.response;
                    }
                })
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.showLoading();
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    public void handleError(Throwable throwable) {
                        view.hideLoading();
                    }
                })
                .subscribe(new ToastSubscriber<TableEntity>(view.getViewContext()) {
                    @Override
                    public void onNext(TableEntity resultEntity) {
                        onTableLoaded(resultEntity);
                    }

                    public void onTableLoaded(TableEntity tableEntity) {
                        view.hideLoading();
                        view.showTable(tableEntity);
                    }
                });
    }

    /**
     * Deletes the table through deleteTables. Its "tableIds" field
     * carries the single id, written as a decimal string.
     */
    @Override
    public void deleteTable(long tableId) {
        // deleteTables takes a FieldMap, so the id goes in by key. A HashMap with one entry yields
        // one form field.
        Map<String, String> params = new HashMap<>();
        params.put("tableIds", String.valueOf(tableId));
        // Unlike the other requests, both the transformer and the subscriber get
        // Global.getContext() instead of view.getViewContext(). The view is still used for
        // showLoading, hideLoading and showTableDeleted.
        tableService.deleteTables(params)
                .compose(new RemoteTransformerWrapper<RemoteResponse<ResultEntity>>(Global.getContext()))
                .filter(new Func1<RemoteResponse<ResultEntity>, Boolean>() {
                    @Override
                    public Boolean call(RemoteResponse<ResultEntity> response) {
                        return response != null;
                    }
                })
                .map(new Func1<RemoteResponse<ResultEntity>, Boolean>() {
                    @Override
                    public Boolean call(RemoteResponse<ResultEntity> response) {
                        // Reduces the reply to its isSuccess flag. This is the only call in this
                        // class whose outcome depends on the server's answer rather than on a
                        // reply merely arriving.
                        return response.response.isSuccess;
                    }
                })
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.showLoading();
                    }
                })
                .doOnTerminate(new Action0() {
                    // Runs once the chain ends, with a result or an error.
                    @Override
                    public void call() {
                        // On success this runs at completion, after onNext, so showTableDeleted or
                        // the failure toast comes before hideLoading. On error it runs before
                        // doOnError's handler, because this operator sits upstream of it.
                        view.hideLoading();
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    public void handleError(Throwable throwable) {
                        // On error this is the second hideLoading call, after the one in
                        // doOnTerminate, so the view's hideLoading is called even when nothing is
                        // showing.
                        view.hideLoading();
                    }
                })
                .subscribe(new ToastSubscriber<Boolean>(Global.getContext()) {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        onDeleteResult(aBoolean);
                    }

                    public void onDeleteResult(Boolean aBoolean) {
                        // Unboxing throws if isSuccess maps to a null Boolean. A true result calls
                        // view.showTableDeleted; false shows the delete-failed toast.
                        if (aBoolean) {
                            view.showTableDeleted();
                        } else {
                            // getContext() is the ToastSubscriber's own method on a subscriber
                            // built with Global.getContext(); it is not the view's context.
                            ToastUtil.showToastWithResId(getContext(), R.string.delete_failed);
                        }
                    }
                });
    }

}
