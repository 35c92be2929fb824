/*
 * Screen for creating a table type or editing an existing one, chosen by the "id" argument. A
 * positive id loads the stored record into the name, minimum and maximum fields and later sends an
 * update; otherwise the save sends a create. Tapping save runs save(), which validates the three
 * inputs and passes the parsed numbers to submit(). submit() shows a loading dialog during the
 * remote call, and on a response posts a table-list update event, sets RESULT_OK and closes the
 * host activity. Loading and saving both read or write the fields bound in onViewCreated, so they
 * need the view to exist first.
 */
package com.youzan.canyin.business.diancan.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.youzan.canyin.business.diancan.R;
import com.youzan.canyin.business.diancan.entity.TableTypeEntity;
import com.youzan.canyin.business.diancan.event.TableListUpdateEvent;
import com.youzan.canyin.business.diancan.remote.TableTypeService;
import com.youzan.canyin.common.remote.CanyinCarmenServiceFactory;
import com.youzan.canyin.common.remote.response.common.BooleanCommonResponse;
import com.youzan.canyin.core.app.BaseApplication;
import com.youzan.canyin.core.base.fragment.BaseFragment;
import com.youzan.canyin.core.remote.rx.subscriber.ToastSubscriber;
import com.youzan.canyin.core.remote.rx.transformer.RemoteTransformerWrapper;
import com.youzan.canyin.core.utils.EventUtils;
import com.youzan.canyin.core.utils.StringUtil;
import com.youzan.canyin.core.utils.ToastUtil;
import com.youzan.canyin.core.utils.ViewUtil;
import com.youzan.mobile.remote.response.RemoteResponse;
import com.youzan.mobile.zui.item.ItemEditTextView;

import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

public class CreateOrEditTableTypeFragment extends BaseFragment {

