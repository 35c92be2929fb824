/*
 * Edits a delivery time setting, either the shop's own hours or custom weekdays with time ranges,
 * and hands it back to the calling activity. loadTimeConfig builds the screen from what the caller
 * passed. When the caller passed nothing, it first fetches the takeaway config and the shop info.
 * Weekdays come from a picker started for result, while the ranges are rows kept in timeItems in
 * step with the view's edit container. onEditDone validates custom input and sorts the ranges by
 * open time. It then either posts the setting to the server or finishes with the result at once.
 */
package com.youzan.canyin.business.waimai.prsenter;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.youzan.canyin.business.waimai.R;
import com.youzan.canyin.business.team.component.ServiceTimeItem;
import com.youzan.canyin.business.waimai.contract.DistributionTimeContract;
import com.youzan.canyin.business.waimai.contract.WMView;
import com.youzan.canyin.business.waimai.remote.WmService;
import com.youzan.canyin.business.waimai.ui.TimeRepeatFragment;
import com.youzan.canyin.business.waimai.util.Utils;
import com.youzan.canyin.common.activity.CommonFragmentActivity;
import com.youzan.canyin.common.entity.common.ServiceTimeEntity;
import com.youzan.canyin.common.entity.shop.TeamServiceTimeEntity;
import com.youzan.canyin.common.entity.waimai.WaimaiShopInfo;
import com.youzan.canyin.common.entity.waimai.WmConfigEntity;
import com.youzan.canyin.common.remote.CanyinCarmenServiceFactory;
import com.youzan.canyin.core.base.fragment.ZanFragmentHandler;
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

public class DistributionTimePresenter extends DistributionTimeContract.Presenter {
    private DistributionTimeContract.View view;
    /**
     * Holds the days and hours being edited; it is replaced wholesale on load and created empty on
     * demand by ensureServiceTime.
     */
    protected ServiceTimeEntity serviceTime;
    /**
     * Rows in display order. Indexes 1 and 2 get the second and third titles, and the row count
     * drives the add button.
     */
    private List<ServiceTimeItem> timeItems;
    /**
     * Maps the Chinese weekday names used in serviceTime.days to the codes sent to the server,
     * Monday "1" through Sunday "7".
     */
    private Map<String, String> dayCodes;
    private WmService wmService;
    /**
     * The constructor overwrites this "" with its argument, which may be null; isNewTime depends
     * on that null.
     */
    private String shopTimeContent = "";
    /**
     * 1 selects the shop's own hours and 0 selects custom hours, as loadInitialData reads it; the
     * remote config's useShopTime replaces it.
     */
    private int timeType;
    /**
     * When true, the edit is posted to the server and the screen closes only after a successful
     * save.
     */
    private boolean saveRemotely = false;

    public DistributionTimePresenter(DistributionTimeContract.View view, ServiceTimeEntity serviceTime, String shopTimeContent, int timeType, boolean saveRemotely) {
        this.view = view;
        this.view.setPresenter(this);
        this.serviceTime = serviceTime;
        this.timeItems = new ArrayList<>();
        this.timeType = timeType;
        this.shopTimeContent = shopTimeContent;
        this.saveRemotely = saveRemotely;

        dayCodes = new HashMap<>();
        dayCodes.put("周一", "1");
        dayCodes.put("周二", "2");
        dayCodes.put("周三", "3");
        dayCodes.put("周四", "4");
        dayCodes.put("周五", "5");
        dayCodes.put("周六", "6");
        dayCodes.put("周日", "7");

        wmService = CanyinCarmenServiceFactory.createService(WmService.class);

        observeConfig();
    }

    @Override
    protected WMView getView() {
        return view;
    }

