/*
 * Drives a coupon create/edit screen whose value, total and quota rows come from subclasses
 * through the abstract factory methods. onCreateView inflates the layout, inserts those rows and
 * hosts a child SelectTimeFragment for start and end times. onViewCreated then fills defaults for
 * a new coupon, or copies the held CouponEntity into the widgets and locks most of them. The
 * footer buttons go through onClick to create, update, invalidate or delete calls on
 * CouponPresenter, gated by validateInput or a confirm dialog; each success path posts a
 * coupon-list event and finishes the activity. The coupon field is the shared state: null at
 * onViewCreated means create mode, and its couponGroupId chooses between create and update.
 */
package com.youzan.canyin.business.plugin.common.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.youzan.canyin.business.plugin.R;
import com.youzan.canyin.business.plugin.common.event.CouponListDeleteItemEvent;
import com.youzan.canyin.business.plugin.common.event.CouponListUpdateEvent;
import com.youzan.canyin.business.plugin.common.model.CouponEntity;
import com.youzan.canyin.business.plugin.common.presenter.CouponPresenter;
import com.youzan.canyin.business.plugin.ui.SelectTimeFragment;
import com.youzan.canyin.common.statusbar.StatusBar;
import com.youzan.canyin.common.statusbar.StatusBarModel;
import com.youzan.canyin.common.track.td.TalkingDataManager;
import com.youzan.canyin.common.utils.DialogBuilder;
import com.youzan.canyin.core.base.fragment.BaseFragment;
import com.youzan.canyin.core.remote.rx.subscriber.ToastSubscriber;
import com.youzan.canyin.core.utils.DateUtil;
import com.youzan.canyin.core.utils.DialogUtil;
import com.youzan.canyin.core.utils.DigitUtil;
import com.youzan.canyin.core.utils.EventUtils;
import com.youzan.canyin.core.utils.StringUtil;
import com.youzan.canyin.core.utils.ToastUtil;
import com.youzan.canyin.core.utils.ViewUtil;
import com.youzan.mobile.zui.item.BaseItemView;
import com.youzan.mobile.zui.item.ItemButtonView;
import com.youzan.mobile.zui.item.ItemEditTextView;
import com.youzan.mobile.zui.item.ItemSwitchView;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action0;
import rx.functions.Action1;

/**
 * Base for coupon detail screens; a subclass supplies the three item rows and the quota hint text,
 * and may set coupon before the view is created to open an existing coupon.
 */
public abstract class AbsCouponDetailFragment extends BaseFragment implements View.OnClickListener {

    protected ItemEditTextView titleInput;

    /**
     * Child fragment holding the start and end time pickers; validateInput, toRequestJson and
     * hasChanges all read their times from it as strings.
     */
    protected SelectTimeFragment selectTimeFragment;

    /**
     * Parent of the inflated rows; the three subclass rows are inserted into it at fixed child
     * positions.
     */
    private LinearLayout couponInfoContainer;
    private BaseItemView valueItem;
    private BaseItemView totalItem;

    protected ItemSwitchView buyInOriginalPriceSwitch;
    protected ItemSwitchView limitedOrderMoneySwitch;
    private ItemSwitchView waimaiSwitch;

    private ItemSwitchView eatinSwitch;
    private ItemSwitchView qrcodeSwitch;

    protected Button invalidateButton;
    protected TextView previewButton;
    protected TextView finishButton;

    /**
     * Entity being shown. It is replaced by a blank CouponEntity when still null at onViewCreated,
     * so code that runs after that can read its fields without a null check.
     */
    protected CouponEntity coupon;
    private BaseItemView quotaItem;
    /**
     * Per-user limit sent as "quota" in the request. It is held apart from coupon.quota so
     * hasChanges can compare the edited value against the loaded one.
     */
    protected int quota;
    protected ItemEditTextView orderMoneyInput;
    protected TextView orderMoneyTip;
    private StatusBar statusBar;
    private View orderMoneySeparator;
    protected CouponPresenter presenter;

    @Override
    public String getFragmentName() {
        // Fixed name, so every subclass reports under the same fragment name.
        return "CouponDetailFragment";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is built and its service set up here, before any view exists, because
        // every create, update, invalidate and delete call goes through it.
        presenter = new CouponPresenter(getContext());
        presenter.initService();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_abs_coupon_detail, container, false);

