/*
 * A presenter for the service days and up to three time ranges of a shop. loadServiceTimes fills
 * the view from an existing entity, or else creates one that covers all seven days. Each range is
 * a ServiceTimeItem, held both in serviceItems and in the view's time container; addServiceItem
 * and the removal listener keep the two lists, the titles and the add button in step.
 * saveServiceTimes checks that days are chosen and every range is complete, then rebuilds and
 * sorts entity.hours. It then either calls the onConfirm hook, for the request activity, or
 * returns the entity as the activity result. chooseServiceDays opens the day picker, and
 * setServiceDays stores the days chosen there.
 */
package com.youzan.canyin.business.team.presenter;

import android.app.Activity;
import android.content.Intent;

import com.youzan.canyin.business.team.R;
import com.youzan.canyin.business.team.component.ServiceTimeItem;
import com.youzan.canyin.business.team.contract.TeamServiceTimeContract;
import com.youzan.canyin.business.team.ui.TeamRequestServiceTimeActivity;
import com.youzan.canyin.business.team.ui.TeamServiceTimeRepeatActivity;
import com.youzan.canyin.common.entity.shop.TeamServiceTimeEntity;
import com.youzan.canyin.core.utils.DateUtil;
import com.youzan.canyin.core.utils.StringUtil;
import com.youzan.canyin.core.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TeamServiceTimePresenter implements TeamServiceTimeContract.Presenter {

    protected TeamServiceTimeContract.View view;
    protected TeamServiceTimeEntity entity;
    /**
     * Kept in display order; an item's index decides its title in updateTitles.
     */
    protected List<ServiceTimeItem> serviceItems;

    /**
     * The entity may be null here; loadServiceTimes replaces it when it or its hours are null.
     */
    public TeamServiceTimePresenter(TeamServiceTimeContract.View view, TeamServiceTimeEntity timeEntity) {
        this.view = view;
        view.setPresenter(this);
        this.entity = timeEntity;
        serviceItems = new ArrayList<>();
    }

    @Override
    public void saveServiceTimes() {

        // With no days chosen the method toasts and returns before entity.hours is touched.
        if (null == entity.days || 0 == entity.days.size()) {
            ToastUtil.showToastWithResId(view.getViewContext(), R.string.team_service_time_empty);
            return;
        }
        // hours is rebuilt from the current items; at the first item lacking an open or close time
        // it returns, and hours then holds only the items before it.
        entity.hours = new ArrayList<>();
        for (int i = 0; i < serviceItems.size(); i++) {
            TeamServiceTimeEntity.ServiceHour serviceHour = serviceItems.get(i).getServiceHour();
            if (null == serviceHour
                    || StringUtil.isEmpty(serviceHour.openTime)
                    || StringUtil.isEmpty(serviceHour.closeTime)) {
                ToastUtil.showToastWithResId(view.getViewContext(), R.string.team_service_time_empty);
                return;
            } else {
                entity.hours.add(serviceHour);
            }
        }
        // sort time ranges by opening time
        Collections.sort(entity.hours, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareOpenTime((TeamServiceTimeEntity.ServiceHour) o1, (TeamServiceTimeEntity.ServiceHour) o2);
            }

            public int compareOpenTime(TeamServiceTimeEntity.ServiceHour first, TeamServiceTimeEntity.ServiceHour later) {
                return (DateUtil.parseToMillis("HH:mm", first.openTime) < DateUtil.parseToMillis("HH:mm", later.openTime)) ? -1 :
                        ((DateUtil.parseToMillis("HH:mm", first.openTime) == DateUtil.parseToMillis("HH:mm", later.openTime)) ? 0 : 1);
            }
        });

        // For the request activity, onConfirm does the rest and no result is set here; otherwise
        // the entity goes back with RESULT_OK and the activity finishes.
        if (view.getViewContext() instanceof TeamRequestServiceTimeActivity) {
            onConfirm();
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("team_service_time_entity_key", entity);
        ((Activity) view.getViewContext()).setResult(Activity.RESULT_OK, intent);
        ((Activity) view.getViewContext()).finish();

    }

    @Override
    public void addServiceTime() {
        // Adds a blank range with no preset times.
        addServiceItem(null, true);
    }

    @Override
    public void chooseServiceDays() {
        // The picker starts with the current days and request code 1000; REORDER_TO_FRONT brings
        // an existing picker instance forward instead of stacking a new one.
        Intent intent = new Intent(view.getViewContext(), TeamServiceTimeRepeatActivity.class);
        // The cast assumes entity.days is an ArrayList, which holds for the lists built in
        // loadServiceTimes.
        intent.putStringArrayListExtra("choosen_days", (ArrayList<String>) entity.days);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        ((Activity) view.getViewContext()).startActivityForResult(intent, 1000);
    }

    @Override
    public void setServiceDays(List<String> chosenDays) {
        if (null != entity) {
            entity.days = chosenDays;
        }
    }

    /**
     * No-op hook, called by saveServiceTimes only when the context is
     * TeamRequestServiceTimeActivity.
     */
    protected void onConfirm() {
    }

    @Override
    public void loadServiceTimes() {
        // The days text is shown only in this branch; the first range is built with isAdd false
        // and later ones with true.
        if (null != entity && null != entity.hours) {
            view.showTimeText(getServiceTimeText());
            if (entity.hours.size() > 0) {
                for (int i = 0; i < entity.hours.size(); i++) {
                    if (0 == i) {
                        addServiceItem(entity.hours.get(i), false);
                    } else {
                        addServiceItem(entity.hours.get(i), true);
                    }
                }
            }
        } else {
            // Reached also when the entity exists but has null hours, in which case its days are
            // replaced by all seven labels.
            entity = new TeamServiceTimeEntity();
            entity.days = new ArrayList<>();
            entity.days.add("周一");
            entity.days.add("周二");
            entity.days.add("周三");
            entity.days.add("周四");
            entity.days.add("周五");
            entity.days.add("周六");
            entity.days.add("周日");
        }

    }

    @Override
    public String getServiceTimeText() {
        // Any seven entries count as every day. Otherwise each label gets a full-width comma
        // prefix and the leading one is cut: ["周一","周三"] becomes "，周一，周三", which gives "周一，周三",
        // and an empty list gives "".
        if (7 == entity.days.size()) {
            return view.getViewContext().getString(R.string.team_every_day);
        } else {
            String days = "";
            for (int i = 0; i < entity.days.size(); i++) {
                days = days + "，" + entity.days.get(i);
            }
            return 1 < days.length() ? days.substring(1) : "";
        }
    }

    private void addServiceItem(TeamServiceTimeEntity.ServiceHour hour, boolean isAdd) {
        // The item is added both to serviceItems and to the container, so both hold the same items
        // in the same order.
        ServiceTimeItem serviceTimeItem = new ServiceTimeItem(view.getViewContext(), view.getTimeContainer(), isAdd);
        if (null != hour) {
            serviceTimeItem.setTimes(hour.openTime, hour.closeTime);
        }
        serviceTimeItem.setOnRemoveItemLayoutListener(new ServiceTimeItem.OnRemoveItemLayoutListener() {
            @Override
            public void onItemRemoved(ServiceTimeItem item) {
                serviceItems.remove(item);
                updateTitles();
                // The add button shows only below three items, so removing one of three shows it
                // again.
                view.showAddButton((3 > serviceItems.size()));
            }
        });
        serviceItems.add(serviceTimeItem);
        view.getTimeContainer().addView(serviceTimeItem);
        updateTitles();
        view.showAddButton((3 > serviceItems.size()));
    }

    /**
     * Only the first three positions get titles; a fourth item, possible when loaded hours hold
     * more than three, keeps whatever title it had.
     */
    private void updateTitles() {
        if (serviceItems.size() > 0) {
            serviceItems.get(0).setTitle(view.getViewContext().getString(R.string.team_time_quantum_label));
        }
        if (1 < serviceItems.size()) {
            serviceItems.get(1).setTitle(view.getViewContext().getString(R.string.team_time_quantum_2));
        }
        if (2 < serviceItems.size()) {
            serviceItems.get(2).setTitle(view.getViewContext().getString(R.string.team_time_quantum_3));
        }
    }

}
