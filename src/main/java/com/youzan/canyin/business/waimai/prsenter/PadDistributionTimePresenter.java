/*
 * Presenter for editing delivery service time, where the user either keeps the shop's hours or
 * picks weekdays plus several hour ranges. loadData applies preset serviceTime and
 * timeDescription; when both are null it fetches the delivery config and shop info instead. The
 * config callback sets useShopTime and serviceTime and then calls applyInitialTimes, while the
 * shop-info callback fills timeDescription. Each range lives in a WrapperLinkageDateTimePicker
 * kept in timePickers. Saving validates custom days and ranges and sorts the ranges by opening
 * time. It then either posts JSON through WmService or returns the values as an Activity result,
 * depending on saveRemotely.
 */
package com.youzan.canyin.business.waimai.prsenter;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.youzan.canyin.business.waimai.R;
import com.youzan.canyin.business.waimai.contract.DistributionTimeContract;
import com.youzan.canyin.business.waimai.remote.WmService;
import com.youzan.canyin.business.waimai.ui.TimeRepeatActivity;
import com.youzan.canyin.business.waimai.util.Utils;
import com.youzan.canyin.common.entity.common.ServiceTimeEntity;
import com.youzan.canyin.common.entity.waimai.WaimaiShopInfo;
import com.youzan.canyin.common.entity.waimai.WmConfigEntity;
import com.youzan.canyin.common.widget.timepicker.WrapperLinkageDateTimePicker;
import com.youzan.canyin.core.remote.rx.subscriber.ToastSubscriber;
import com.youzan.canyin.core.remote.rx.transformer.RemoteTransformerWrapper;
import com.youzan.canyin.core.utils.DateUtil;
import com.youzan.canyin.core.utils.ToastUtil;
import com.youzan.mobile.remote.response.BaseResponse;
import com.youzan.mobile.remote.response.RemoteResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

public class PadDistributionTimePresenter implements DistributionTimeContract.Presenter {
    private DistributionTimeContract.View view;
    private WmService wmService;
    /**
     * Picker rows in the same order as in the picker container; index 0 is the first range, and
     * the add button is enabled only while fewer than three exist.
     */
    private List<WrapperLinkageDateTimePicker> timePickers = new ArrayList<>();
    private Map<String, String> weekDayNames;
    /**
     * Weekday labels in days and time ranges in hours; while it and timeDescription are both null,
     * loadData fetches from the server.
     */
    protected ServiceTimeEntity serviceTime;
    /**
     * Shop-hours text built in fetchShopInfo, with each "；" turned into a line break; it is also
     * part of the isTimeUnset check.
     */
    private String timeDescription;
    /**
     * true makes a save go through submitTimeToServer; false only returns the values to the
     * calling Activity.
     */
    private boolean saveRemotely;
    /**
     * 1 makes applyInitialTimes show shop-time mode; fetchWmConfig copies it from the server
     * config.
     */
    private int useShopTime;

    public PadDistributionTimePresenter() {
        // Maps the weekday labels held in serviceTime.days to the codes the server expects.
        weekDayNames = new HashMap<>();
        weekDayNames.put("周一", "1");
        weekDayNames.put("周二", "2");
        weekDayNames.put("周三", "3");
        weekDayNames.put("周四", "4");
        weekDayNames.put("周五", "5");
        weekDayNames.put("周六", "6");
        weekDayNames.put("周日", "7");
    }

    @Override
    public void loadData() {
        // With nothing preset, both values are loaded from the server; the two requests start
        // together and their callbacks run independently of each other.
        if (isTimeUnset()) {
            fetchWmConfig();
            fetchShopInfo();
        } else {
            applyInitialTimes();
        }
    }

