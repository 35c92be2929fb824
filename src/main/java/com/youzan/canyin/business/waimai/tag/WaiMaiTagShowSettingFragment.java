/*
 * Lets the user choose when a takeaway goods tag is shown (always, never, or during up to three
 * custom time ranges) and posts that choice to the server. The tag arrives as JSON in the fragment
 * arguments and is parsed in onCreate. onCreateView then builds three check items whose checked
 * state mirrors the tag's showType, and selectedItem tracks the current choice. The pickers list
 * and the views in timeContainer hold the custom ranges and are kept in step. saveSetting reads
 * both selectedItem and pickers when the complete menu item is tapped.
 */
package com.youzan.canyin.business.waimai.tag;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youzan.canyin.business.waimai.R;
import com.youzan.canyin.business.waimai.WaiMaiConstants;
import com.youzan.canyin.business.waimai.util.Utils;
import com.youzan.canyin.common.entity.common.ServiceTimeEntity;
import com.youzan.canyin.common.remote.CanyinCarmenServiceFactory;
import com.youzan.canyin.common.remote.response.common.BooleanCommonResponse;
import com.youzan.canyin.common.widget.timepicker.WrapperLinkageDateTimePicker;
import com.youzan.canyin.core.app.BaseApplication;
import com.youzan.canyin.core.base.fragment.BaseFragment;
import com.youzan.canyin.core.remote.rx.subscriber.ToastSubscriber;
import com.youzan.canyin.core.remote.rx.transformer.RemoteTransformerWrapper;
import com.youzan.canyin.core.utils.JsonUtil;
import com.youzan.canyin.core.utils.StringUtil;
import com.youzan.canyin.core.utils.ToastUtil;
import com.youzan.mobile.zui.check.ZuiCheckGroupView;
import com.youzan.mobile.zui.editcontainer.EditContainer;
import com.youzan.mobile.zui.item.ItemCheckView;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

public class WaiMaiTagShowSettingFragment extends BaseFragment {
    private WaiTagService tagService;
    private WaiMaiTagEntity tagEntity;
    private ZuiCheckGroupView checkGroup;
    private EditContainer timeContainer;
    private View addTimeButton;
    private TextView tipView;
    /**
     * Mirrors the picker views inside timeContainer in display order; refreshPickerTitles names
     * entries by index and its size decides whether more ranges may be added.
     */
    private List<WrapperLinkageDateTimePicker> pickers;
    /**
     * Null until initCheckItems finds showType 0, 1 or 2, or the user checks an option; while
     * null, saveSetting sends showType 0 with an empty times list.
     */
    private ItemCheckView selectedItem;

    /**
     * The tag travels as a JSON string under key_tag_entity, the same key onCreate reads back.
     */
    public static WaiMaiTagShowSettingFragment newInstance(WaiMaiTagEntity tag) {
        WaiMaiTagShowSettingFragment fragment = new WaiMaiTagShowSettingFragment();
        Bundle args = new Bundle();
        args.putString("key_tag_entity", JsonUtil.toJson(tag));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        tagService = CanyinCarmenServiceFactory.createService(WaiTagService.class);

        Bundle b = getArguments();
        String json = "";
        if (b != null) {
            json = b.getString("key_tag_entity");
        }
        // A missing bundle or key leaves json empty or null and skips parsing, so tagEntity stays
        // null.
        if (StringUtil.isNotEmpty(json)) {
            tagEntity = JsonUtil.fromJson(json, WaiMaiTagEntity.class);
        }
        // Without a tag nothing can be saved, so the user is told and the host activity is closed;
        // onCreateView still checks tagEntity for null before building the options.
        if (tagEntity == null) {
            ToastUtil.showToast(R.string.error_data);
            finishActivity();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_finish, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_complete) {
            BaseApplication.instance().getAppTracker().trackEvent(WaiMaiConstants.joinWithDot("waimai.tag_edit", "save"));
            saveSetting();
        }
        // Returns true for every item, so every menu selection is reported as handled, not only
        // the complete action.
        return true;
    }

    protected int getLayoutId() {
        return R.layout.frag_wm_tag_show_setting;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        checkGroup = (ZuiCheckGroupView) view.findViewById(R.id.check_group);
        timeContainer = (EditContainer) view.findViewById(R.id.edit_service_time_container);
        addTimeButton = view.findViewById(R.id.btn_add_time_quantum);
        tipView = (TextView) view.findViewById(R.id.tip);
        pickers = new ArrayList<>();
        // The add button starts hidden and only appears once the custom option is active, through
        // updateAddButtonVisibility.
        addTimeButton.setVisibility(View.GONE);
        if (tagEntity != null) {
            initCheckItems();
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.title_show_time);
    }

