/*
 * Keeps the pre-order form as two list indexes and an on/off flag, and shows it in the view as
 * labels. applyConfig turns a loaded WmConfigEntity into indexes. The two choose methods open a
 * single-choice picker with request codes 1 and 2, and handleActivityResult maps the picked label
 * back to an index. savePreOrderSetting turns the indexes back into a day count and seconds and
 * posts them. On success it sets RESULT_OK and asks the view to finish.
 */
package com.youzan.canyin.business.waimai.prsenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.JsonObject;
import com.youzan.canyin.business.waimai.R;
import com.youzan.canyin.business.waimai.contract.PreOrderSettingContract;
import com.youzan.canyin.business.waimai.contract.WMView;
import com.youzan.canyin.common.Constants;
import com.youzan.canyin.common.activity.CommonFragmentActivity;
import com.youzan.canyin.common.entity.waimai.WmConfigEntity;
import com.youzan.canyin.common.widget.multichoose.SimpleMultiChooseFragment;
import com.youzan.canyin.core.base.fragment.ZanFragmentHandler;
import com.youzan.canyin.core.remote.rx.subscriber.ToastSubscriber;
import com.youzan.canyin.core.utils.JsonUtil;
import com.youzan.canyin.core.utils.Res;
import com.youzan.canyin.core.utils.StringUtil;
import com.youzan.canyin.core.utils.ToastUtil;
import com.youzan.mobile.remote.response.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class PreOrderSettingPresenter extends PreOrderSettingContract.Presenter {
    /**
     * Eight labels whose index equals the number of days ahead (0 is today, 7 is seven days), so
     * applyConfig and savePreOrderSetting use advanceDayIndex directly as the day count.
     */
    protected List<String> advanceDayOptions = new ArrayList<>();
    protected int advanceDayIndex = 0;
    /**
     * The order is 15, 30, 60 minutes. Both applyConfig and savePreOrderSetting rely on index 0, 1,
     * 2 meaning that order.
     */
    protected List<String> intervalOptions = new ArrayList<>();
    protected int intervalIndex = 0;

    /**
     * On by default until applyConfig or setPreOrderEnabled changes it; sent as isPreOrder 1 or 0
     * on save.
     */
    protected boolean openPreOrder = true;
    private PreOrderSettingContract.View view;

    public PreOrderSettingPresenter(PreOrderSettingContract.View view) {
        this.view = view;
        // Both option lists are filled before observeConfig, since refreshView and the choosers
        // index into them.
        advanceDayOptions.add(Res.getString(R.string.value_pre_day_today));
        advanceDayOptions.add(Res.getString(R.string.value_pre_one_day));
        advanceDayOptions.add(Res.getString(R.string.value_pre_two_days));
        advanceDayOptions.add(Res.getString(R.string.value_pre_three_days));
        advanceDayOptions.add(Res.getString(R.string.value_pre_four_days));
        advanceDayOptions.add(Res.getString(R.string.value_pre_five_days));
        advanceDayOptions.add(Res.getString(R.string.value_pre_six_days));
        advanceDayOptions.add(Res.getString(R.string.value_pre_seven_days));

        intervalOptions.add(Res.getString(R.string.value_pre_min_span_15_mins));
        intervalOptions.add(Res.getString(R.string.value_pre_min_span_30_mins));
        intervalOptions.add(Res.getString(R.string.value_pre_min_span_60_mins));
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
    public void applyConfig(WmConfigEntity config) {
        openPreOrder = Constants.toBoolean(config.openPreOrder);
        WmConfigEntity.PreOrderSetting preOrderSetting = config.preOrderSetting;
        if (preOrderSetting != null) {
            // Accepts only 0 to 7, the valid indexes of the eight day labels; any other value
            // keeps the previous index, so refreshView stays in range.
            if (preOrderSetting.advanceDay >= 0 && preOrderSetting.advanceDay <= 7) {
                advanceDayIndex = preOrderSetting.advanceDay;
            }

            // The server value is in seconds and is rounded up into a bucket: 900 gives 15 minutes
            // and index 0, 1200 gives 20 and index 1, 2400 gives 40 and index 2. Integer division
            // drops the remainder, so 959 seconds still counts as 15. Zero or negative keeps the
            // current index.
            if (preOrderSetting.intervalTime > 0) {
                int minutes = preOrderSetting.intervalTime / 60;
                if (minutes <= 15) {
                    intervalIndex = 0;
                } else if (minutes <= 30) {
                    intervalIndex = 1;
                } else {
                    intervalIndex = 2;
                }
            }
        }
        refreshView();
    }

    @Override
    public void setPreOrderEnabled(boolean enable) {
        this.openPreOrder = enable;
        refreshView();
    }

    @Override
    public void chooseAdvanceDay() {
        // request code 1: choose how many days ahead orders may be placed
        Bundle bundle = new Bundle();
        // The picker gets the whole label list as JSON and the current label as its initial
        // choice, and it returns the chosen label text, not an index.
        bundle.putBoolean("key_single_choose", true);
        bundle.putString("key_DATA_LIST", JsonUtil.toJson(advanceDayOptions));
        bundle.putString("key_init_select", advanceDayOptions.get(advanceDayIndex));
        ZanFragmentHandler.newBuilder(SimpleMultiChooseFragment.class, CommonFragmentActivity.class).putAllArguments(bundle).startForResult((Activity)view.getViewContext(),1);
    }

    @Override
    public void chooseInterval() {
        // request code 2: choose the minimum time span between pre-order slots
        Bundle bundle = new Bundle();
        bundle.putBoolean("key_single_choose", true);
        bundle.putString("key_DATA_LIST", JsonUtil.toJson(intervalOptions));
        bundle.putString("key_init_select", intervalOptions.get(intervalIndex));
        ZanFragmentHandler.newBuilder(SimpleMultiChooseFragment.class, CommonFragmentActivity.class).putAllArguments(bundle).startForResult((Activity)view.getViewContext(),2);
    }

    @Override
    public void handleActivityResult(Intent data, int resultCode, int requestCode) {
        // A cancelled picker, a missing intent or an empty result changes nothing and skips the
        // refresh.
        if (resultCode == Activity.RESULT_OK && data != null) {
            String result = data.getStringExtra("result");
            if (StringUtil.isNotEmpty(result)) {
                switch (requestCode) {
                    case 1:
                        // Matches by label text; a result equal to no label leaves the index as it
                        // was, but the view is still refreshed.
                        for (int i=0; i < advanceDayOptions.size(); i++) {
                            if (StringUtil.isEqual(advanceDayOptions.get(i), result)) {
                                advanceDayIndex = i;
                                break;
                            }
                        }
                        break;
                    case 2:
                        for (int i=0; i < intervalOptions.size(); i++) {
                            if (StringUtil.isEqual(intervalOptions.get(i), result)) {
                                intervalIndex = i;
                                break;
                            }
                        }
                        break;
                }
                refreshView();
            }
        }
    }

    @Override
    public void savePreOrderSetting() {
        int advanceDay = advanceDayIndex;
        // interval option index -> seconds
        int intervalTime = intervalIndex * 60;
        // Maps the index to seconds, the inverse of applyConfig: 0 to 900, 1 to 1800, 2 to 3600.
        if (intervalIndex == 0) {
            intervalTime = 900;
        } else if (intervalIndex == 1) {
            intervalTime = 1800;
        } else if (intervalIndex == 2) {
            intervalTime = 3600;
        }
        // The third constructor argument is always 3600. The setting is serialized to a JSON
        // string and sent as a string-valued property, not as a nested object.
        String preOrderSetting = JsonUtil.toJson(new WmConfigEntity.PreOrderSetting(intervalTime, advanceDay, 60*60));
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("isPreOrder", openPreOrder ? 1:0);
        jsonObject.addProperty("preOrderData", preOrderSetting);
        requestWithJson(jsonObject, new ToastSubscriber(view.getViewContext()){
            @Override
            public void onNext(Object o) {
                // onSaveSuccess marks the hosting activity RESULT_OK before the view is asked to
                // finish.
                onSaveSuccess((BaseResponse) o);
            }

            public void onSaveSuccess(BaseResponse response) {
                ToastUtil.showToast(R.string.save_ok);
                ((Activity)view.getViewContext()).setResult(Activity.RESULT_OK,null);
                view.finishAfterSave();
            }
        });

    }

    private void refreshView() {
        // Sends labels, not indexes; both indexes stay inside their lists because applyConfig and
        // handleActivityResult only assign in-range values.
        view.showPreOrderState(openPreOrder, advanceDayOptions.get(advanceDayIndex), intervalOptions.get(intervalIndex));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

}