        // The child fragment is placed with an ordinary commit, so its transaction runs later
        // rather than inside this call.
        selectTimeFragment = new SelectTimeFragment();
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fission_coupon_select_time, selectTimeFragment)
                .commit();

        statusBar = ViewUtil.findViewSafe(view, R.id.out_of_date);
        titleInput = ViewUtil.findViewSafe(view, R.id.coupon_title);
        couponInfoContainer = ViewUtil.findViewSafe(view, R.id.coupon_info_container);
        // Rows are inserted in rising index order. Each insert shifts the later children, so index
        // 5 counts the value row already placed at 3, and index 7 counts both earlier inserts.
        valueItem = createValueItem();
        couponInfoContainer.addView(valueItem, 3);
        totalItem = createTotalItem();
        couponInfoContainer.addView(totalItem, 5);
        quotaItem = createQuotaItem();
        couponInfoContainer.addView(quotaItem, 7);
        buyInOriginalPriceSwitch = ViewUtil.findViewSafe(view, R.id.coupon_buy_in_original_price_switch);
        limitedOrderMoneySwitch = ViewUtil.findViewSafe(view, R.id.switch_limited_order_money);

        waimaiSwitch = ViewUtil.findViewSafe(view, R.id.plugin_scene_waimai);
        eatinSwitch = ViewUtil.findViewSafe(view, R.id.plugin_scene_eatin);
        qrcodeSwitch = ViewUtil.findViewSafe(view, R.id.plugin_scene_qrcode);

        orderMoneySeparator = ViewUtil.findViewSafe(view, R.id.order_money_separate);
        orderMoneyInput = ViewUtil.findViewSafe(view, R.id.order_money);
        orderMoneyTip = ViewUtil.findViewSafe(view, R.id.order_money_tip);

        invalidateButton = ViewUtil.findViewSafe(view, R.id.invalidate_button);
        previewButton = ViewUtil.findViewSafe(view, R.id.preview_button);
        finishButton = ViewUtil.findViewSafe(view, R.id.finish_button);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The title depends on whether a coupon was handed in before the view was created, so this
        // check must run before the null case below replaces coupon with a blank entity.
        setTitle(coupon == null ? getString(R.string.coupon_add) : getString(R.string.coupon_update));

        quotaItem.setOnClickListener(this);
        invalidateButton.setOnClickListener(this);
        previewButton.setOnClickListener(this);
        // Toggling the order-amount switch shows or hides the amount input and its tip; see
        // updateOrderMoneyViews.
        limitedOrderMoneySwitch.setSwitchCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                updateOrderMoneyViews(isChecked);
            }
        });

        // A blank entity is made so later code can read coupon fields; its couponGroupId stays at
        // the default, which makes onClick take the create path.
        if (coupon == null) {
            invalidateButton.setVisibility(View.GONE);
            coupon = new CouponEntity();
            setDefaultState();
        } else {
            // An invalidated coupon can only be deleted, so the button shows as delete.
            if (coupon.isInvalid()) {
                invalidateButton.setVisibility(View.VISIBLE);
                invalidateButton.setText(R.string.delete);
                populateFields(true);
            } else {
                invalidateButton.setVisibility(View.VISIBLE);
                invalidateButton.setText(R.string.coupon_invalidate);
                populateFields(false);
            }
        }


        // Runs last, after coupon is non-null and its state is known.
        updateSaveButton();
    }

    /**
     * An invalid coupon returns before the listener is set, so for it the finish button does
     * nothing when tapped.
     */
    private void updateSaveButton() {
        if (coupon != null && coupon.isInvalid()) {
            return;
        }
        finishButton.setOnClickListener(this);
        finishButton.setText(coupon == null ? R.string.complete : R.string.save);
        // 已结束的优惠券，不允许保存
        if (coupon!= null && coupon.couponGroupId > 0 && StringUtil.isEqual(coupon.processType, "end")) {
            finishButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        // The id picks the request: a non-zero couponGroupId means the coupon already exists on
        // the server and is updated; zero means it is created. Both paths validate input first.
        if (v == finishButton) {
            if (coupon.couponGroupId != 0){
                TalkingDataManager.onEvent(getContext(), "coupon.detail.save");
                updateCoupon();
            }else {
                TalkingDataManager.onEvent(getContext(), "coupon.detail.done");
                createCoupon();
            }
        } else if (v == invalidateButton) {
            // Both branches lead to the same delete call; only the confirm message differs,
            // depending on whether the coupon had not started yet ("future") or was in any other
            // state.
            if (coupon.isInvalid()) {
                if (StringUtil.isEqual(coupon.processType, "future")) {
                    DialogUtil.showCancelDialog(getContext(), R.string.coupon_delete_confirm, R.string.delete, new DialogUtil.OnClickListener() {
                        @Override
                        public void onClick() {
                            deleteCoupon();
                        }
                    }, true);
                } else {
                    DialogUtil.showCancelDialog(getContext(), R.string.msg_hint_remove_coupon, R.string.delete, new DialogUtil.OnClickListener() {
                        @Override
                        public void onClick() {
                            deleteCoupon();
                        }
                    }, true);
                }
            } else {
                // A coupon that is still valid is invalidated, not deleted, after the user
                // confirms.
                TalkingDataManager.onEvent(getContext(), "coupon.detail.invalidate");
                DialogUtil.showCancelDialog(getContext(), R.string.coupon_invalidate_confirm, R.string.coupon_invalidate, new DialogUtil.OnClickListener() {
                    @Override
                    public void onClick() {
                        invalidateCoupon();
                    }
                }, true);
            }

        }
    }

    protected boolean isNewCoupon() {
        // Any id of zero or below counts as new, e.g. a blank entity whose id was never set.
        return coupon == null || coupon.couponGroupId <= 0;
    }


    /**
     * Sends the JSON built by toRequestJson. The loading dialog shows on subscribe and hides on
     * termination, which covers both success and error. The server's reply is cast to Long and
     * kept as the new couponGroupId before the success handler runs.
     */
    protected void createCoupon() {
        if (validateInput()) {
            presenter.createCoupon(toRequestJson().toString())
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
                    .doOnError(new Action1() {
                        @Override
                        public void call(Object error) {
                            handleError((Throwable) error);
                        }

                        public void handleError(Throwable error) {
                            hideLoadingDialog();
                        }
                    })
                    .subscribe(new ToastSubscriber(getContext()) {
                        @Override
                        public void onNext(Object o) {
                            onCouponCreated((Long) o);
                        }

                        public void onCouponCreated(Long couponGroupId) {
                            coupon.couponGroupId = couponGroupId;
                            onCreateSuccess();
                        }
                    });
        }
    }

    /**
     * Same flow as createCoupon, but addressed by the existing couponGroupId; the Boolean reply is
     * cast and then not looked at, so any onNext counts as success.
     */
    protected void updateCoupon() {
        if (validateInput()) {
            presenter.updateGroupCoupon(String.valueOf(coupon.couponGroupId), toRequestJson().toString())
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
                    .doOnError(new Action1() {
                        @Override
                        public void call(Object error) {
                            handleError((Throwable) error);
                        }

                        public void handleError(Throwable error) {
                            hideLoadingDialog();
                        }
                    })
                    .subscribe(new ToastSubscriber(getContext()) {
                        @Override
                        public void onNext(Object o) {
                            onCouponUpdated((Boolean) o);
                        }

                        public void onCouponUpdated(Boolean success) {
                            onUpdateSuccess();
                        }
                    });
        }
    }

    /**
     * Success toast, a CouponListUpdateEvent for any list listening, then the host activity
     * closes; subclasses may override to change what follows creation.
     */
    protected void onCreateSuccess() {
        ToastUtil.showToastWithResId(getContext(), R.string.create_success);
        EventUtils.post(new CouponListUpdateEvent());
        activity.finish();
    }

    protected void onUpdateSuccess() {
        ToastUtil.showToastWithResId(getContext(), R.string.edit_success);
        EventUtils.post(new CouponListUpdateEvent());
        activity.finish();
    }

    /**
     * 组装数据
     *
     * @return CouponEntity
     */
    protected CouponEntity buildEntity() {
        CouponEntity coupon;
        try {

            coupon = new CouponEntity();
            List<Integer> scenesList = new ArrayList<Integer>();
            if (waimaiSwitch.isSwitchChecked()) {
                scenesList.add(1);
            }
            if (eatinSwitch.isSwitchChecked()) {
                scenesList.add(2);
            }
            if (qrcodeSwitch.isSwitchChecked()) {
                scenesList.add(3);
            }
            coupon.name = titleInput.getText();
            // getValueInCents gives a string such as "1250.0" for 12.5; it is parsed and cast to
            // int, which drops any fractional cents.
            float f = DigitUtil.parse(getValueInCents());
            coupon.value = (int) f;
            coupon.isRandom = false;
            // An empty total counts as 0; non-numeric text makes Integer.valueOf throw, which the
            // catch turns into a null result.
            coupon.total = TextUtils.isEmpty(getItemText(totalItem)) ? 0 : Integer.valueOf(getItemText(totalItem));
            coupon.quota = 1;
            if (!TextUtils.isEmpty(selectTimeFragment.getStartTime())) {
                coupon.startAt = DateUtil.expandToSeconds(selectTimeFragment.getStartTime());
            }
            if (!TextUtils.isEmpty(selectTimeFragment.getEndTime())) {
                coupon.endAt = DateUtil.expandToSeconds(selectTimeFragment.getEndTime());
            }
            coupon.isForbidPreference = buyInOriginalPriceSwitch.isSwitchChecked() ? 1 : 0;
            coupon.isAtLeast = limitedOrderMoneySwitch.isSwitchChecked();
            coupon.atLeast = (int) DigitUtil.parse(getAtLeastInCents());
            coupon.appointType = 1;
            coupon.isShare = 1;
            int[] scenes = new int[scenesList.size()];
            for (int i = 0; i < scenesList.size(); i++) {
                int item = scenesList.get(i);
                scenes[i] = item;
            }
            coupon.scenes = scenes;
            coupon.stock = coupon.total;

            // Status comes from the time range. A start in the past with an end not yet passed
            // gives "on"; a start still ahead gives "future"; a start and end both past gives
            // "end". For example, a start yesterday and an end tomorrow gives "on".
            if (DateUtil.isBeforeNow(coupon.startAt, "yyyy-MM-dd HH:mm:ss") && !DateUtil.isBeforeNow(coupon.endAt, "yyyy-MM-dd HH:mm:ss"))
                coupon.processType = "on";
            else if (!DateUtil.isBeforeNow(coupon.startAt, "yyyy-MM-dd HH:mm:ss")) {
                coupon.processType = "future";
            } else {
                coupon.processType = "end";
            }
            // For an existing coupon, the computed status is overwritten by the stored one, and
            // the server-side type and id are carried over, so only the edited fields come from
            // the widgets.
            if (this.coupon != null && this.coupon.couponGroupId > 0) {
                coupon.processType = this.coupon.processType;
                coupon.couponType = this.coupon.couponType;
                coupon.couponGroupId = this.coupon.couponGroupId;
            }
        } catch (Exception e) {
            e.printStackTrace();
            coupon = null;
        }
        return coupon;
    }


    /**
     * Server-side invalidation by couponGroupId, with the same loading-dialog handling as the
     * create and update calls. On success it toasts, asks lists to reload and closes the activity.
     */
    protected void invalidateCoupon() {
        presenter.invalidateGroupCoupon(String.valueOf(coupon.couponGroupId))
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
                .doOnError(new Action1() {
                    @Override
                    public void call(Object error) {
                        handleError((Throwable) error);
                    }

                    public void handleError(Throwable error) {
                        hideLoadingDialog();
                    }
                })
                .subscribe(new ToastSubscriber(getContext()) {
                    @Override
                    public void onNext(Object o) {
                        handleResult((Boolean) o);
                    }

                    public void handleResult(Boolean success) {
                        // the subscriber's own context
                        ToastUtil.showToastWithResId(getContext(), R.string.operate_success);
                        EventUtils.post(new CouponListUpdateEvent());
                        activity.finish();
                    }
                });
    }

    /**
     * Deletes by couponGroupId. On success it posts a CouponListDeleteItemEvent carrying that id,
     * so listeners can drop the one item rather than reload.
     */
    protected void deleteCoupon() {
        presenter.deleteGroupCoupon(String.valueOf(coupon.couponGroupId))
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
                .doOnError(new Action1() {
                    @Override
                    public void call(Object error) {
                        handleError((Throwable) error);
                    }

                    public void handleError(Throwable error) {
                        hideLoadingDialog();
                    }
                })
                .subscribe(new ToastSubscriber(getContext()) {
                    @Override
                    public void onNext(Object o) {
                        handleResult((Boolean) o);
                    }

                    public void handleResult(Boolean success) {
                        // the subscriber's own context
                        ToastUtil.showToastWithResId(getContext(), R.string.operate_success);
                        EventUtils.post(new CouponListDeleteItemEvent(coupon.couponGroupId));
                        activity.finish();
                    }
                });
    }

    /**
     * Request body for create and update. Scene codes match buildEntity (1, 2, 3). Money fields
     * are strings in cents, e.g. "12.5" becomes "1250.0". Times are the picker strings as-is, and
     * the remaining keys are fixed values this screen does not expose.
     */
    private JsonObject toRequestJson() {
        JsonArray scenesArray = new JsonArray();
        if (waimaiSwitch.isSwitchChecked()) {
            scenesArray.add(1);
        }
        if (eatinSwitch.isSwitchChecked()) {
            scenesArray.add(2);
        }
        if (qrcodeSwitch.isSwitchChecked()) {
            scenesArray.add(3);
        }
        JsonObject params = new JsonObject();
        params.addProperty("name", titleInput.getText());
        params.addProperty("value", getValueInCents());
        params.addProperty("is_random", false);
        params.addProperty("value_random_to", "");
        // validateInput only checks that total is non-empty, so non-numeric text makes
        // Integer.valueOf throw here.
        params.addProperty("total", TextUtils.isEmpty(getItemText(totalItem)) ? 0 : Integer.valueOf(getItemText(totalItem)));
        params.addProperty("quota", quota);
        params.addProperty("start_at", selectTimeFragment.getStartTime());
        params.addProperty("end_at", selectTimeFragment.getEndTime());
        params.addProperty("is_forbid_preference", buyInOriginalPriceSwitch.isSwitchChecked());
        params.addProperty("is_at_least", limitedOrderMoneySwitch.isSwitchChecked());
        params.addProperty("at_least", getAtLeastInCents());
        params.addProperty("service_phone", "");
        params.addProperty("description", "");
        params.addProperty("range_type", "all");
        params.addProperty("type", "config");
        params.addProperty("appoint_type", 1);
        params.addProperty("is_share", true);
        params.addProperty("expire_notice", false);
        params.addProperty("can_give_friend", false);
        params.addProperty("need_user_level", 0);
        params.addProperty("is_sync_weixin", false);
        params.addProperty("weixin_title", "");
        params.addProperty("weixin_sub_title", "");
        params.addProperty("weixin_color", "");
        params.addProperty("weixin_color_rgb", "");
        params.add("scenes", scenesArray);
        return params;
    }

    /**
     * Checked on a new coupon (id 0): the amount input and separator appear, and the tip shows
     * only once a value has been entered. Checked on an existing coupon: the switch and separator
     * are hidden and the input is left alone. Unchecked: everything is hidden and the input
     * cleared, so a later save sends at_least "0".
     */
    private void updateOrderMoneyViews(boolean isChecked) {
        if (isChecked) {
            if (coupon.couponGroupId == 0) {
                orderMoneySeparator.setVisibility(View.VISIBLE);
                orderMoneyInput.setVisibility(View.VISIBLE);
                orderMoneyTip.setVisibility(TextUtils.isEmpty(getItemText(valueItem)) ? View.GONE : View.VISIBLE);
            } else {
                limitedOrderMoneySwitch.setVisibility(View.GONE);
                orderMoneySeparator.setVisibility(View.GONE);
            }
        } else {
            orderMoneySeparator.setVisibility(View.GONE);
            orderMoneyInput.setVisibility(View.GONE);
            orderMoneyInput.setText("");
            orderMoneyTip.setVisibility(View.GONE);
        }
    }

    /**
     * Defaults for a new coupon: no quota limit (0, shown as the unlimited label), all three
     * scenes on, both money switches off, and the amount views hidden.
     */
    private void setDefaultState() {
        quota = 0;
        coupon.scenes = new int[]{1, 2, 3};
        coupon.quota = 0;
        setItemText(quotaItem, getString(R.string.coupon_obtain_unlimited_count));

        buyInOriginalPriceSwitch.setSwitchChecked(coupon.isForbidPreference==1);

        buyInOriginalPriceSwitch.setSwitchChecked(false);
        limitedOrderMoneySwitch.setSwitchChecked(false);
        waimaiSwitch.setSwitchChecked(true);
        eatinSwitch.setSwitchChecked(true);
        qrcodeSwitch.setSwitchChecked(true);
        updateOrderMoneyViews(false);
    }

    /**
     * Copies the entity into the widgets; isInvalidated comes from onViewCreated and only affects
     * which fields stay editable.
     */
    private void populateFields(boolean isInvalidated) {
        if (coupon != null) {
            quota = coupon.quota;
            titleInput.setText(coupon.name);
            // Stored in cents and shown in yuan, e.g. 1250 becomes 12.5 before DigitUtil formats
            // it.
            setItemText(valueItem, DigitUtil.formatDecimal(coupon.value / 100.0f));
            setItemText(totalItem, "" + coupon.total);
            setItemText(quotaItem, getTotalHint(coupon.quota));
            selectTimeFragment.setStartTime(coupon.startAt);
            selectTimeFragment.setEndTime(coupon.endAt);

            buyInOriginalPriceSwitch.setSwitchChecked(coupon.isForbidPreference==1);

            limitedOrderMoneySwitch.setSwitchChecked(coupon.isAtLeast);
            orderMoneyInput.setText(coupon.getAtLeast());
            // The tip starts hidden here; updateOrderMoneyViews below shows it again only for a
            // new coupon with a value entered.
            orderMoneyTip.setVisibility(View.GONE);

            waimaiSwitch.setSwitchChecked(coupon.supportWaimai());
            eatinSwitch.setSwitchChecked(coupon.supportEatin());
            qrcodeSwitch.setSwitchChecked(coupon.supportQrcode());
            if (coupon.isRandom) {
                orderMoneyTip.setText(getContext().getString(R.string.coupon_order_money_legal_notification_random, coupon.getValueRandomTo()));
            } else {
                orderMoneyTip.setText(getContext().getString(R.string.coupon_order_money_legal_notification, coupon.getValue()));
            }
            updateOrderMoneyViews(coupon.isAtLeast);

            // For a saved coupon only the title and total can change, and only while it is not
            // invalidated and its status is "on" or "future"; every other field is locked.
            if (coupon.couponGroupId > 0) {
                boolean enable = !isInvalidated && (StringUtil.isEqual(coupon.processType, "on") || StringUtil.isEqual(coupon.processType, "future"));
                titleInput.setEnable(enable);
                setItemEnabled(valueItem, false);
                setItemEnabled(totalItem, enable);
                setItemEnabled(quotaItem, false);
                selectTimeFragment.setStartEnabled(false);
                selectTimeFragment.setEndEnabled(false);
                buyInOriginalPriceSwitch.setEnable(false);
                limitedOrderMoneySwitch.setEnable(false);
                orderMoneyInput.setEnable(false);
                waimaiSwitch.setEnable(false);
                eatinSwitch.setEnable(false);
                qrcodeSwitch.setEnable(false);
                // Any other status, such as "end", shows the out-of-date bar. The colours are hex
                // strings without a leading '#', in the form StatusBarModel takes them here.
                if (!StringUtil.isEqual(coupon.processType, "on") && !StringUtil.isEqual(coupon.processType, "future")) {

                    StatusBarModel statusBarModel = new StatusBarModel();
                    statusBarModel.backgroundColor = "FFF5CB";
                    statusBarModel.messageColor = "111111";
                    statusBarModel.message = getContext().getString(R.string.coupon_outofdate);
                    statusBarModel.buttonMessage = "";
                    statusBar.setData(statusBarModel);
                    statusBar.setVisibility(View.VISIBLE);
                } else {
                    statusBar.setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * Yuan text to cents as a float string, e.g. "12.5" becomes "1250.0"; empty gives "0".
     * Non-numeric text makes Float.valueOf throw.
     */
    private String getValueInCents() {
        String value = getItemText(valueItem);
        return TextUtils.isEmpty(value) ? "0" : String.valueOf(Float.valueOf(value) * 100);
    }

    /**
     * Same conversion for the minimum order amount, e.g. "30" becomes "3000.0".
     */
    private String getAtLeastInCents() {
        String value = orderMoneyInput.getText();
        return TextUtils.isEmpty(value) ? "0" : String.valueOf(Float.valueOf(value) * 100);
    }

    /**
     * Label for the quota row built from the stored limit, used when an existing coupon is filled
     * in.
     */
    protected abstract String getTotalHint(int quota);

    protected abstract int getCouponType();

    /**
     * The row returned is inserted at child position 3. The text and enable helpers below only act
     * on ItemEditTextView or ItemButtonView, so other types read as empty.
     */
    protected abstract BaseItemView createValueItem();

    protected abstract BaseItemView createTotalItem();

    protected abstract BaseItemView createQuotaItem();

    /**
     * Compares each widget with the entity held in coupon, stopping at the first mismatch, and
     * shows the back-notice dialog if one is found. A saved coupon that is invalid always reports
     * no changes. coupon must already be non-null, so this is only valid after onViewCreated.
     */
    public boolean hasChanges() {
        if (coupon.couponGroupId != 0 && coupon.isInvalid()) {
            return false;
        }
        boolean different = false;
        if (!TextUtils.equals(titleInput.getText(), coupon.name)) {
            different = true;
        } else if (!TextUtils.equals(TextUtils.isEmpty(getItemText(valueItem)) ? "0.00" : getItemText(valueItem), coupon.getValue())) {
            different = true;
        } else if ((TextUtils.isEmpty(getItemText(totalItem)) ? 0 : Integer.valueOf(getItemText(totalItem))) != coupon.total) {
            different = true;
        } else if (quota != coupon.quota) {
            different = true;
        } else if (!TextUtils.equals(selectTimeFragment.getStartTime(), DateUtil.formatToMinute(coupon.startAt))) {
            different = true;
        } else if (!TextUtils.equals(selectTimeFragment.getEndTime(), DateUtil.formatToMinute(coupon.endAt))) {
            different = true;
        } else if (buyInOriginalPriceSwitch.isSwitchChecked() != (coupon.isForbidPreference==1) ) {
            different = true;
        } else if (limitedOrderMoneySwitch.isSwitchChecked() != coupon.isAtLeast) {
            different = true;
        } else if (!TextUtils.equals(TextUtils.isEmpty(orderMoneyInput.getText()) ? "0.00" : orderMoneyInput.getText(), coupon.getAtLeast())) {
            different = true;
        } else if (waimaiSwitch.isSwitchChecked() != coupon.supportWaimai()) {
            different = true;
        } else if (eatinSwitch.isSwitchChecked() != coupon.supportEatin()) {
            different = true;
        } else if (qrcodeSwitch.isSwitchChecked() != coupon.supportQrcode()) {
            different = true;
        }

        if (different) {
            DialogBuilder.createBuilder(getContext()).enableBackNotice().show();
        }

        return different;
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which shows a message and marks
     * or clears the bad field: title, value, total, start, end, end in the future, start before
     * end, order amount, then scenes.
     */
    protected boolean validateInput() {
        if (TextUtils.isEmpty(titleInput.getText())) {
            DialogUtil.showResMessageDialog(getContext(), R.string.coupon_name_cannot_empty, R.string.know, false);
            titleInput.showError();
            return false;
        }

        if (TextUtils.isEmpty(getItemText(valueItem))) {
            DialogUtil.showResMessageDialog(getContext(), R.string.coupon_value_cannot_empty, R.string.know, false);
            setItemErrorState(valueItem, true);
            return false;
        }

        if (TextUtils.isEmpty(getItemText(totalItem))) {
            DialogUtil.showResMessageDialog(getContext(), R.string.coupon_total_cannot_empty, R.string.know, false);
            setItemErrorState(totalItem, true);
            return false;
        }

        if (TextUtils.isEmpty(selectTimeFragment.getStartTime())) {
            DialogUtil.showResMessageDialog(getContext(), R.string.start_time_cannot_empty, R.string.know, false);
            selectTimeFragment.clearStartTime();
            return false;
        }

        if (TextUtils.isEmpty(selectTimeFragment.getEndTime())) {
            DialogUtil.showResMessageDialog(getContext(), R.string.end_time_cannot_empty, R.string.know, false);
            selectTimeFragment.clearEndTime();
            return false;
        }

        // The end time must not be in the past; the picker string is parsed at minute precision.
        if (DateUtil.isBeforeNow(selectTimeFragment.getEndTime(),"yyyy-MM-dd HH:mm")) {
            DialogUtil.showResMessageDialog(getContext(), R.string.end_time_later_than_current, R.string.know, false);
            selectTimeFragment.clearEndTime();
            return false;
        }


        // Equal start and end fail this check, since the start must be strictly earlier.
        if (!DateUtil.isBefore(selectTimeFragment.getStartTime(), selectTimeFragment.getEndTime(),"yyyy-MM-dd HH:mm")) {
            ToastUtil.showToastWithResId(getContext(), R.string.end_time_notice);
            selectTimeFragment.clearEndTime();
            return false;
        }
        if (limitedOrderMoneySwitch.isSwitchChecked()) {
            if (TextUtils.isEmpty(orderMoneyInput.getText())) {
                DialogUtil.showResMessageDialog(getContext(), R.string.coupon_order_money_empty, R.string.know, false);
                orderMoneyInput.showError();
                return false;
            }
            // The minimum order must be at least the coupon value. For example, a value of 10 with
            // a minimum of 8 fails, while a minimum of 10 passes. Non-numeric text makes
            // Double.valueOf throw.
            if (Double.valueOf(orderMoneyInput.getText()) < Double.valueOf(getItemText(valueItem))) {
                DialogUtil.showResMessageDialog(getContext(), R.string.coupon_error_order_money, R.string.know, false);
                orderMoneyInput.showError();
                return false;
            }
        }
        // At least one scene must be chosen, with or without the order-amount limit.
        if (!(waimaiSwitch.isSwitchChecked() || eatinSwitch.isSwitchChecked() || qrcodeSwitch.isSwitchChecked())) {
            DialogUtil.showResMessageDialog(getContext(), R.string.coupon_scenes_tip, R.string.know, false);
            return false;
        }

        return true;
    }

    /**
     * Item types other than the two handled are left unchanged; a button row also hides its arrow
     * when disabled.
     */
    public void setItemEnabled(BaseItemView item, boolean enabled) {
        if (item instanceof ItemEditTextView) {
            ((ItemEditTextView) item).setEnable(enabled);
        } else if (item instanceof ItemButtonView) {
            ((ItemButtonView) item).setEnable(enabled);
            ((ItemButtonView) item).setRightArrowVisibility(enabled);
        }
    }

    public void setItemText(BaseItemView item, String text) {
        if (item instanceof ItemEditTextView) {
            ((ItemEditTextView) item).setText(text);
        } else if (item instanceof ItemButtonView) {
            ((ItemButtonView) item).setText(text);
        }
    }

    /**
     * Unknown item types give "", which callers treat the same as an empty field.
     */
    public String getItemText(BaseItemView item) {
        if (item instanceof ItemEditTextView) {
            return ((ItemEditTextView) item).getText();
        } else if (item instanceof ItemButtonView) {
            return ((ItemButtonView) item).getText();
        }
        return "";
    }

    /**
     * Does nothing for item types other than the two handled.
     */
    public void setItemErrorState(BaseItemView item, boolean isError) {
        if (item instanceof ItemEditTextView) {
            if (isError) {
                ((ItemEditTextView) item).showError();
            } else {
                ((ItemEditTextView) item).hideError();
            }
        } else if (item instanceof ItemButtonView) {
            if (isError) {
                ((ItemButtonView) item).showError();
            } else {
                ((ItemButtonView) item).hideError();
            }
        }
    }
}
