/*
 * Creates a dining table or edits an existing one, chosen by the "table_id" argument: a positive
 * id means edit, anything else means create. In edit mode the table is loaded through
 * TableOpPresenter, its number is filled in and its type is loaded next. In create mode the type
 * list is loaded and the first entry is preselected. The type can be changed in
 * TableTypeListFragment, with the current and picked types passed as JSON in intent extras.
 * Successful create, update and delete all post TableListUpdateEvent so listening screens refresh,
 * then finish the activity.
 */
package com.youzan.canyin.business.diancan.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youzan.canyin.business.diancan.R;
import com.youzan.canyin.business.diancan.contract.TableOpContract;
import com.youzan.canyin.business.diancan.entity.TableEntity;
import com.youzan.canyin.business.diancan.entity.TableTypeEntity;
import com.youzan.canyin.business.diancan.event.TableListUpdateEvent;
import com.youzan.canyin.business.diancan.presenter.TableOpPresenter;
import com.youzan.canyin.common.activity.CommonFragmentActivityHandler;
import com.youzan.canyin.common.track.td.TalkingDataManager;
import com.youzan.canyin.core.app.BaseApplication;
import com.youzan.canyin.core.base.fragment.BaseFragment;
import com.youzan.canyin.core.utils.EventUtils;
import com.youzan.canyin.core.utils.JsonUtil;
import com.youzan.canyin.core.utils.Res;
import com.youzan.canyin.core.utils.StringUtil;
import com.youzan.canyin.core.utils.ToastUtil;
import com.youzan.canyin.core.utils.ViewUtil;
import com.youzan.mobile.zui.item.ItemEditTextView;

import java.util.List;

public class CreateOrEditTableFragment extends BaseFragment implements TableOpContract.View {
    /**
     * onActivityResult matches this code to recognize the result from the type picker.
     */
    private static final int REQUEST_CODE_SELECT_TYPE = 100;

    private long tableId;
    /**
     * Type id of the loaded table, recorded by showTable.
     */
    private long typeId;

    private TableOpContract.Presenter presenter;
    private ItemEditTextView tableTypeView;
    private ItemEditTextView tableNumberView;

    /**
     * Null until a type arrives from the presenter or from the picker, and saveTable refuses to
     * save while it is null.
     */
    private TableTypeEntity selectedType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        Bundle bundle = getArguments();
        if (bundle != null) {
            tableId = bundle.getLong("table_id", 0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_edit_table, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = new TableOpPresenter();
        presenter.attachView(this);

        // Table type and table number
        tableTypeView = (ItemEditTextView) view.findViewById(R.id.table_type);
        tableNumberView = (ItemEditTextView) view.findViewById(R.id.table_number);
        tableNumberView.setBackgroundColor(Res.getColor(R.color.white));

        //Delete button
        TextView deleteButton = (TextView) view.findViewById(R.id.btn_delete);
        // Delete is offered only for an existing table, the only case where tableId is positive.
        deleteButton.setVisibility(tableId > 0 ? View.VISIBLE : View.GONE);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TalkingDataManager.onEvent(getContext(), "table.detail.delete");
                presenter.deleteTable(tableId);
            }
        });

        // Saved table
        if (tableId > 0) {
            setTitle(R.string.edit_table);
            presenter.loadTable(tableId);
        } else {
            setTitle(R.string.create_table);
            presenter.loadTables();
        }

        tableTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //进入选择类型页面
                Bundle bundle = new Bundle();
                if (selectedType != null) {
                    // The current type is sent as JSON so the picker can start with it marked.
                    // Without a type, the picker gets no initial selection.
                    bundle.putCharSequence("key_init_selected_type", JsonUtil.toJson(selectedType));
                }
                CommonFragmentActivityHandler.newBuilder(TableTypeListFragment.class)
                        .putAllArguments(bundle)
                        .startForResult(getActivity(), REQUEST_CODE_SELECT_TYPE);
            }
        });
        ViewUtil.findView(view, R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseApplication.instance().getAppTracker().trackEvent("table.detail.save");
                saveTable();
            }
        });
    }

    @Override
    public void setPresenter(TableOpContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Validation runs in order: table number first, then type. selectedType is still null if the
     * type has not loaded yet or the type list was empty, and then the generic error toast is
     * shown. Finally tableId chooses between update and create.
     */
    private void saveTable() {
        String tableNo = tableNumberView.getText();
        if (StringUtil.isEmpty(tableNumberView.getText())) {
            ToastUtil.showToast(R.string.toast_table_number_empty);
        } else if (selectedType == null) {
            ToastUtil.showToast(R.string.error_data);
        } else if (tableId > 0) {
            presenter.updateTable(tableId, tableNo, selectedType.typeId);
        } else {
            presenter.createTable(tableNo, selectedType.typeId);
        }
    }

    @Override
    public Context getViewContext() {
        return getActivity();
    }

    @Override
    public void showLoading() {
        showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        hideLoadingDialog();
    }

    @Override
    public void showTableUpdated() {
        EventUtils.post(new TableListUpdateEvent());
        finishActivity();
    }

    @Override
    public void showTableCreated() {
        EventUtils.post(new TableListUpdateEvent());
        finishActivity();
    }

    @Override
    public void showTableTypes(List<TableTypeEntity> list) {
        // A null or empty list leaves selectedType null, so saving shows the error toast until a
        // type is picked.
        if (list != null && list.size() > 0) {
            selectedType = list.get(0); // Default using first table type
            refreshTableTypeText();
        }
    }

    @Override
    public void showTable(TableEntity table) {
        if (table != null) {
            presenter.loadTableType(table.typeId);
            tableNumberView.setText(table.tableNo);
            typeId = table.typeId;
            presenter.loadTableType(typeId);
        } else {
            ToastUtil.showToast(R.string.error_data);
            finishActivity();
        }
    }

    @Override
    public void showTableType(TableTypeEntity type) {
        if (type != null) {
            selectedType = type;
            refreshTableTypeText();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled pickers and results without data are ignored, leaving the current type in
        // place.
        if (data == null || resultCode != Activity.RESULT_OK) {
            return;
        }
        // 选择餐台类型
        if (requestCode == REQUEST_CODE_SELECT_TYPE) {
            String jsonStr = data.getStringExtra("key_selected_table_type");
            if (StringUtil.isNotEmpty(jsonStr)) {
                // The picked type replaces selectedType. An empty extra keeps the previous choice.
                selectedType = JsonUtil.fromJson(jsonStr, TableTypeEntity.class);
                refreshTableTypeText();
            }
        }
    }

    @Override
    public void showTableDeleted() {
        ToastUtil.showToast(R.string.operate_success);
        EventUtils.post(new TableListUpdateEvent());
        finishActivity();
    }

    /**
     * With no type chosen, the guard leaves the type text as it is.
     */
    private void refreshTableTypeText() {
        if (selectedType != null) {
            tableTypeView.setText(selectedType.getShowContent());
        }
    }

}
