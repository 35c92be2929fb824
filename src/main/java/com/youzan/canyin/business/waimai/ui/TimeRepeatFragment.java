/*
 * Lets the user pick days from seven check items and returns the chosen day labels to the calling
 * activity. The preselected and disabled labels arrive as arguments. Each item is tied to a label
 * in itemDayMap, and disabling, prechecking and collecting all walk that map, so it must be filled
 * first. Saving collects the checked labels in map order, refuses an empty choice with a toast,
 * and otherwise sets RESULT_OK and finishes the activity.
 */
package com.youzan.canyin.business.waimai.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youzan.canyin.business.waimai.R;
import com.youzan.canyin.core.base.fragment.BaseFragment;
import com.youzan.canyin.core.utils.ToastUtil;
import com.youzan.mobile.zui.item.ItemCheckView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class TimeRepeatFragment extends BaseFragment implements View.OnClickListener {
    private TextView saveButton;
    private ItemCheckView mondayItem;
    private ItemCheckView tuesdayItem;
    private ItemCheckView wednesdayItem;
    private ItemCheckView thursdayItem;
    private ItemCheckView fridayItem;
    private ItemCheckView saturdayItem;
    private ItemCheckView sundayItem;

    private ArrayList<String> unavailableDays;
    private ArrayList<String> chosenDays;

    /**
     * LinkedHashMap keeps insertion order, so labels are collected in the order fillDayMap adds
     * them, whatever order they were tapped in.
     */
    private LinkedHashMap<ItemCheckView, String> itemDayMap = new LinkedHashMap<>();

    /**
     * The keys written here are the same ones onCreate reads, and saveSelection uses
     * "choosen_days" again for the result extra.
     */
    public static TimeRepeatFragment newInstance(ArrayList<String> chosenDays, ArrayList<String> unavailableDays) {
        TimeRepeatFragment fragment = new TimeRepeatFragment();
        Bundle args = new Bundle();
        args.putStringArrayList("choosen_days", chosenDays);
        args.putStringArrayList("unavailable_days", unavailableDays);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Without arguments chosenDays stays null, so checkChosenDays skips it, and
        // unavailableDays may be null either way.
        Bundle args = getArguments();
        if (args != null) {
            chosenDays = args.getStringArrayList("choosen_days");
            if (chosenDays == null) {
                chosenDays = new ArrayList<>();
            }
            unavailableDays = args.getStringArrayList("unavailable_days");
        }
    }

    protected int getLayoutId() {
        return R.layout.wm_time_repeat_fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(getLayoutId(), container, false);
        saveButton = (TextView) root.findViewById(R.id.store_time_repeat_save);
        mondayItem = (ItemCheckView) root.findViewById(R.id.store_time_monday);
        tuesdayItem = (ItemCheckView) root.findViewById(R.id.store_time_tuesday);
        wednesdayItem = (ItemCheckView) root.findViewById(R.id.store_time_wednesday);
        thursdayItem = (ItemCheckView) root.findViewById(R.id.store_time_thursday);
        fridayItem = (ItemCheckView) root.findViewById(R.id.store_time_friday);
        saturdayItem = (ItemCheckView) root.findViewById(R.id.store_time_saturday);
        sundayItem = (ItemCheckView) root.findViewById(R.id.store_time_sunday);
        // The map must be filled before the two calls below, because both find items only through
        // it.
        fillDayMap();
        saveButton.setOnClickListener(this);
        disableUnavailableDays();
        checkChosenDays();
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(getString(R.string.wm_time_repeat));
    }

    @Override
    public void onClick(View v) {
        if (v == saveButton) {
            saveSelection();
        } else if (v instanceof ItemCheckView) {
            // Only items in the map toggle; any other ItemCheckView click is ignored.
            if (itemDayMap.containsKey(v)) {
                ItemCheckView itemCheckView = (ItemCheckView) v;
                itemCheckView.setChecked(!itemCheckView.isChecked());
            }
        }
    }

    protected void saveSelection() {
        chosenDays = collectSelectedDays();
        // On an empty choice only a toast is shown and the activity stays open.
        if (chosenDays.size() == 0) {
            ToastUtil.showToastWithResId(getContext(), R.string.wm_repeat_choose_day_empty);
        } else {
            Intent intent = new Intent();
            intent.putStringArrayListExtra("choosen_days", chosenDays);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    private void fillDayMap() {
   	itemDayMap.put(mondayItem,"周一");
   	itemDayMap.put(tuesdayItem,"周二");
        itemDayMap.put(wednesdayItem,"周三");
        itemDayMap.put(thursdayItem,"周四");
        itemDayMap.put(fridayItem,"周五");
        itemDayMap.put(saturdayItem,"周六");
        itemDayMap.put(sundayItem,"周日");
    }

    /**
     * Returns a new list each call; with the tuesday and friday items checked, it holds their two
     * labels in that order.
     */
    private ArrayList<String> collectSelectedDays() {
        ArrayList<String> day = new ArrayList<>();
        Set<ItemCheckView> itemViews = itemDayMap.keySet();
        for (ItemCheckView itemView : itemViews) {
            if (itemView.isChecked()) {
                day.add(itemDayMap.get(itemView));
            }
        }
        return day;
    }

    /**
     * Only disables items and never changes their checked state, so a day in both lists stays
     * checked and is still collected.
     */
    private void disableUnavailableDays() {
        if (unavailableDays != null) {
            Set<Map.Entry<ItemCheckView, String>> itemDays = itemDayMap.entrySet();
            for (Map.Entry<ItemCheckView, String> entry : itemDays) {
                String day = entry.getValue();
                if (unavailableDays.contains(day)) {
                    entry.getKey().setIsEnabled(false);
                }
            }
        }
    }

    private void checkChosenDays() {
        if (chosenDays != null) {
            Set<Map.Entry<ItemCheckView, String>> itemDays = itemDayMap.entrySet();
            for (Map.Entry<ItemCheckView, String> entry : itemDays) {
                String day = entry.getValue();
                if (chosenDays.contains(day)) {
                    entry.getKey().setChecked(true);
                }
            }
        }
    }
}