    @Override
    protected void onConfigChanged(WmConfigEntity config) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results and results without data are dropped, so the chosen days stay
        // unchanged.
        if (Activity.RESULT_OK == resultCode && data != null) {
            switch (requestCode) {
                // 1000 is the request code openRepeatPicker uses to start the weekday picker.
                case 1000:
                    onDaysChosen(data);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void loadTimeConfig() {
        // A time counts as new when the caller passed neither an entity nor shop-time text. Both
        // remote loads then start together, and each one shows and hides progress by itself.
        if (isNewTime()) {
            loadShopConfig();
            loadShopInfo();
        } else {
            loadInitialData();
        }
    }

    @Override
    public void openRepeatPicker() {
        // The picker receives the current days, so serviceTime must exist even on a screen opened
        // without one.
        ensureServiceTime();
        ZanFragmentHandler.newBuilder(TimeRepeatFragment.class, CommonFragmentActivity.class)
                .putStringArrayList("choosen_days", (ArrayList<String>) serviceTime.days)
                .startForResult((Activity) view.getViewContext(), 1000);
    }

    @Override
    public void addTimeRange(boolean removable) {
        // A row added by the user starts blank and is removable, unlike the first row built from
        // existing hours.
        addTimeItem(null, removable);
    }

    @Override
    public void onEditDone() {
        // Reads the mode from the view rather than timeType. Shop-hours mode skips validation and
        // either saves or returns only the type.
        if (view.getTimeType() == 0) {
            validateAndCollectHours();
        } else {
            submitTimes();
        }
    }

    protected void onDaysChosen(Intent data) {
        // Replaces the whole day list with the picker's list, then rewrites the summary text from
        // it.
        serviceTime.days = data.getStringArrayListExtra("choosen_days");
        view.showDays(buildRepeatDaysText());
    }

    private void validateAndCollectHours() {
        ensureServiceTime();
        // Custom hours need at least one weekday; otherwise the empty-time toast is shown and
        // nothing is saved.
        if (serviceTime.days == null || serviceTime.days.size() == 0) {
            ToastUtil.showToastWithResId(view.getViewContext(), R.string.wm_service_time_empty);
            return;
        }
        // Hours are rebuilt from the rows on each attempt. A blank or invalid row stops the loop
        // with a toast, leaving the list partly filled and nothing saved.
        serviceTime.hours = new ArrayList<>();
        for (int i = 0; i < timeItems.size(); i++) {
            TeamServiceTimeEntity.ServiceHour hour = timeItems.get(i).getServiceHour();
            // Rows return the team entity's hour type, which is copied into this entity's type so
            // that checkValid and the later JSON use it.
            ServiceTimeEntity.ServiceHour item = null == hour ? null : new ServiceTimeEntity.ServiceHour(hour.openTime, hour.closeTime);
            if (null == item || !item.checkValid()) {
                ToastUtil.showToastWithResId(view.getViewContext(), R.string.wm_service_time_empty);
                return;
            }
            serviceTime.hours.add(item);
        }
        // Ranges are ordered by open time parsed as HH:mm; for example, 17:00, 09:30 and 11:00
        // become 09:30, 11:00, 17:00. Equal open times keep their row order because
        // Collections.sort is stable.
        Collections.sort(serviceTime.hours, new Comparator<ServiceTimeEntity.ServiceHour>() {
            @Override
            public int compare(ServiceTimeEntity.ServiceHour t0, ServiceTimeEntity.ServiceHour t1) {
                if (DateUtil.parseToMillis("HH:mm", t0.openTime) < DateUtil.parseToMillis("HH:mm", t1.openTime)) {
                    return -1;
                } else if (DateUtil.parseToMillis("HH:mm", t0.openTime) == DateUtil.parseToMillis("HH:mm", t1.openTime)) {
                    return 0;
                } else {
                    return 1;
                }
            }
        });
        if (saveRemotely) {
            saveToServer();
        } else {
            finishAndExit();
        }
    }

    private void ensureServiceTime() {
        if (null == serviceTime) {
            serviceTime = new ServiceTimeEntity();
        }
    }

    private void submitTimes() {
        if (saveRemotely) {
            saveToServer();
        } else {
            refreshCacheAndExit();
        }
    }

    private String buildRepeatDaysText() {
        String repeat;
        // Seven entries count as every day by size alone, whatever the names are.
        if (7 == serviceTime.days.size()) {
            repeat = view.getViewContext().getString(R.string.wm_time_every_day);
        } else {
            String tempRepeat = "";
            for (int i = 0; i < serviceTime.days.size(); i++) {
                // Each name gets a full-width comma in front, and the leading comma is cut off: 周一
                // and 周三 give "，周一，周三" and then "周一，周三". An empty list yields "".
                tempRepeat += "，" + serviceTime.days.get(i);
            }
            repeat = 1 < tempRepeat.length() ? tempRepeat.substring(1) : "";
        }
        return repeat;
    }

    private void addTimeItem(ServiceTimeEntity.ServiceHour item, boolean removable) {
        // The row is built against the edit container and added to it below, so timeItems and the
        // container stay in the same order.
        ServiceTimeItem timeItem = new ServiceTimeItem(view.getViewContext(), view.getEditContainer(), removable);
        if (null != item) {
            timeItem.setTimes(item.openTime, item.closeTime);
        }
        timeItem.setOnRemoveItemLayoutListener(new ServiceTimeItem.OnRemoveItemLayoutListener() {
            @Override
            public void onItemRemoved(ServiceTimeItem timeItem) {
                // Removal retitles the remaining rows by their new positions and shows the add
                // button again once fewer than three rows remain.
                timeItems.remove(timeItem);
                updateItemTitles();
                view.setAddTimeVisible(3 > timeItems.size());
            }
        });
        // Both the list and the container receive the row, because validation reads the list while
        // the user sees the container. The add button hides once three rows exist.
        timeItems.add(timeItem);
        view.getEditContainer().addView(timeItem);
        updateItemTitles();
        //设置开关状态
        view.setAddTimeVisible(3 > timeItems.size());
    }

    private void updateItemTitles() {
        // Only the second and third rows are retitled. The first row's title is left as created,
        // and rows past the third get no title here.
        if (1 < timeItems.size())
            timeItems.get(1).setTitle(view.getViewContext().getString(R.string.wm_time_quantum_2));
        if (2 < timeItems.size())
            timeItems.get(2).setTitle(view.getViewContext().getString(R.string.wm_time_quantum_3));
    }

    private List<String> buildWeekCodes() {
        List<String> weeks = new ArrayList<>();
        for (int i = 0; i < serviceTime.days.size(); i++) {
            // Each day name maps to its code, for example 周二 to "2"; a name missing from dayCodes
            // adds null.
            weeks.add(dayCodes.get(serviceTime.days.get(i)));
        }
        return weeks;
    }

    protected void finishAndExit() {
        // Returns both the entity and the mode. After a save in shop-hours mode, serviceTime may
        // be null or the seven-day entity built by loadInitialData.
        refreshConfigCache();
        // The caller that keeps the time itself (the new shop's settings) reads it from the result.
        Intent data = new Intent();
        data.putExtra("extra_time_entity_key", serviceTime);
        data.putExtra("extra_time_type_key", view.getTimeType());
        ((Activity) view.getViewContext()).setResult(Activity.RESULT_OK, data);
        ((Activity) view.getViewContext()).finish();
    }

    /**
     * Reached only when shop hours are kept locally, so the result holds the mode but no entity.
     */
    protected void refreshCacheAndExit() {
        refreshConfigCache();
        Intent data = new Intent();
        data.putExtra("extra_time_type_key", view.getTimeType());
        ((Activity) view.getViewContext()).setResult(Activity.RESULT_OK, data);
        ((Activity) view.getViewContext()).finish();
    }

    private void saveToServer() {
        Gson gson = new Gson();
        JsonObject jsonObject = new JsonObject();
        // useShopTime carries the view's mode; weeks and times are added only for custom hours.
        jsonObject.addProperty("useShopTime", view.getTimeType());
        if (view.getTimeType() == 0) {
            // weeks and times are JSON text stored as string properties rather than nested arrays.
            // For example, days 周一 and 周三 give "weeks":"[\"1\",\"3\"]".
            jsonObject.addProperty("weeks", gson.toJson(buildWeekCodes(), new TypeToken<ArrayList<String>>() {
            }.getType()));
            jsonObject.addProperty("times", gson.toJson(serviceTime.hours, new TypeToken<ArrayList<ServiceTimeEntity.ServiceHour>>() {
            }.getType()));
        }
        String body = jsonObject.toString();
        // Progress shows on subscribe and hides on termination. Null responses are filtered out,
        // so onNext always gets a response, and the map passes it through unchanged.
        wmService.saveTakeawayConfig(body)
                .compose(new RemoteTransformerWrapper(view.getViewContext()))
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.showProgress();
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        view.hideProgress();
                    }
                })
                .filter(new Func1<BaseResponse, Boolean>() {
                    @Override
                    public Boolean call(BaseResponse response) {
                        return null != response;
                    }
                })
                .map(new Func1<BaseResponse, BaseResponse>() {
                    @Override
                    public BaseResponse call(BaseResponse baseResponse) {
                        return baseResponse;
                    }
                })
                .subscribe(new ToastSubscriber<BaseResponse>(view.getViewContext()) {
                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        onSaveSuccess(baseResponse);
                    }

                    public void onSaveSuccess(BaseResponse baseResponse) {
                        ToastUtil.showToast(R.string.save_ok);
                        finishAndExit();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.hideProgress();
                    }
                });
    }

    private boolean isNewTime() {
        // The time is new only when both are null; an empty shop-time string still counts as an
        // existing time.
        if (null == serviceTime && null == shopTimeContent) {
            return true;
        } else {
            return false;
        }
    }

    private void loadInitialData() {
        // Shop-hours mode gets an entity covering all seven weekday names and shows the shop's
        // text; no time rows are built.
        if (1 == timeType) {
            serviceTime = new ServiceTimeEntity();
            serviceTime.days = new ArrayList<>();
            serviceTime.days.add("周一");
            serviceTime.days.add("周二");
            serviceTime.days.add("周三");
            serviceTime.days.add("周四");
            serviceTime.days.add("周五");
            serviceTime.days.add("周六");
            serviceTime.days.add("周日");
            view.showShopTimeMode(shopTimeContent);
        } else if (null != serviceTime) {
            String repeat = buildRepeatDaysText();
            view.showCustomTimeMode(repeat, shopTimeContent);
            // With no hours, a single removable blank row is offered. Otherwise there is one row
            // per stored range, and the first row is not removable.
            if (null == serviceTime.hours || serviceTime.hours.size() <= 0) {
                addTimeRange(true);
            } else {
                for (int i = 0; i < serviceTime.hours.size(); i++) {
                    addTimeItem(serviceTime.hours.get(i), i == 0 ? false : true);
                }
            }
        }
    }

    private void loadShopConfig() {
        wmService.getWaimaiConfig()
                .compose(new RemoteTransformerWrapper(view.getViewContext()))
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.showProgress();
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        view.hideProgress();
                    }
                })
                .filter(new Func1<RemoteResponse<WmConfigEntity>, Boolean>() {
                    @Override
                    public Boolean call(RemoteResponse<WmConfigEntity> response) {
                        return response != null && response.response != null;
                    }
                })
                .map(new Func1<RemoteResponse<WmConfigEntity>, WmConfigEntity>() {
                    @Override
                    public WmConfigEntity call(RemoteResponse<WmConfigEntity> response) {
                        return response.response;
                    }
                })
                .subscribe(new ToastSubscriber<WmConfigEntity>(view.getViewContext()) {
                    @Override
                    public void onNext(WmConfigEntity wmConfigEntity) {
                        onConfigLoaded(wmConfigEntity);
                    }

                    public void onConfigLoaded(WmConfigEntity config) {
                        // The server's useShopTime replaces the constructor's type before the
                        // screen is drawn.
                        timeType = config.useShopTime;
                        // Weeks are converted by Utils before the entity is built. Without weeks,
                        // serviceTime stays null and custom mode draws nothing.
                        if (timeType == 0 && (null != config.weeks)) {
                            config.weeks = Utils.toWeekdayNames(config.weeks);
                            serviceTime = new ServiceTimeEntity(config.weeks, config.times);
                        }
                        loadInitialData();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.hideProgress();
                    }
                });
    }

    private void loadShopInfo() {
        wmService.getShopInfo()
                .compose(new RemoteTransformerWrapper(view.getViewContext()))
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.showProgress();
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        view.hideProgress();
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onFailure(throwable);
                    }

                    // Progress is hidden on failure here, then again by doOnTerminate and onError.
                    public void onFailure(Throwable throwable) {
                        view.hideProgress();
                    }
                })
                .filter(new Func1<RemoteResponse<WaimaiShopInfo>, Boolean>() {
                    @Override
                    public Boolean call(RemoteResponse<WaimaiShopInfo> response) {
                        return response != null && response.response != null;
                    }
                })
                .map(new Func1<RemoteResponse<WaimaiShopInfo>, WaimaiShopInfo>() {
                    @Override
                    public WaimaiShopInfo call(RemoteResponse<WaimaiShopInfo> response) {
                        return response.response;
                    }
                })
                .subscribe(new ToastSubscriber<WaimaiShopInfo>(view.getViewContext()) {
                    @Override
                    public void onNext(WaimaiShopInfo wmInfo) {
                        onShopInfoLoaded(wmInfo);
                    }

                    public void onShopInfoLoaded(WaimaiShopInfo shopInfo) {
                        // Shop text is built only when both weeks and times came back; otherwise
                        // shopTimeContent keeps its earlier value.
                        if (null != shopInfo.weeks && null != shopInfo.times) {
                            shopInfo.weeks = Utils.toWeekdayNames(shopInfo.weeks);
                            shopTimeContent = Utils.buildServiceTimeText(view.getViewContext(), shopInfo.weeks, shopInfo.times);
                            // Full-width semicolons become line breaks, so "A；B" displays as two
                            // lines.
                            shopTimeContent = shopTimeContent.replace("；", "\n");
                            view.showShopTime(shopTimeContent);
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