    @Override
    public void openRepeatPicker() {
        // ensureServiceTime runs first so serviceTime.days can be read; onDaysChosen reads the
        // picked days back from the same "choosen_days" key, and the request code is 1000.
        Intent intent = new Intent(view.getContext(), TimeRepeatActivity.class);
        ensureServiceTime();
        intent.putStringArrayListExtra("choosen_days", (ArrayList<String>) serviceTime.days);
        // REORDER_TO_FRONT brings an existing TimeRepeatActivity instance forward instead of
        // stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        ((Activity) view.getContext()).startActivityForResult(intent, 1000);
    }

    @Override
    public void addDefaultPicker(boolean deletable) {
        // A null hour leaves the new picker at its own default times.
        addPicker(null, deletable);
    }

    @Override
    public void onSaveClicked() {
        // 0: custom hours
        if (view.getTimeType() == 0) {
            validateAndSaveHours();
        } else {
            // otherwise: shop's hours
            saveOrFinish();
        }
    }

    @Override
    public void onDaysChosen(Intent data) {
        // Replaces the whole day list with the picker result; serviceTime must already exist,
        // which openRepeatPicker ensures before launching.
        serviceTime.days = data.getStringArrayListExtra("choosen_days");
        view.showDays(formatDaysText());
    }

    private void validateAndSaveHours() {
        ensureServiceTime();
        // If no days are chosen, the save stops with a toast before any picker is read.
        if (serviceTime.days == null || serviceTime.days.size() == 0) {
            ToastUtil.show(view.getContext(), R.string.wm_service_time_empty);
            return;
        }
        // hours is rebuilt from the current pickers each time, so removed pickers leave no stale
        // ranges; the first invalid range stops the save with the same toast, leaving hours partly
        // filled.
        serviceTime.hours = new ArrayList<>();
        for (int i = 0; i < timePickers.size(); i++) {
            WrapperLinkageDateTimePicker timePicker = timePickers.get(i);
            ServiceTimeEntity.ServiceHour serviceHour = new ServiceTimeEntity.ServiceHour(timePicker.getStartTime(), timePicker.getEndTime());
            if (!serviceHour.checkValid()) {
                ToastUtil.show(view.getContext(), R.string.wm_service_time_empty);
                return;
            }
            serviceTime.hours.add(serviceHour);
        }
        // Ranges are ordered by opening time only, e.g. pickers 17:30–21:00 then 11:00–14:00 are
        // saved with 11:00 first; Collections.sort is stable, so equal openings keep picker order.
        Collections.sort(serviceTime.hours, new Comparator<ServiceTimeEntity.ServiceHour>() {
            @Override
            public int compare(ServiceTimeEntity.ServiceHour lhs, ServiceTimeEntity.ServiceHour rhs) {
                return compareHours(lhs, rhs);
            }

            /**
             * @param lhs ServiceHour
             * @param rhs ServiceHour
             * @return 比较结果，lhs < rhs ， return -1； lhs==rhs ， return 0；lhs>rhs ， return 1；
             */
            public int compareHours(ServiceTimeEntity.ServiceHour lhs, ServiceTimeEntity.ServiceHour rhs) {
                // Parses both opening times as HH:mm and maps the comparison to -1, 0 or 1.
                return DateUtil.parseTime("HH:mm", lhs.openTime) < DateUtil.parseTime("HH:mm", rhs.openTime) ? -1 : DateUtil.parseTime("HH:mm", lhs.openTime) == DateUtil.parseTime("HH:mm", rhs.openTime) ? 0 : 1;
            }
        });
        if (saveRemotely) {
            this.submitTimeToServer();
        } else {
            finishWithTime();
        }
    }

    private void ensureServiceTime() {
        // Creates an empty entity only when none exists, so earlier days and hours are kept.
        if (null == serviceTime) {
            serviceTime = new ServiceTimeEntity();
        }
    }

    /**
     * Shop-time mode skips all validation; finishWithType returns just the time type without
     * serviceTime.
     */
    private void saveOrFinish() {
        if (saveRemotely) {
            submitTimeToServer();
        } else {
            finishWithType();
        }
    }

