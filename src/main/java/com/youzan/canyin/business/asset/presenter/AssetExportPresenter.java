/*
 * Drives the screen that emails a bill statement for a chosen date range. The range comes either
 * from the week or month radio buttons, which set both ends relative to now, or from two
 * date-picker dialogs that each set one end after it passes validation. Both paths write the
 * shared startCalendar and endCalendar fields. The export button checks the start date and the
 * email, then calls the wallet service with both ends in epoch seconds and shows loading while the
 * request runs. While the view reports loading, range changes and exports are ignored.
 */
package com.youzan.canyin.business.asset.presenter;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;

import com.youzan.canyin.business.asset.R;
import com.youzan.canyin.business.asset.common.remote.WalletService;
import com.youzan.canyin.business.asset.contract.AssetExportContract;
import com.youzan.canyin.common.remote.CanyinCarmenServiceFactory;
import com.youzan.canyin.common.track.td.TalkingDataManager;
import com.youzan.canyin.core.remote.rx.subscriber.ToastSubscriber;
import com.youzan.canyin.core.remote.rx.transformer.RemoteTransformerWrapper;
import com.youzan.canyin.core.utils.DateUtil;
import com.youzan.canyin.core.utils.ToastUtil;
import com.youzan.canyin.core.utils.ValidateUtil;
import com.youzan.mobile.remote.response.BaseResponse;
import com.youzan.mobile.zui.timepicker.ZanDateTimePicker;

import java.util.Calendar;
import java.util.HashMap;

import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

public class AssetExportPresenter implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, AssetExportContract.Presenter {
    private AssetExportContract.View view;
    private WalletService walletService;
    /**
     * Null until a radio choice or an accepted start pick sets it; submitExport refuses to export
     * while it is null.
     */
    private Calendar startCalendar;
    /**
     * Null until a radio choice or an accepted end pick sets it.
     */
    private Calendar endCalendar;

    public AssetExportPresenter(AssetExportContract.View view) {
        this.view = view;
        this.walletService = CanyinCarmenServiceFactory.createService(WalletService.class);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Ignoring changes during a request keeps the range from being rewritten while an export
        // is in flight.
        if (view.isLoading()) {
            return;
        }

        // Week means 7 days and month means 30; the same count is logged as the event's "type" and
        // then used for the range.
        if (R.id.week == checkedId) {
            HashMap<String, String> map = new HashMap<>();
            map.put("type", String.valueOf(7));
            TalkingDataManager.onEventWithParams(view.getViewContext(), "asset.account_check.exchange_hour", map);
            updateRange(7);
        } else if (R.id.month == checkedId) {
            HashMap<String, String> map = new HashMap<>();
            map.put("type", String.valueOf(30));
            TalkingDataManager.onEventWithParams(view.getViewContext(), "asset.account_check.exchange_hour", map);
            updateRange(30);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.export_begin_date) {
            // The second argument selects which end the picker edits: 2 for the start and 1 for
            // the end, matching showDatePicker and isValidPickedTime.
            showDatePicker(view.getViewContext().getString(R.string.start_time), 2);
        } else if (id == R.id.export_end_date) {
            showDatePicker(view.getViewContext().getString(R.string.end_time), 1);
        } else if (id == R.id.export_btn) {
            submitExport();
        }
    }

    /**
     * The analytics event is logged before any check, even when the export is then blocked. After
     * that come the loading check, a missing start, an empty email and a malformed email, and each
     * failure shows a toast and returns before doExport.
     */
    public void submitExport() {
        TalkingDataManager.onEvent(view.getViewContext(), "asset.account_check.export");
        if (view.isLoading()) {
            return;
        }

        if (startCalendar == null) {
            ToastUtil.showToastWithResId(view.getViewContext(), R.string.asset_export_start_time_empty);
            return;
        }
        if (TextUtils.isEmpty(view.getEmail())) {
            ToastUtil.showToastWithResId(view.getViewContext(), R.string.asset_export_email_empty);
            return;
        }
        if (!ValidateUtil.isValidEmail(view.getEmail())) {
            ToastUtil.showToastWithResId(view.getViewContext(), R.string.asset_export_email_no_validate);
            return;
        }
        doExport();
    }

    /**
     * Both ends are taken from the current moment. With day 7, the start is exactly seven calendar
     * days before now at the same time of day, and the end is now.
     */
    private void updateRange(int day) {
        endCalendar = Calendar.getInstance();
        startCalendar = Calendar.getInstance();
        startCalendar.add(Calendar.DAY_OF_YEAR, -day);
        view.showTimeRange(startCalendar, endCalendar);
    }