    /**
     * Maps the checked item to a showType (tag_all_show to 1, tag_not_show to 0, tag_custom_show
     * to 2) and, for custom, collects one range per picker. The first invalid range shows a notice
     * and returns before any request is made. For example, two valid pickers give a two-element
     * times list; the other options send an empty list.
     */
    private void saveSetting() {
        int showType = 0;
        List<WaiMaiTagEntity.ServiceHour> times = new ArrayList<>();
        if (selectedItem != null) {
            String tag = (String) selectedItem.getTag();
            if (StringUtil.isEqual(tag, "tag_all_show")) {
                showType = 1;
            } else if (StringUtil.isEqual(tag, "tag_not_show")) {
                showType = 0;
            } else if (StringUtil.isEqual(tag, "tag_custom_show")) {
                showType = 2;
                if (pickers != null) {
                    for (WrapperLinkageDateTimePicker picker : pickers) {
                        // Each picker's start and end go through ServiceTimeEntity.ServiceHour so
                        // its checkValid rule judges the range, then are copied into the tag's own
                        // ServiceHour type.
                        ServiceTimeEntity.ServiceHour item = new ServiceTimeEntity.ServiceHour(picker.getStartTime(), picker.getEndTime());
                        if (item.checkValid()) {
                            times.add(new WaiMaiTagEntity.ServiceHour(item.openTime, item.closeTime));
                        } else {
                            ToastUtil.showToastWithResId(getContext(), R.string.time_begin_end_notice);
                            return;
                        }
                    }
                } else {
                    ToastUtil.showToastWithResId(getContext(), R.string.time_begin_end_notice);
                }
            }
        }
        // The ranges are sent as one JSON string in the times form field.
        String showTimes = JsonUtil.toJson(times);
        // The chain shows a loading dialog on subscribe and hides it on termination, and the map
        // step passes only the body's response field on to onNext.
        tagService
                .updateShowType(tagEntity.id, showType, showTimes)
                .compose(new RemoteTransformerWrapper(getActivity()))
                .map(new Func1<BooleanCommonResponse, BooleanCommonResponse.Response>() {
                    @Override
                    public BooleanCommonResponse.Response call(BooleanCommonResponse response) {
                        return response.response;
                    }
                })

                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        showLoadingDialog();
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        hideLoadingDialog();
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        hideLoadingDialog();
                        ToastUtil.showToastWithResId(getContext(), R.string.save_failed);
                    }
                })
                .subscribe(new ToastSubscriber<BooleanCommonResponse.Response>(getActivity()) {
                    @Override
                    public void onNext(BooleanCommonResponse.Response response) {
                        // A non-null response is the only success check made here; its contents
                        // are not examined.
                        if (response != null) {
                            onSaveSuccess();
                        } else {
                            // the subscriber's own context
                            ToastUtil.showToastWithResId(getContext(), R.string.save_failed);
                        }
                    }
                });
    }

    /**
     * Overridable hook run after a non-null save response; by default it toasts and closes the
     * host activity.
     */
    protected void onSaveSuccess() {
        ToastUtil.showToastWithResId(getContext(), R.string.save_ok);
        getActivity().finish();
    }

    /**
     * Adds the three options in a fixed order. At most one is pre-checked, because each compares
     * tagEntity.showType to a different value; a showType outside 0 to 2 leaves all of them
     * unchecked and selectedItem null.
     */
    private void initCheckItems() {
        // 全部上架
        ItemCheckView itemCheckAll = new ItemCheckView(getContext(), null);
        itemCheckAll.setTitle(R.string.wm_title_all_show);
        itemCheckAll.setTag("tag_all_show");
        if (tagEntity.showType == 1) {
            itemCheckAll.setChecked(true);
            selectedItem = itemCheckAll;
        }
        checkGroup.addCheckItem(itemCheckAll);

        // 全部不上架
        ItemCheckView itemCheckNothing = new ItemCheckView(getContext(), null);
        itemCheckNothing.setTitle(R.string.wm_title_not_show);
        itemCheckNothing.setTag("tag_not_show");
        if (tagEntity.showType == 0) {
            itemCheckNothing.setChecked(true);
            selectedItem = itemCheckNothing;
        }
        checkGroup.addCheckItem(itemCheckNothing);

        // 自定义上架
        ItemCheckView itemCheckCustom = new ItemCheckView(getContext(), null);
        itemCheckCustom.setTitle(R.string.wm_title_custom_show);
        itemCheckCustom.setTag("tag_custom_show");
        if (tagEntity.showType == 2) {
            itemCheckCustom.setChecked(true);
            // Each stored range becomes a picker; a null list adds none.
            List<WaiMaiTagEntity.ServiceHour> times = tagEntity.getShowTimes();
            if (times != null) {
                for (WaiMaiTagEntity.ServiceHour time : times) {
                    addTimePicker(time);
                }
            }
            selectedItem = itemCheckCustom;
            updateAddButtonVisibility();
        }
        checkGroup.addCheckItem(itemCheckCustom);

        // Choosing custom shows the time area and seeds one default picker when none exist. Other
        // choices hide the area and the button but keep the pickers, so switching back shows the
        // same ranges again.
        checkGroup.setCheckedItemChangedListener(new ZuiCheckGroupView.onCheckedItemChangedListener() {

            @Override
            public void onItemChecked(ItemCheckView itemCheckView) {
                String tag = (String) itemCheckView.getTag();
                if (StringUtil.isEqual(tag, "tag_custom_show")) { // 自定义上架
                    updateAddButtonVisibility();
                    timeContainer.setVisibility(View.VISIBLE);
                    if (pickers.size() == 0) {
                        addTimePicker((WaiMaiTagEntity.ServiceHour) null);
                    }
                } else {
                    addTimeButton.setVisibility(View.GONE);
                    timeContainer.setVisibility(View.GONE);
                }
                selectedItem = itemCheckView;
            }
        });

        addTimeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onAddTimeClick();
            }
        });
    }

    private void onAddTimeClick() {
        addTimePicker((WaiMaiTagEntity.ServiceHour) null);
    }

    /**
     * Creates a picker bound to timeContainer and fills it from the stored range, or with an 08:00
     * start and an empty end. It then appends the picker to both the container and pickers before
     * refreshing titles and the button. The third setTimes argument is the hour that
     * Utils.parseHour takes from the start time, so the default 8 matches the 08:00 start.
     */
    private void addTimePicker(WaiMaiTagEntity.ServiceHour item) {
        final WrapperLinkageDateTimePicker picker = new WrapperLinkageDateTimePicker(getContext(), timeContainer, true);
        if (item != null) {
            picker.setTimes(Utils.formatServiceHour(item.startTime),
                    Utils.formatServiceHour(item.endTime),
                    Utils.parseHour(item.startTime));
        } else {
            picker.setTimes("08:00", "", 8);
        }
        // The container keeps one remove listener, set again on every add with the same body.
        // Removal drops the view from pickers and the container, then renumbers the titles:
        // removing the first of three ranges makes the old second one range 1.
        timeContainer.setOnItemRemoveClickListener(new EditContainer.onItemRemoveClickListener() {
            @Override
            public void onRemoveClick(@Nullable View view) {
                pickers.remove(view);
                timeContainer.removeView(view);
                refreshPickerTitles();
                updateAddButtonVisibility();
            }
        });
        timeContainer.addView(picker);
        pickers.add(picker);
        refreshPickerTitles();
        updateAddButtonVisibility();
    }

    /**
     * Titles follow list position, so only the first three pickers are named.
     */
    private void refreshPickerTitles() {
        if (pickers.size() > 0) {
            pickers.get(0).setTitle(getActivity().getString(R.string.wm_goods_time_quantum_1));
        }

        if (1 < pickers.size()) {
            pickers.get(1).setTitle(getActivity().getString(R.string.wm_goods_time_quantum_2));
        }

        if (2 < pickers.size()) {
            pickers.get(2).setTitle(getActivity().getString(R.string.wm_goods_time_quantum_3));
        }
    }

    /**
     * Fewer than three pickers show the add button and hide the tip; three or more hide the button
     * and show the tip. For example, two pickers leave the button visible.
     */
    private void updateAddButtonVisibility() {
        addTimeButton.setVisibility(3 > pickers.size() ? View.VISIBLE : View.GONE);
        tipView.setVisibility(3 > pickers.size() ? View.GONE : View.VISIBLE);
    }
}
