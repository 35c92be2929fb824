/*
 * Lets the user choose a date range and an email address, then asks the server to email an export
 * of messages for that range. startTime and endTime are the shared state. selectLastDays sets both
 * of them, initEndTime sets only the end, and the picker dialog sets one side after validateTime
 * accepts the chosen value. exportMessages checks the start time and the email, showing a toast
 * and stopping at the first failure. sendExportEmail then sends both times as Unix seconds along
 * with the email. The constructor registers this presenter with its view.
 */
package com.youzan.canyin.business.plugin.common.presenter;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.youzan.canyin.business.plugin.R;
import com.youzan.canyin.business.plugin.common.contract.MessageExportContract;
import com.youzan.canyin.business.plugin.common.remote.MessageService;
import com.youzan.canyin.common.remote.CanyinCarmenServiceFactory;
import com.youzan.canyin.core.remote.rx.subscriber.ToastSubscriber;
import com.youzan.canyin.core.remote.rx.transformer.RemoteTransformerWrapper;
import com.youzan.canyin.core.utils.DateUtil;
import com.youzan.canyin.core.utils.ToastUtil;
import com.youzan.canyin.core.utils.ValidateUtil;
import com.youzan.mobile.remote.response.BaseResponse;
import com.youzan.mobile.zui.timepicker.ZanDateTimePicker;

import java.util.Calendar;

import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

public class MessageExportPresenter implements MessageExportContract.Presenter {

    private MessageService service;
    private MessageExportContract.View view;
    /**
     * Stays null until selectLastDays or a confirmed start pick sets it; exportMessages will not
     * export while it is null.
     */
    private Calendar startTime;
    /**
     * Set by initEndTime, selectLastDays or a confirmed end pick; the start-time check in
     * validateTime compares against it.
     */
    private Calendar endTime;

    public MessageExportPresenter(MessageExportContract.View view) {
        this.view = view;
        this.view.setPresenter(this);
        service = CanyinCarmenServiceFactory.createService(MessageService.class);
    }

    @Override
    public void initEndTime() {
        endTime = Calendar.getInstance();
        // Only the end is passed; the start argument is null whatever startTime currently holds.
        view.showDateRange(null, endTime);
    }

    @Override
    public void selectLastDays(int type) {
        endTime = Calendar.getInstance();
        startTime = Calendar.getInstance();
        // type is a count of days: with type 7 the start is the current moment minus seven days,
        // and Calendar.add rolls across month and year boundaries.
        startTime.add(Calendar.DAY_OF_YEAR, -type);
        view.showDateRange(startTime, endTime);
    }

    @Override
    public void selectStartDate() {
        showTimePicker(view.getViewContext().getString(R.string.start_time), 2);
    }

    @Override
    public void selectEndDate() {
        showTimePicker(view.getViewContext().getString(R.string.end_time), 1);
    }

    @Override
    public void exportMessages() {
        // Checks run in this order (start time, empty email, email format), and only the first one
        // that fails shows its toast.
        if (startTime == null) {
            ToastUtil.showToastWithResId(view.getViewContext(), R.string.marketing_message_export_start_time_empty);
            return;
        }
        if (TextUtils.isEmpty(view.getEmail())) {
            ToastUtil.showToastWithResId(view.getViewContext(), R.string.marketing_message_export_email_empty);
            return;
        }
        if (!ValidateUtil.isValidEmail(view.getEmail())) {
            ToastUtil.showToastWithResId(view.getViewContext(), R.string.marketing_message_export_email_no_validate);
            return;
        }
        // endTime is read unchecked by sendExportEmail, so it must already be set.
        sendExportEmail();
    }