    private ItemEditTextView tableTypeName;
    private EditText minPeople;
    private EditText maxPeople;
    private TableTypeService tableTypeService;
    /**
     * Values above 0 select edit mode in both onViewCreated and submit; the default 0, used when
     * there are no arguments or no "id" key, selects create mode.
     */
    private long tableTypeId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            tableTypeId = bundle.getLong("id", 0);
        }
        setHasOptionsMenu(true);
        // One service instance is shared by loadTableType and both branches of submit.
        tableTypeService = CanyinCarmenServiceFactory.createService(TableTypeService.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_edit_table_type, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tableTypeName = (ItemEditTextView) view.findViewById(R.id.table_type_name);
        minPeople = (EditText) view.findViewById(R.id.min_people);
        maxPeople = (EditText) view.findViewById(R.id.max_people);
        // Edit mode fetches the record only after the fields are bound, because its callback
        // writes straight into them.
        if (tableTypeId > 0) {
            loadTableType();
            setTitle(R.string.edit_table_type);
        } else {
            setTitle(R.string.create_table_type);
        }
        ViewUtil.findView(view, R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseApplication.instance().getAppTracker().trackEvent("table.type.detail.save");
                save();
            }
        });
    }

    /**
     * Checks run in a fixed order and only the first failure shows a toast; submit runs only when
     * every check passes. Example: min "4", max "2" passes the empty checks, parses, has min > 0
     * and max <= 255, then fails min > max, so the min/max error toast shows and no request is
     * sent.
     */
    private void save() {
        try {
            // The name view's getText() already returns a String, so unlike the two number fields
            // it needs no toString().
            if (StringUtil.isEmpty(tableTypeName.getText())) {
                ToastUtil.showToast(R.string.toast_table_type_name_empty);
            } else if (StringUtil.isEmpty(minPeople.getText().toString())) {
                ToastUtil.showToast(R.string.toast_table_type_min_input);
            } else if (StringUtil.isEmpty(maxPeople.getText().toString())) {
                ToastUtil.showToast(R.string.toast_table_type_max_input);
            } else {
                // Integer.valueOf throws NumberFormatException for text such as "abc" or numbers
                // beyond int range; the catch below handles both.
                int min = Integer.valueOf(minPeople.getText().toString());
                int max = Integer.valueOf(maxPeople.getText().toString());
                // Together these checks enforce 1 <= min <= max <= 255. A min above 255 has no
                // check of its own but fails at min > max, e.g. min 300, max 255.
                if (min <= 0) {
                    ToastUtil.showToast(R.string.toast_table_type_min_token_limit);
                } else if (max > 255) {
                    ToastUtil.showToast(R.string.toast_table_type_max_token_limit);
                } else if (min > max) {
                    ToastUtil.showToast(R.string.toast_error_min_max_token_input);
                } else {
                    submit(min, max);
                }
            }
        } catch (Exception e) {
            // 输入的人数不是有效数字
            ToastUtil.showToast(R.string.error_input);
        }
    }

    /**
     * Both branches build the same chain and differ only in the service call. The loading dialog
     * is shown on subscribe and hidden either in doOnError or in onNext, so it closes on every
     * outcome that reaches one of them.
     */
    private void submit(final int min, final int max) {
        String typeName = tableTypeName.getText();
        // The update call sends the stored id, so editing changes that record rather than creating
        // another.
        if (tableTypeId > 0) {
            tableTypeService.updateTableType(tableTypeId, typeName, min, max)
                    .compose(new RemoteTransformerWrapper(getContext()))
                    .map(new Func1<RemoteResponse<BooleanCommonResponse>, BooleanCommonResponse>() {
                        @Override
                        public BooleanCommonResponse call(RemoteResponse<BooleanCommonResponse> booleanCommonResponse) {
                            // Unwraps the remote envelope so the subscriber receives only the
                            // payload.
                            return booleanCommonResponse.response;
                        }
                    })
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            showLoadingDialog();
                        }
                    })
                    .doOnError(new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            hideLoadingDialog();
                        }
                    })
                    .subscribe(new ToastSubscriber<BooleanCommonResponse>(getContext()) {
                        @Override
                        public void onNext(BooleanCommonResponse booleanCommonResponse) {
                            hideLoadingDialog();
                            // onNext does not read the BooleanCommonResponse value before treating
                            // the save as done.
                            onSaveSuccess();
                        }
                    });
        } else {
            tableTypeService.createTableType(typeName, min, max)
                    .compose(new RemoteTransformerWrapper(getContext()))
                    .map(new Func1<RemoteResponse<BooleanCommonResponse>, BooleanCommonResponse>() {
                        @Override
                        public BooleanCommonResponse call(RemoteResponse<BooleanCommonResponse> booleanCommonResponse) {
                            return booleanCommonResponse.response;
                        }
                    })
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            showLoadingDialog();
                        }
                    })
                    .doOnError(new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            hideLoadingDialog();
                        }
                    })
                    .subscribe(new ToastSubscriber<BooleanCommonResponse>(getContext()) {
                        @Override
                        public void onNext(BooleanCommonResponse booleanCommonResponse) {
                            hideLoadingDialog();
                            onSaveSuccess();
                        }
                    });
        }
    }

    /**
     * The event is posted first so table lists refresh even if the fragment has already lost its
     * activity. getActivity() returns null after detachment, and then setting the result and
     * finishing are skipped.
     */
    private void onSaveSuccess() {
        EventUtils.post(new TableListUpdateEvent());
        if (getActivity() != null) {
            getActivity().setResult(Activity.RESULT_OK);
            finishActivity();
        }
    }

    /**
     * Fills the form from the server. A null entity is treated as bad data: a toast is shown and
     * the screen closes, so the user never edits an empty record.
     */
    private void loadTableType() {
        tableTypeService.getTableType(tableTypeId)
                .compose(new RemoteTransformerWrapper(getContext()))
                .map(new Func1<RemoteResponse<TableTypeEntity>, TableTypeEntity>() {
                    @Override
                    public TableTypeEntity call(RemoteResponse<TableTypeEntity> tableTypeEntityRemoteResponse) {
                        return tableTypeEntityRemoteResponse.response;
                    }
                })
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        showLoadingDialog();
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        hideLoadingDialog();
                    }
                })
                .subscribe(new ToastSubscriber<TableTypeEntity>(getContext()) {
                    @Override
                    public void onNext(TableTypeEntity tableTypeEntity) {
                        hideLoadingDialog();
                        if (tableTypeEntity != null) {
                            tableTypeName.setText(tableTypeEntity.typeName);
                            // The int limits are turned into text before being shown in the
                            // EditText fields.
                            minPeople.setText(String.valueOf(tableTypeEntity.min));
                            maxPeople.setText(String.valueOf(tableTypeEntity.max));
                        } else {
                            ToastUtil.showToast(R.string.error_data);
                            finishActivity();
                        }
                    }
                });
    }
}
