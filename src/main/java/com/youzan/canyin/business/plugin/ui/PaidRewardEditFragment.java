/*
 * Creates a paid reward activity, or edits the one passed as an argument, and saves it through the
 * presenter. The time comes from a child SelectTimeFragment. The condition is either an order
 * amount typed in or one goods chosen in the goods picker, and the scenes come from three
 * switches. The coupon is created or edited on the coupon page, and both pickers return through
 * onActivityResult. save checks the input in a fixed order, then calls the create method or the
 * edit method depending on whether an entity was given. Either success posts a list update event
 * and finishes the activity.
 */
package com.youzan.canyin.business.plugin.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.youzan.canyin.business.plugin.R;
import com.youzan.canyin.business.plugin.common.contract.PaidRewardEditContract;
import com.youzan.canyin.business.plugin.common.event.PaidRewardListUpdateEvent;
import com.youzan.canyin.business.plugin.common.model.CouponEntity;
import com.youzan.canyin.business.plugin.common.model.PaidRewardEntity;
import com.youzan.canyin.business.plugin.common.presenter.PaidRewardEditPresenter;
import com.youzan.canyin.business.plugin.common.view.CouponSelectView;
import com.youzan.canyin.common.entity.goods.PanzerGoodsEntity;
import com.youzan.canyin.core.base.fragment.BaseFragment;
import com.youzan.canyin.core.utils.DateUtil;
import com.youzan.canyin.core.utils.DigitUtil;
import com.youzan.canyin.core.utils.EventUtils;
import com.youzan.canyin.core.utils.JsonUtil;
import com.youzan.canyin.core.utils.ToastUtil;
import com.youzan.mobile.zui.item.ItemButtonView;
import com.youzan.mobile.zui.item.ItemEditTextView;
import com.youzan.mobile.zui.item.ItemSwitchView;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets up or edits (argument {@link #EXTRA_PAID_REWARD}) the paid reward activity: its time, the
 * payment that earns the reward (an order amount, or buying one goods picked on canyin://goods/select),
 * the scenes and the coupon handed out.
 */
public class PaidRewardEditFragment extends BaseFragment implements PaidRewardEditContract.View, View.OnClickListener {

    /**
     * Argument key for the PaidRewardEntity to edit; without it the page creates a new activity.
     */
    public static final String EXTRA_PAID_REWARD = "EXTRA_PAID_REWARD";

    /**
     * Request codes for the coupon page and the goods picker, told apart in onActivityResult.
     */
    private static final int REQUEST_COUPON = 1;
    private static final int REQUEST_GOODS = 2;
    /**
     * Condition codes sent to the presenter: an order amount or a specific goods; editing reads
     * CONDITION_GOODS from the entity to set the switch.
     */
    private static final int CONDITION_ORDER = 1;
    private static final int CONDITION_GOODS = 2;

    private PaidRewardEditContract.Presenter presenter;
    /**
     * Null while creating; getChangeType relies on it being non-null, which save ensures by
     * calling that only when editing.
     */
    private PaidRewardEntity entity;
    /**
     * The coupon currently shown; null makes save stop with a toast.
     */
    private CouponEntity coupon;
    /**
     * 0 means no goods has been picked, which save treats as missing when the goods condition is
     * on.
     */
    private long goodsId;

    private SelectTimeFragment selectTimeFragment;
    private ItemSwitchView goodsSwitch;
    private ItemEditTextView meetInput;
    private ItemButtonView goodsButton;
    private ItemSwitchView waimaiSwitch;
    private ItemSwitchView eatinSwitch;
    private ItemSwitchView qrcodeSwitch;
    private CouponSelectView couponView;
    private View couponCreateButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike the other pages, the presenter is set here explicitly from the constructor's
        // result.
        setPresenter(new PaidRewardEditPresenter(this));
        if (getArguments() != null) {
            entity = getArguments().getParcelable(EXTRA_PAID_REWARD);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.plugin_paid_reward_edit, container, false);
        selectTimeFragment = new SelectTimeFragment();
        // The time picker is a child fragment that fills its own container in this layout.
        getChildFragmentManager().beginTransaction().replace(R.id.plugin_paid_reward_time, selectTimeFragment).commit();
        goodsSwitch = (ItemSwitchView) view.findViewById(R.id.plugin_paid_reward_goods_switch);
        meetInput = (ItemEditTextView) view.findViewById(R.id.plugin_paid_reward_meet);
        goodsButton = (ItemButtonView) view.findViewById(R.id.plugin_paid_reward_goods);
        waimaiSwitch = (ItemSwitchView) view.findViewById(R.id.plugin_scene_waimai);
        eatinSwitch = (ItemSwitchView) view.findViewById(R.id.plugin_scene_eatin);
        qrcodeSwitch = (ItemSwitchView) view.findViewById(R.id.plugin_scene_qrcode);
        couponView = (CouponSelectView) view.findViewById(R.id.plugin_paid_reward_coupon);
        couponCreateButton = view.findViewById(R.id.plugin_paid_reward_coupon_create);
        goodsButton.setOnClickListener(this);
        couponView.setOnClickListener(this);
        couponCreateButton.setOnClickListener(this);
        view.findViewById(R.id.plugin_paid_reward_save).setOnClickListener(this);
        // The switch shows the goods row or the amount input, never both, matching the condition
        // save will read.
        goodsSwitch.setSwitchCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                goodsButton.setVisibility(checked ? View.VISIBLE : View.GONE);
                meetInput.setVisibility(checked ? View.GONE : View.VISIBLE);
            }
        });
        setTitle(entity == null ? R.string.paidreward_set : R.string.paidreward_edit);
        if (entity != null) {
            // The entity's values are copied into the views only when editing; a new activity
            // keeps the layout's defaults.
            selectTimeFragment.setStartTime(entity.startAt);
            selectTimeFragment.setEndTime(entity.endAt);
            goodsSwitch.setSwitchChecked(entity.meetCondition == CONDITION_GOODS);
            // A stored amount of 0 shows as an empty input instead of a zero.
            meetInput.setText(entity.meet == 0 ? "" : entity.getMeet());
            // Keeps the stored goods, so an edit can be saved without picking the goods again.
            goodsId = entity.goodsId;
            if (entity.goodsDetail != null) {
                goodsButton.setText(entity.goodsDetail.title);
            }
            waimaiSwitch.setSwitchChecked(entity.supportWaimai());
            eatinSwitch.setSwitchChecked(entity.supportEatin());
            qrcodeSwitch.setSwitchChecked(entity.supportQrcode());
        }
        // Runs in both modes, so a new activity starts with the create button and no coupon view.
        showCoupon(entity == null ? null : entity.promotion);
        return view;
    }

    /**
     * Keeps the field and the views in step: with a coupon only its view shows, without one only
     * the create button shows.
     */
    private void showCoupon(CouponEntity coupon) {
        this.coupon = coupon;
        couponView.bindCoupon(coupon);
        couponView.setVisibility(coupon == null ? View.GONE : View.VISIBLE);
        couponCreateButton.setVisibility(coupon == null ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.plugin_paid_reward_goods) {
            // An implicit intent kept inside this app's own package; it asks for single selection
            // of at most one goods.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("canyin://goods/select"))
                    .setPackage(getContext().getPackageName())
                    .putExtra("key_single_mode", true)
                    .putExtra("max_num", 1);
            startActivityForResult(intent, REQUEST_GOODS);
        } else if (id == R.id.plugin_paid_reward_coupon) {
            // Opens the current coupon for editing; the create button below opens the same page
            // with no coupon. Both return under REQUEST_COUPON.
            CouponDetailFragment.editCoupon(this, coupon, true, REQUEST_COUPON);
        } else if (id == R.id.plugin_paid_reward_coupon_create) {
            CouponDetailFragment.editCoupon(this, null, true, REQUEST_COUPON);
        } else if (id == R.id.plugin_paid_reward_save) {
            save();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the coupon and the goods as they were.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_COUPON) {
            // Whatever the coupon page returns replaces the shown coupon, and a null result shows
            // the create button again.
            showCoupon(CouponDetailFragment.editedCoupon(data));
        } else if (requestCode == REQUEST_GOODS && data != null) {
            // The picker returns its selection as a JSON list under "result"; only the first entry
            // is used, and an empty or missing list leaves the goods unchanged.
            List<PanzerGoodsEntity> goods = JsonUtil.fromJson(data.getStringExtra("result"), PanzerGoodsEntity.class);
            if (goods != null && !goods.isEmpty()) {
                goodsId = goods.get(0).id;
                goodsButton.setText(goods.get(0).title);
            }
        }
    }

    private void save() {
        // Checks run in order and the first failure stops the save: start empty, end empty, end
        // not after start, no coupon, then no goods.
        String start = selectTimeFragment.getStartTime();
        String end = selectTimeFragment.getEndTime();
        if (TextUtils.isEmpty(start)) {
            ToastUtil.showToastWithResId(getContext(), R.string.start_time_cannot_empty);
            return;
        }
        if (TextUtils.isEmpty(end)) {
            ToastUtil.showToastWithResId(getContext(), R.string.end_time_cannot_empty);
            return;
        }
        // Both times are compared in the picker's minute format, so equal times also fail.
        if (!DateUtil.isBefore(start, end, "yyyy-MM-dd HH:mm")) {
            ToastUtil.showToastWithResId(getContext(), R.string.end_time_notice);
            return;
        }
        if (coupon == null) {
            ToastUtil.showToastWithResId(getContext(), R.string.activity_coupon_error);
            return;
        }
        int condition = goodsSwitch.isSwitchChecked() ? CONDITION_GOODS : CONDITION_ORDER;
        if (condition == CONDITION_GOODS && goodsId == 0) {
            // Instead of showing a toast, a missing goods opens the goods picker, since the
            // button's id sends onClick to that branch.
            onClick(goodsButton);
            return;
        }
        // The amount is parsed only for the order condition; the goods condition always sends 0.
        float meet = condition == CONDITION_ORDER ? DigitUtil.parse(meetInput.getText()) : 0;
        // Each switched-on scene adds its code; with all switches off, the list is sent empty.
        List<Integer> scenes = new ArrayList<>();
        if (waimaiSwitch.isSwitchChecked()) {
            scenes.add(PaidRewardEntity.Scene.WAIMAI);
        }
        if (eatinSwitch.isSwitchChecked()) {
            scenes.add(PaidRewardEntity.Scene.EATIN);
        }
        if (qrcodeSwitch.isSwitchChecked()) {
            scenes.add(PaidRewardEntity.Scene.QRCODE);
        }
        // The minute-precision times are widened to include seconds just before they are sent.
        start = DateUtil.expandToSeconds(start);
        end = DateUtil.expandToSeconds(end);
        if (entity == null) {
            presenter.saveRewardDetail(start, end, condition, meet, goodsId, scenes, coupon);
        } else {
            // An edit sends the entity's id and a change type that tells how the coupon differs
            // from the stored one.
            presenter.saveReward(entity.id, start, end, condition, meet, goodsId, scenes, coupon, getChangeType());
        }
    }

    /**
     * 5: the coupon is unchanged, 2: another coupon was made, 3: the same coupon group was edited.
     */
    private int getChangeType() {
        // Compares with the coupon the entity was loaded with: a missing or different group gives
        // 2, and the same group with equal name and total gives 5. For example, the same group
        // with the total changed from 100 to 200 gives 3.
        CouponEntity old = entity.promotion;
        if (old == null || old.couponGroupId != coupon.couponGroupId) {
            return 2;
        }
        return TextUtils.equals(old.name, coupon.name) && old.total == coupon.total ? 5 : 3;
    }

    @Override
    public Context getViewContext() {
        return getContext();
    }

    @Override
    public void setPresenter(PaidRewardEditContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * The presenter calls this when a save starts.
     */
    @Override
    public void showProgress() {
        showLoadingDialog();
    }

    /**
     * The presenter calls this when a save ends, saved or not.
     */
    @Override
    public void hideLoading() {
        hideLoadingDialog();
    }

    /**
     * The presenter calls this once a new activity is saved.
     */
    @Override
    public void onCreateSuccess() {
        ToastUtil.showToastWithResId(getContext(), R.string.create_success);
        // The event lets the list page reload and show the new activity before this page closes.
        EventUtils.post(new PaidRewardListUpdateEvent());
        finishActivity();
    }

    @Override
    public void finishEdit() {
        // After an edit is saved: the edit toast, the same list update event, then the activity
        // closes.
        ToastUtil.showToastWithResId(getContext(), R.string.edit_success);
        EventUtils.post(new PaidRewardListUpdateEvent());
        finishActivity();
    }
}