    private String formatDaysText() {
        String description;
        // Exactly seven entries show the every-day text; otherwise labels are joined with a
        // full-width comma, e.g. [周一, 周三] builds "，周一，周三" and substring(1) drops the leading
        // comma. An empty list yields "".
        if (7 == serviceTime.days.size()) {
            description = view.getContext().getString(R.string.wm_time_every_day);
        } else {
            String days = "";
            for (int i = 0; i < serviceTime.days.size(); i++) {
                days += "，" + serviceTime.days.get(i);
            }
            description = 1 < days.length() ? days.substring(1) : "";
        }
        return description;
    }


    /**
     * 添加时间选择器
     *
     * @param serviceHour 时间选择器的初始数据
     * @param deletable 该时间选择器是否可删除
     */
    private void addPicker(ServiceTimeEntity.ServiceHour serviceHour, boolean deletable) {
        WrapperLinkageDateTimePicker mWrapperLinkageDateTimePicker = new WrapperLinkageDateTimePicker(view.getContext(), view.getPickerContainer(), deletable);
        if (serviceHour != null) {
            // Open and close times are split into hour and minute parts by Utils before seeding
            // the picker.
            mWrapperLinkageDateTimePicker.setTime(Utils.parseHour(serviceHour.openTime), Utils.parseHour(serviceHour.closeTime), Utils.parseMinute(serviceHour.openTime), Utils.parseMinute(serviceHour.closeTime));
        }
        mWrapperLinkageDateTimePicker.setOnRemoveItemLayoutListener(new WrapperLinkageDateTimePicker.OnRemoveItemLayoutListener() {
            @Override
            public void onRemove(WrapperLinkageDateTimePicker itemLayout) {
                // Removal keeps the list, the range titles and the add button in step; the button
                // re-enables once fewer than three pickers remain.
                timePickers.remove(itemLayout);
                updatePickerTitles();
                view.setAddPickerEnabled(3 > timePickers.size());
            }
        });
        // Added to the list and the container together, so list index matches on-screen order.
        timePickers.add(mWrapperLinkageDateTimePicker);
        view.getPickerContainer().addView(mWrapperLinkageDateTimePicker);
        updatePickerTitles();
        view.setAddPickerEnabled(3 > timePickers.size());
    }

    private void updatePickerTitles() {
        // Only the second and third pickers get titles here; after the second is removed, the old
        // third moves to index 1 and receives the wm_time_quantum_2 title.
        if (1 < timePickers.size()) {
            timePickers.get(1).setTitle(view.getContext().getString(R.string.wm_time_quantum_2));
        }
        if (2 < timePickers.size()) {
            timePickers.get(2).setTitle(view.getContext().getString(R.string.wm_time_quantum_3));
        }
    }

    private List<String> buildWeekNames() {
        List<String> days = new ArrayList<>();
        for (int i = 0; i < serviceTime.days.size(); i++) {
            // Translates each label to its server code, e.g. [周一, 周日] becomes ["1", "7"]; a label
            // missing from the map adds null.
            days.add(weekDayNames.get(serviceTime.days.get(i)));
        }
        return days;
    }

    protected void finishWithTime() {
        Intent data = new Intent();
        // Returns the whole serviceTime together with the current time type, then closes the
        // Activity.
        data.putExtra("extra_time_entity_key", serviceTime);
        data.putExtra("extra_time_type_key", view.getTimeType());
        ((Activity) view.getContext()).setResult(Activity.RESULT_OK, data);
        ((Activity) view.getContext()).finish();
    }

    protected void finishWithType() {
        Intent data = new Intent();
        // Returns only the time type; the caller gets no serviceTime extra.
        data.putExtra("extra_time_type_key", view.getTimeType());
        ((Activity) view.getContext()).setResult(Activity.RESULT_OK, data);
        ((Activity) view.getContext()).finish();
    }

