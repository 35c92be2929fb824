/*
 * Lets the user pick a time range, a business type and an email, checks them, and after a
 * confirmation dialog passes the export to an AssetExportPresenter. The range is held in the
 * startTime and endTime calendars. The quick-select radio buttons set them through
 * applyQuickRange, and the date pickers set them through validateTime. Both paths refresh the two
 * date fields with setDateRange. The presenter reports back through showError, which also stores
 * the email for the next visit.
 */
package com.youzan.canyin.business.asset.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;

import com.youzan.canyin.business.asset.R;
import com.youzan.canyin.business.asset.common.constans.ExportRange;
import com.youzan.canyin.business.asset.common.constans.ExportType;
import com.youzan.canyin.business.asset.common.contract.AssetExportContract;
import com.youzan.canyin.business.asset.common.presenter.AssetExportPresenter;
import com.youzan.canyin.business.asset.common.utils.AssetPrefs;
import com.youzan.canyin.common.track.td.TalkingDataManager;
import com.youzan.canyin.common.utils.DialogBuilder;
import com.youzan.canyin.core.base.fragment.BaseFragment;
import com.youzan.canyin.core.utils.DateUtil;
import com.youzan.canyin.core.utils.DialogUtil;
import com.youzan.canyin.core.utils.ToastUtil;
import com.youzan.canyin.core.utils.ValidateUtil;
import com.youzan.mobile.zui.item.ItemButtonView;
import com.youzan.mobile.zui.item.ItemEditTextView;
import com.youzan.mobile.zui.timepicker.ZanDateTimePicker;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class AssetExportFragment extends BaseFragment
        implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener,
        AssetExportContract.View {

    private RadioGroup timeRangeGroup;
    private ItemEditTextView beginDateView, endDateView, emailView;
    private ItemButtonView businessTypeView;
    private Button exportButton;
    private AssetExportContract.Presenter presenter;
    /**
     * The chosen range. onViewCreated sets endTime to now, and it is only replaced after that.
     * startTime stays null until a quick range or a start date is picked, so a submit before
     * either fails validation.
     */
    private Calendar startTime, endTime;

    //<editor-fold desc="Fragment Lifecycle">
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is built before the view exists; setPresenter can replace it later.
        presenter = new AssetExportPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.asset_fragment_export, container, false);
        timeRangeGroup = (RadioGroup) root.findViewById(R.id.export_choose_time_container);
        beginDateView = (ItemEditTextView) root.findViewById(R.id.export_begin_date);
        endDateView = (ItemEditTextView) root.findViewById(R.id.export_end_date);
        emailView = (ItemEditTextView) root.findViewById(R.id.export_email_et);
        exportButton = (Button) root.findViewById(R.id.export_btn);
        businessTypeView = (ItemButtonView) root.findViewById(R.id.business_type);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        timeRangeGroup.setOnCheckedChangeListener(this);
        beginDateView.setOnClickListener(this);
        endDateView.setOnClickListener(this);
        exportButton.setOnClickListener(this);
        businessTypeView.setOnClickListener(this);
        endTime = Calendar.getInstance();
        setDateRange(null, endTime);
        // Defaults the business type to the name for code 0. submitExport turns this label back
        // into a code with getExportTypeCode, so the label text is what carries the selection.
        setBusinessType(ExportType.getExportTypeName(getContext(), 0));
        // Prefills the email that showError stored after the last export attempt.
        String cacheEmail = AssetPrefs.getLastExportEmail();
        if(!TextUtils.isEmpty(cacheEmail)) {
            emailView.setText(cacheEmail);
        }
    }
    //</editor-fold>

    //<editor-fold desc="AssetExportContract.View">
    @Override
    public void setPresenter(AssetExportContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Context getViewContext() {
        return getActivity();
    }

    public String getEmail() {
        return emailView.getText();
    }

    /**
     * Either argument may be null to update only one field. Both fields show minutes only, but the
     * full Calendar, seconds included, is what submitExport sends.
     */
    public void setDateRange(Calendar startTime, Calendar endTime) {
        if(startTime != null) {
            beginDateView.setText(DateUtil.formatTimestamp("yyyy-MM-dd HH:mm", startTime.getTimeInMillis()));
        }
        if(endTime != null) {
            endDateView.setText(DateUtil.formatTimestamp("yyyy-MM-dd HH:mm", endTime.getTimeInMillis()));
        }
    }

    public void clearTimeRangeSelection() {
        timeRangeGroup.clearCheck();
    }

    public boolean isBusy() {
        return isLoading();
    }

    private void setBusinessType(String s) {
        businessTypeView.setText(s);
    }

    @Override
    public void showError(@Nullable Throwable throwable) {
        // Nothing is done when the fragment is detached or its activity is finishing, because the
        // toast and resources need a live activity.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // A null throwable means success, so the success text is shown instead of an error
        // message.
        String showText = throwable != null ? throwable.getMessage() : getResources().getString(R.string.asset_account_check_export_success);
        ToastUtil.showToastText(getContext(), showText);
        // The email is stored on success and on error alike, so either way the field is prefilled
        // next time.
        AssetPrefs.setLastExportEmail(getEmail());
    }
    //</editor-fold>

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Picker type 2 edits the start time and type 1 the end time; validateTime and
        // showDatePicker use the same codes.
        if (viewId == R.id.export_begin_date) {
            showDatePicker(getResources().getString(R.string.start_time), 2);
        } else if (viewId == R.id.export_end_date) {
            showDatePicker(getResources().getString(R.string.end_time), 1);
        } else if (viewId == R.id.export_btn) {
            submitExport();
        } else if (viewId == R.id.business_type) {
            showBusinessTypeDialog();
        }
    }

    public void submitExport() {
        TalkingDataManager.onEvent(getContext(), "asset.account_check.export");
        // The analytics event is sent even when an export is already loading and the tap is
        // ignored.
        if (isBusy()) {
            return;
        }
        // Times are sent as whole seconds in strings: 90061500 ms becomes "90061". A missing
        // calendar becomes null.
        String start = startTime == null ? null : String.valueOf(startTime.getTimeInMillis() / 1000);
        String end = endTime == null ? null : String.valueOf(endTime.getTimeInMillis() / 1000);
        final String email = getEmail();
        final int exportType = ExportType.getExportTypeCode(getContext(), businessTypeView.getText());
        // The checks do not stop at the first failure, so the last failing one sets the message.
        // With no start time and an invalid email, only the invalid-email toast appears.
        int errorMessageRes = 0;
        if (TextUtils.isEmpty(start)) {
            errorMessageRes = R.string.asset_export_start_time_empty;
        }
        if (TextUtils.isEmpty(end)) {
            errorMessageRes = R.string.asset_export_end_time_empty;
        }
        if (TextUtils.isEmpty(email)) {
            errorMessageRes = R.string.asset_export_email_empty;
        }
        if (!ValidateUtil.isValidEmail(email)) {
            errorMessageRes = R.string.asset_export_email_no_validate;
        }
        if (errorMessageRes != 0) {
            ToastUtil.showToastWithResId(getContext(), errorMessageRes);
            return;
        }

        final String startParam = start;
        final String endParam = end;
        // The confirmation text uses the date fields as displayed, the business type name rebuilt
        // from its code, and the email.
        final String message = getString(R.string.asset_export_message,
                beginDateView.getText(), endDateView.getText(), ExportType.getExportTypeName(getContext(), exportType), email);
        DialogBuilder.createBuilder(getContext())
                .setCancelable(false)
                .setTitleRes(R.string.asset_account_check_export)
                .setMessage(message)
                .setNegativeButtonRes(android.R.string.cancel)
                .setPositiveButtonRes(R.string.asset_export)
                .setPositiveListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The export starts only when the user confirms; cancelling changes no
                        // state.
                        presenter.exportAssets(startParam, endParam, email, exportType);
                    }
                })
                .show();
    }

    /**
     * Checks a picked time for type 1 (end) or type 2 (start) and returns false after a toast for
     * the rule that failed. An end must be no later than now and strictly after the start, or
     * after 0 when no start is set; with a start set, it must also fall within three months of it.
     * A start must be strictly before endTime and no more than three months earlier. A range
     * failure shows only the range toast from isWithinMaxRange.
     */
    private boolean validateTime(int type, long selectTime) {
        boolean isValidate = false;
        if (1 == type) {
            long maxTime = System.currentTimeMillis();
            long minTime = 0;
            if (startTime != null) {
                minTime = startTime.getTimeInMillis();
                if (!isWithinMaxRange(minTime, selectTime)) {
                    return isValidate;
                }
            }
            isValidate = selectTime <= maxTime && selectTime > minTime;
            if (!isValidate) {
                ToastUtil.showToastWithResId(getContext(), R.string.asset_export_end_time_no_validate);
            }
        } else if (2 == type) {
            // onViewCreated sets endTime before any start picker can be opened.
            long maxTime = endTime.getTimeInMillis();
            if (isWithinMaxRange(selectTime, maxTime)) {
                isValidate = maxTime > selectTime;
                if (!isValidate) {
                    ToastUtil.showToastWithResId(getContext(), R.string.asset_export_start_time_no_validate);
                }
            }
        }
        return isValidate;
    }

    /**
     * Adds three calendar months to minTime and accepts maxTime up to that instant, inclusive.
     * Calendar clamps the day, so a start on the 31st, three months before a 30-day month, allows
     * an end up to the 30th at the same time. It shows its own toast on failure.
     */
    private boolean isWithinMaxRange(long minTime, long maxTime) {
        Calendar min = DateUtil.toCalendar(minTime);
        min.add(Calendar.MONTH, 3);
        boolean isWithinTimeRange = maxTime <= min.getTimeInMillis();
        if(!isWithinTimeRange) {
            ToastUtil.showToastWithResId(getContext(), R.string.asset_export_time_no_validate);
        }
        return isWithinTimeRange;
    }

    private void showDatePicker(String title, final int type) {
        final ZanDateTimePicker picker = new ZanDateTimePicker.Builder(getContext())
                .setPickerMode(3)
                .setMinOffset(0)
                .setCyclic(true)
                .setMinuteInterval(Calendar.DAY_OF_MONTH)
                .build();
        new AlertDialog.Builder(getContext())
                .setTitle(title)
                .setCancelable(false)
                .setView(picker)
                .setNegativeButton(R.string.cancel_cy, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //clear time range selection - quick selection
                        AssetExportFragment.this.clearTimeRangeSelection();
                        // Validation runs after the quick selection is cleared, so a rejected pick
                        // still unchecks the radio buttons and keeps the previous times.
                        // clearCheck reports -1 to onCheckedChanged, which matches no branch
                        // there.
                        if (!validateTime(type, picker.getCalendar().getTimeInMillis())) {
                            return;
                        }

                        // Only the edited end of the range is stored and redisplayed; the other
                        // field keeps its value.
                        if (type == 1) {
                            AssetExportFragment.this.endTime = picker.getCalendar();
                            AssetExportFragment.this.setDateRange(null, AssetExportFragment.this.endTime);
                        } else if (type == 2) {
                            AssetExportFragment.this.startTime = picker.getCalendar();
                            AssetExportFragment.this.setDateRange(AssetExportFragment.this.startTime, null);
                        }
                    }
                }).show();
        // restore the previously chosen time into the picker
        if (type == 1) {
            // This runs right after show() and before the user can confirm, so the picker opens on
            // the last stored time; with none stored it keeps its own default.
            if (this.endTime != null) {
                picker.setCalendar(this.endTime);
            }
        } else if (type == 2) {
            if (this.startTime != null) {
                picker.setCalendar(this.startTime);
            }
        }
    }

    private void showBusinessTypeDialog() {
        // The click index points into this same list. The chosen name becomes the label text that
        // submitExport converts back into a code.
        final List<String> types = ExportType.getExportTypes(getContext());
        DialogUtil.showListDialog(getContext(), types, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AssetExportFragment.this.setBusinessType(types.get(which));
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // While an export is loading the range does not change, although the radio button still
        // shows as checked.
        if (isBusy()) {
            return;
        }

        // Every quick range sends the same tracking event, with the number of days as its type
        // parameter.
        HashMap<String, String> map = new HashMap<>();
        //do quick selection for start time and end time
        if (R.id.today == checkedId) {
            map.put("type", "0");
            TalkingDataManager.onEventWithParams(getContext(), "asset.account_check.exchange_hour", map);
            applyQuickRange(0);
        } else if (R.id.week == checkedId) {
            map.put("type", "7");
            TalkingDataManager.onEventWithParams(getContext(), "asset.account_check.exchange_hour", map);
            applyQuickRange(7);
        } else if (R.id.month == checkedId) {
            map.put("type", "30");
            TalkingDataManager.onEventWithParams(getContext(), "asset.account_check.exchange_hour", map);
            applyQuickRange(30);
        }
    }

    private void applyQuickRange(int days) {
        // Sets the end to now and the start to ExportRange's calendar for that many days ago, then
        // shows both. Quick ranges skip validateTime and its three-month check.
        endTime = Calendar.getInstance();
        startTime = ExportRange.getDaysAgoCalendar(days);
        setDateRange(startTime, endTime);
    }
}