    // type 1 picks the end date, type 2 picks the start date
    private void showDatePicker(String title, final int type) {
        final ZanDateTimePicker dateP = new ZanDateTimePicker.Builder(view.getViewContext()).setPickerMode(3).setMinOffset(0).setCyclic(true).setVisibleItemCount(5).build();
        new AlertDialog.Builder(view.getViewContext())
                .setTitle(title)
                .setCancelable(false)
                .setView(dateP)
                .setNegativeButton(R.string.cancel_cy, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The picker is dismissed through the view before validation, whatever the
                        // result.
                        view.dismissPicker();
                        // Only a valid pick replaces a field. showTimeRange receives null for the
                        // other end, so the view updates just one side.
                        if (isValidPickedTime(type, dateP.getCalendar().getTimeInMillis())) {
                            if (type == 1) {
                                endCalendar = dateP.getCalendar();
                                view.showTimeRange(null, endCalendar);
                            } else if (type == 2) {
                                startCalendar = dateP.getCalendar();
                                view.showTimeRange(startCalendar, null);
                            }
                        }
                    }
                })
                .show();
        // Runs after show: when that end already has a value, the picker is preset to it;
        // otherwise the picker keeps its own default.
        if (type == 1) {
            if (endCalendar != null) {
                dateP.setCalendar(endCalendar);
            }
        } else if (type == 2) {
            if (startCalendar != null) {
                dateP.setCalendar(startCalendar);
            }
        }
    }

    /**
     * Returns true when the picked time is acceptable for the given end, and shows at most one
     * toast when it is not. For an end pick (type 1), the time must be after the start (or after 0
     * when there is no start), not later than now, and within three months of the start. For a
     * start pick (type 2) with an end set, it must be before the end and within three months of
     * it.
     */
    private boolean isValidPickedTime(int type, long pickedTime) {
        boolean flag = false;
        if (1 == type) {
            long curTimeInMillis = System.currentTimeMillis();
            // With no start chosen, 0 is the lower bound, so any positive picked time passes that
            // side of the check.
            long startTimeInMillis = 0;
            if (startCalendar != null) {
                startTimeInMillis = startCalendar.getTimeInMillis();
                // An out-of-range end returns at once with only the range toast, skipping the
                // end-specific toast below.
                if (!isWithinRange(startTimeInMillis, pickedTime)) {
                    return flag;
                }
            }
            if (pickedTime <= curTimeInMillis && pickedTime > startTimeInMillis) {
                flag = true;
            }
            if (!flag) {
                ToastUtil.showToastWithResId(view.getViewContext(), R.string.asset_export_end_time_no_validate);
            }
        } else if (2 == type) {
            // With no end chosen yet, any start that is not in the future is accepted.
            if (endCalendar == null) {
                // With no end chosen yet, a start counts as valid only if it is strictly earlier
                // than now.
                flag = pickedTime < System.currentTimeMillis();
                if (!flag) {
                    ToastUtil.showToastWithResId(view.getViewContext(), R.string.asset_export_start_time_no_validate);
                }
                return flag;
            }
            long endTimeInMillis = endCalendar.getTimeInMillis();
            // When the range check fails, only its toast is shown and flag stays false.
            if (isWithinRange(pickedTime, endTimeInMillis)) {
                if (endTimeInMillis > pickedTime) {
                    flag = true;
                }
                if (!flag) {
                    ToastUtil.showToastWithResId(view.getViewContext(), R.string.asset_export_start_time_no_validate);
                }
            }
        }
        return flag;
    }

    /**
     * Adds three calendar months to startTime and accepts endTime up to and including that bound.
     * For example, a start on the 31st of a month with a 30-day month three months later is
     * bounded by the 30th, because Calendar.add clamps the day.
     */
    private boolean isWithinRange(long startTime, long endTime) {
        Calendar calendar = DateUtil.toCalendar(startTime);
        calendar.add(Calendar.MONTH, 3);
        boolean isRight = endTime <= calendar.getTimeInMillis();
        if (!isRight) {
            ToastUtil.showToastWithResId(view.getViewContext(), R.string.asset_export_time_no_validate);
        }
        return isRight;
    }

    /**
     * Converts milliseconds to whole seconds by integer division, so 1500 ms becomes "1"; both
     * calendars must be set by this point.
     */
    private void doExport() {
        walletService.sendBillCheckEmail(
                String.valueOf(startCalendar.getTimeInMillis() / 1000),
                String.valueOf(endCalendar.getTimeInMillis() / 1000),
                view.getEmail())
                .a(new RemoteTransformerWrapper<BaseResponse>(view.getViewContext()))
                .b(new Func1<BaseResponse, Boolean>() {
                    @Override
                    public Boolean call(BaseResponse data) {
                        // A null response yields false here; any non-null response yields true.
                        if (data != null) {
                            return true;
                        }
                        return false;
                    }
                })
                .d(new Func1<BaseResponse, BaseResponse>() {
                    @Override
                    public BaseResponse call(BaseResponse data) {
                        // Returns the response unchanged.
                        return data;
                    }
                })
                .b(new Action0() {
                    @Override
                    public void call() {
                        // Puts the view into the loading state, which makes the radio and export
                        // handlers above return early.
                        view.showLoading();
                    }
                })
                .a(new Action0() {
                    @Override
                    public void call() {
                        view.hideLoading();
                    }
                })
                .a(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable);
                    }

                    public void onError(Throwable e) {
                        // A failure hides the loading state so the screen accepts input again.
                        view.hideLoading();
                    }
                })
                .b(new ToastSubscriber<BaseResponse>(view.getViewContext()) {
                    @Override
                    public void onNext(BaseResponse data) {
                        onSuccess(data);
                    }

                    public void onSuccess(BaseResponse data) {
                        // Each response delivered to onNext shows the export-success toast.
                        ToastUtil.showToastWithResId(view.getViewContext(), R.string.asset_account_check_export_success);
                    }

                });
    }

}