    // type 1 picks the end time, type 2 the start time
    private void showTimePicker(String title, final int type) {
        // Minutes are offered in steps of five.
        final ZanDateTimePicker picker = new ZanDateTimePicker.Builder(view.getViewContext())
                .setPickerMode(3)
                .setMinOffset(0)
                .setEnabled(true)
                .setMinuteInterval(5)
                .build();
        // The dialog cannot be cancelled from outside, so it closes only through one of its two
        // buttons.
        new AlertDialog.Builder(view.getViewContext())
                .setTitle(title)
                .setCancelable(false)
                .setView(picker)
                .setNegativeButton(R.string.cancel_cy, new DialogInterface.OnClickListener() {
                    // Cancelling leaves startTime and endTime unchanged.
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                })
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The view is notified before validation, so this call also happens when
                        // the picked value is rejected.
                        view.onTimePicked();
                        if (!validateTime(type, picker.getCalendar().getTimeInMillis())) {
                            return;
                        }
                        if (1 == type) {
                            endTime = picker.getCalendar();
                            view.showDateRange(null, endTime);
                        } else if (2 == type) {
                            startTime = picker.getCalendar();
                            view.showDateRange(startTime, null);
                        }
                    }
                })
                .show();
        // After the dialog is shown, the picker is preset to the stored time for that side if
        // there is one; otherwise it keeps its own default.
        if (1 == type) {
            if (null != endTime) {
                picker.setCalendar(endTime);
            }
        } else if (2 == type) {
            if (null != startTime) {
                picker.setCalendar(startTime);
            }
        }
    }

    /**
     * The parameter named startTimestamp holds the picked time for either side. An end pick must
     * lie within three months after any stored start and no later than now. A start pick must lie
     * within three months before endTime and strictly before it. Any other type returns false.
     * Each failing check shows its own toast. Example: if endTime is five months after the picked
     * start, the range check fails, only the range toast appears, and false is returned.
     */
    private boolean validateTime(int type, long startTimestamp) {
        long endTimestamp;
        boolean result = false;
        if (1 == type) {
            endTimestamp = System.currentTimeMillis();
            if (startTime == null || validateTimeRange(startTime.getTimeInMillis(), startTimestamp)) {
                result = startTimestamp <= endTimestamp;
                if (!result) {
                    ToastUtil.showToastWithResId(view.getViewContext(), R.string.marketing_message_export_end_time_no_validate);
                }
            }
        } else if (2 == type) {
            // Start picks rely on endTime having been set already, by initEndTime, selectLastDays
            // or an end pick.
            endTimestamp = endTime.getTimeInMillis();
            if (validateTimeRange(startTimestamp, endTimestamp)) {
                result = endTimestamp > startTimestamp;
                if (!result) {
                    ToastUtil.showToastWithResId(view.getViewContext(), R.string.marketing_message_export_start_time_no_validate);
                }
            }
        }
        return result;
    }

    /**
     * Adds three calendar months to the start, and the end may fall on exactly that instant.
     * Calendar clamps the day of month, so a start on day 31 lands on day 30 of a 30-day target
     * month.
     */
    private boolean validateTimeRange(long startTimestamp, long endTimestamp) {
        Calendar calendar = DateUtil.toCalendar(startTimestamp);
        calendar.add(Calendar.MONTH, 3);
        boolean result = endTimestamp <= calendar.getTimeInMillis();
        if (!result) {
            ToastUtil.showToastWithResId(view.getViewContext(), R.string.marketing_message_export_time_no_validate);
        }
        return result;
    }

    private void sendExportEmail() {
        // Milliseconds are cut to whole seconds by integer division, so 1700000000123 ms is sent
        // as "1700000000".
        service.sendStatisticEmail(String.valueOf(startTime.getTimeInMillis() / 1000),
                String.valueOf(endTime.getTimeInMillis() / 1000),
                view.getEmail())
                .compose(new RemoteTransformerWrapper<BaseResponse>(view.getViewContext()))
                .filter(new Func1<BaseResponse, Boolean>() {
                    @Override
                    public Boolean call(BaseResponse response) {
                        // A null response is dropped, so the chain completes without the success
                        // toast.
                        return response != null;
                    }
                })
                .map(new Func1<BaseResponse, BaseResponse>() {
                    @Override
                    public BaseResponse call(BaseResponse response) {
                        return response;
                    }
                })
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.showLoading();
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        view.hideLoading();
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleExportError(throwable);
                    }

                    private void handleExportError(Throwable throwable) {
                        view.hideLoading();
                    }
                })
                .subscribe(new ToastSubscriber<BaseResponse>(view.getViewContext()) {
                    @Override
                    public void onNext(BaseResponse response) {
                        handleExportSuccess(response);
                    }

                    private void handleExportSuccess(BaseResponse response) {
                        ToastUtil.showToastWithResId(view.getViewContext(), R.string.marketing_message_export_success);
                    }
                });
    }

}