    private void submitTimeToServer() {
        Gson gson = new Gson();
        JsonObject jsonObject = new JsonObject();
        // useShopTime carries the view's time type; weeks and times are added only in custom mode.
        jsonObject.addProperty("useShopTime", view.getTimeType());
        // 0: custom hours
        if (view.getTimeType() == 0) {
            // weeks and times are JSON arrays stored as string properties, so the body holds
            // encoded text such as "[\"1\",\"3\"]" rather than nested arrays.
            jsonObject.addProperty("weeks", gson.toJson(buildWeekNames(), new TypeToken<ArrayList<String>>() {
            }.getType()));
            jsonObject.addProperty("times", gson.toJson(serviceTime.hours, new TypeToken<ArrayList<ServiceTimeEntity.ServiceHour>>() {
            }.getType()));
        }

        String params = jsonObject.toString();

        wmService.saveServiceTime(params)
                .a(new RemoteTransformerWrapper(view.getContext()))
                .b(new Action0() {
                    @Override
                    public void call() {
                        // The progress indicator shown here is hidden again by the next callback
                        // and in onError.
                        view.showProgress();
                    }
                })
                .a(new Action0() {
                    @Override
                    public void call() {
                        view.hideProgress();
                    }
                })
                .b(new Func1<BaseResponse, Boolean>() {
                    @Override
                    public Boolean call(BaseResponse baseResponse) {
                        // Returns true only for a non-null response.
                        return (null != baseResponse);
                    }
                })
                .d(new Func1<BaseResponse, BaseResponse>() {
                    @Override
                    public BaseResponse call(BaseResponse baseResponse) {
                        return baseResponse;
                    }
                })
                .b(new ToastSubscriber<BaseResponse>(view.getContext()) {
                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        this.onSaved(baseResponse);
                    }

                    public void onSaved(BaseResponse baseResponse) {
                        ToastUtil.show(R.string.save_ok);
                        // A successful save toasts and returns serviceTime through finishWithTime
                        // in either time mode.
                        finishWithTime();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // ToastSubscriber handles the error first; progress is then hidden and the
                        // screen stays open.
                        super.onError(e);
                        view.hideProgress();
                    }
                });

    }

    private boolean isTimeUnset() {
        // True only when both are still null; loadData then fetches them from the server.
        return (null == serviceTime && null == timeDescription);
    }

    private void applyInitialTimes() {
        // 使用店铺时间
        if (1 == useShopTime) {
            this.serviceTime = new ServiceTimeEntity();
            this.serviceTime.days = new ArrayList<>();
            this.serviceTime.days.add("周一");
            this.serviceTime.days.add("周二");
            this.serviceTime.days.add("周三");
            this.serviceTime.days.add("周四");
            this.serviceTime.days.add("周五");
            this.serviceTime.days.add("周六");
            this.serviceTime.days.add("周日");

            view.showShopTimeMode(timeDescription);
        } else {
            // Custom mode with no serviceTime shows nothing at all.
            if (null != serviceTime) {
                String times = formatDaysText();
                // Without hours the days still show, with no first range.
                boolean hasHours = null != serviceTime.hours && 0 < serviceTime.hours.size();
                view.showCustomTime(times, hasHours ? serviceTime.hours.get(0).openTime : null, hasHours ? serviceTime.hours.get(0).closeTime : null, timeDescription);

                // The first range is added as non-deletable and later ones as deletable; with no
                // ranges, a single deletable default picker is added.
                if (hasHours) {
                    for (int i = 0; i < serviceTime.hours.size(); i++) {
                        addPicker(serviceTime.hours.get(i), i != 0);
                    }
                } else {
                    addDefaultPicker(true);
                }
            }
        }
    }

    private void fetchWmConfig() {
        wmService.getWmConfig()
                .a(new RemoteTransformerWrapper(view.getContext()))
                .b(new Action0() {
                    @Override
                    public void call() {
                        view.showProgress();
                    }
                })
                .a(new Action0() {
                    @Override
                    public void call() {
                        view.hideProgress();
                    }
                })
                .b(new Func1<RemoteResponse<WmConfigEntity>, Boolean>() {
                    @Override
                    public Boolean call(RemoteResponse<WmConfigEntity> wmConfigEntityRemoteResponse) {
                        // True only when both the response and its payload are non-null.
                        return (null != wmConfigEntityRemoteResponse && null != wmConfigEntityRemoteResponse.response);
                    }
                })
                .d(new Func1<RemoteResponse<WmConfigEntity>, WmConfigEntity>() {
                    @Override
                    public WmConfigEntity call(RemoteResponse<WmConfigEntity> wmConfigEntityRemoteResponse) {
                        return wmConfigEntityRemoteResponse.response;
                    }
                })
                .b(new ToastSubscriber<WmConfigEntity>(view.getContext()) {
                    @Override
                    public void onNext(WmConfigEntity wmConfigEntity) {
                        this.applyConfig(wmConfigEntity);
                    }

                    public void applyConfig(WmConfigEntity config) {
                        // useShopTime is copied first so that applyInitialTimes below picks the
                        // matching mode.
                        useShopTime = config.useShopTime;
                        // 自定义时间
                        if (0 == useShopTime) {
                            // serviceTime is rebuilt from the config only in custom mode with
                            // weeks present; weeks are converted by Utils.convertWeeks before use.
                            if (null != config.weeks) {
                                config.weeks = Utils.convertWeeks(config.weeks);
                                serviceTime = new ServiceTimeEntity(config.weeks, config.times);
                            }
                        }
                        // Runs in every case, even when serviceTime was left null, which in custom
                        // mode shows nothing.
                        applyInitialTimes();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.hideProgress();
                    }
                });
    }

    private void fetchShopInfo() {
        wmService.getShopInfo()
                .a(new RemoteTransformerWrapper(view.getContext()))
                .b(new Action0() {
                    @Override
                    public void call() {
                        view.showProgress();
                    }
                })
                .a(new Action0() {
                    @Override
                    public void call() {
                        view.hideProgress();
                    }
                })
                .a(new Action1<Throwable>() {
                    // This error callback only hides progress; the subscriber's onError below also
                    // hides it after ToastSubscriber's handling.
                    @Override
                    public void call(Throwable throwable) {
                        onFetchError(throwable);
                    }

                    public void onFetchError(Throwable throwable) {
                        view.hideProgress();
                    }
                })
                .b(new Func1<RemoteResponse<WaimaiShopInfo>, Boolean>() {
                    @Override
                    public Boolean call(RemoteResponse<WaimaiShopInfo> response) {
                        return (null != response && null != response.response);
                    }
                })
                .d(new Func1<RemoteResponse<WaimaiShopInfo>, WaimaiShopInfo>() {
                    @Override
                    public WaimaiShopInfo call(RemoteResponse<WaimaiShopInfo> response) {
                        return response.response;
                    }
                })
                .b(new ToastSubscriber<WaimaiShopInfo>(view.getContext()) {
                    @Override
                    public void onNext(WaimaiShopInfo shopInfo) {
                        this.applyShopInfo(shopInfo);
                    }

                    public void applyShopInfo(WaimaiShopInfo shopInfo) {
                        // Needs both weeks and times; otherwise timeDescription stays as it was
                        // and nothing is shown. The formatted text has each "；" replaced by a
                        // newline, e.g. "a；b" becomes "a\nb". Unlike the config callback, it does
                        // not call applyInitialTimes.
                        if (null != shopInfo.weeks && null != shopInfo.times) {
                            shopInfo.weeks = Utils.convertWeeks(shopInfo.weeks);
                            timeDescription = Utils.formatServiceTime(view.getContext(), shopInfo.weeks, shopInfo.times).replace("；", "\n");
                            view.showShopTime(timeDescription);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.hideProgress();
                    }
                });
    }
}
