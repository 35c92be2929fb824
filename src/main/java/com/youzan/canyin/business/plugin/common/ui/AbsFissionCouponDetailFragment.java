/*
 * Creates or edits a fission coupon activity from a start and end time, a coupon and a quantity,
 * then sends them to FissionCouponPresenter. A FissionCouponEntity in the arguments switches to
 * edit mode, and bindEntity copies it into the fields and views; while that activity is on, start
 * time and quantity are locked. Every click goes through onClick, which closes the time picker
 * first. Saving validates the input and then calls create or edit on the presenter, whose success
 * callbacks post a list update event and finish. Subclasses pick the count and coupon and report
 * back through setQuantity and updateCoupon.
 */
package com.youzan.canyin.business.plugin.common.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.youzan.canyin.business.plugin.R;
import com.youzan.canyin.business.plugin.common.contract.FissionCouponDetailContract;
import com.youzan.canyin.business.plugin.common.event.FissionCouponListUpdateEvent;
import com.youzan.canyin.business.plugin.common.model.CouponEntity;
import com.youzan.canyin.business.plugin.common.model.FissionCouponEntity;
import com.youzan.canyin.business.plugin.common.presenter.FissionCouponPresenter;
import com.youzan.canyin.business.plugin.common.view.CouponSelectView;
import com.youzan.canyin.business.plugin.ui.SelectTimeFragment;
import com.youzan.canyin.common.statusbar.StatusBar;
import com.youzan.canyin.common.statusbar.StatusBarModel;
import com.youzan.canyin.common.track.td.TalkingDataManager;
import com.youzan.canyin.common.utils.DialogBuilder;
import com.youzan.canyin.core.base.activity.BaseActivity;
import com.youzan.canyin.core.base.fragment.BaseFragment;
import com.youzan.canyin.core.utils.DateUtil;
import com.youzan.canyin.core.utils.EventUtils;
import com.youzan.canyin.core.utils.ToastUtil;
import com.youzan.mobile.zui.item.ItemButtonView;

import java.util.HashMap;

public abstract class AbsFissionCouponDetailFragment extends BaseFragment implements View.OnClickListener, FissionCouponDetailContract.View {

    private StatusBar statusBar;
    private CouponSelectView couponSelectView;
    private Button createButton;
    private ItemButtonView countButton;
    private TextView finishButton;
    private SelectTimeFragment selectTimeFragment;
    private FissionCouponDetailContract.Presenter presenter;
    /**
     * The coupon sent on save; in edit mode it starts as the entity's promoCardInfo and is
     * replaced by updateCoupon; getChangeType compares it with the entity.
     */
    private CouponEntity selectedCoupon;
    protected FissionCouponEntity entity;

    /**
     * 10 for a new activity; overwritten by entity.quantity in bindEntity or by setQuantity.
     */
    private int quantity = 10;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        setPresenter(new FissionCouponPresenter(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the layout root's own layout params are not applied.
        return inflater.inflate(R.layout.fragment_fission_coupon_detail, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A new child SelectTimeFragment is created each time the view is built, and replace swaps
        // out any earlier one in the container.
        selectTimeFragment = new SelectTimeFragment();
        getChildFragmentManager().
                beginTransaction().
                replace(R.id.fission_coupon_select_time, selectTimeFragment).
                commit();

        statusBar = (StatusBar) view.findViewById(R.id.out_of_date);
        couponSelectView = (CouponSelectView) view.findViewById(R.id.fission_coupon_coupon);
        createButton = (Button) view.findViewById(R.id.fission_coupon_coupon_create);
        countButton = (ItemButtonView) view.findViewById(R.id.fission_coupon_count);
        finishButton = (TextView) view.findViewById(R.id.fission_coupon_finish);

        couponSelectView.setOnClickListener(this);
        createButton.setOnClickListener(this);
        countButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);

        countButton.setText(String.valueOf(quantity));

        Bundle arguments = getArguments();
        if(arguments != null) {
            // entity stays null when there are no arguments or no parcel, which selects create
            // mode below.
            entity = arguments.getParcelable("EXTRA_FISSION_COUPON");
        }

        // Create mode shows the create button and keeps the coupon view hidden until updateCoupon
        // gets a coupon; edit mode shows the existing coupon at once.
        if (entity == null) {
            createButton.setVisibility(View.VISIBLE);
            selectTimeFragment.onStartTimeReset();
            setTitle(R.string.fission_coupon_set);
        } else {
            couponSelectView.setVisibility(View.VISIBLE);
            setTitle(R.string.fission_coupon_edit);
        }

        bindEntity();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ((BaseActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0)
                    getActivity().onBackPressed();
                else confirmLeave();
            }
        });
    }

    protected void confirmLeave() {
        // showUnsavedChangesDialog returns true when it has shown a dialog; only when nothing
        // changed is the cancel event tracked and the activity finished here.
        if (!showUnsavedChangesDialog()) {
            TalkingDataManager.onEventWithParams(getContext(),
                    "fission.activity.cancel", getTrackParams());
            finishActivity();
        }

    }

    @NonNull
    private HashMap<String, String> getTrackParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", entity == null ? "create" : "edit");
        return params;
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        selectTimeFragment.closePicker();
        if (R.id.fission_coupon_coupon == id) {
            // confirmChange is true only when editing an activity that is not currently on.
            boolean active = entity != null && !entity.isOn();
            selectCoupon(couponSelectView.getCouponEntity(), active);
        } else if (R.id.fission_coupon_coupon_create == id) {
            HashMap<String, String> params = new HashMap<>();
            params.put("number", String.valueOf(quantity));
            TalkingDataManager.onEventWithParams(getContext(),
                    "fission.activity.promotion", params);
            createCoupon();
        } else if (R.id.fission_coupon_count == id) {
            showCountPicker(quantity);
            TalkingDataManager.onEventWithParams(getContext(),
                    "fission.activity.promotionNum", getTrackParams());
        } else if (R.id.fission_coupon_finish == id) {
            if (validateInput()) {
                TalkingDataManager.onEventWithParams(getContext(),
                        "fission.activity.save", getTrackParams());
                if (entity == null) {
                    // Create sends no change type; edit adds getChangeType so the presenter knows
                    // how the coupon changed.
                    presenter.createFissionCoupon(selectTimeFragment.getStartTime(), selectTimeFragment.getEndTime(), String.valueOf(quantity), selectedCoupon);
                } else {
                    presenter.editFissionCoupon(selectTimeFragment.getStartTime(), selectTimeFragment.getEndTime(), String.valueOf(quantity), selectedCoupon, getChangeType());
                }
            }
        }
    }

    private void bindEntity() {
        if (entity != null) {
            selectedCoupon = entity.promoCardInfo;
            selectTimeFragment.setStartTime(entity.startTime);
            selectTimeFragment.setEndTime(entity.endTime);
            quantity = entity.quantity;
            couponSelectView.bindCoupon(selectedCoupon);
            countButton.setText(String.valueOf(entity.quantity));
            // For a running activity a banner is shown and start time and count are locked; end
            // time and coupon stay editable.
            if (entity != null && entity.isOn()) {
                StatusBarModel model = new StatusBarModel();
                // Colors are hex strings without a leading '#', handed to StatusBar as they are.
                model.backgroundColor = "FFF5CB";
                model.messageColor = "111111";
                model.message = getContext().getString(R.string.fission_coupon_going_tips);
                model.buttonMessage = "";
                statusBar.setData(model);
                statusBar.setVisibility(View.VISIBLE);
                selectTimeFragment.setStartEnabled(false);
                countButton.setEnable(false);
            } else {
                statusBar.setVisibility(View.GONE);
            }
        }
    }

    private boolean showUnsavedChangesDialog() {
        // Create mode counts as unedited when both times are empty and no coupon is chosen; edit
        // mode when both times equal the entity's times formatted to minutes and the coupon is
        // unchanged. Quantity is not compared, so in edit mode changing only the count from 10 to
        // 20 leaves without a dialog.
        boolean edited = true;
        if (entity == null
                && (TextUtils.isEmpty(selectTimeFragment.getStartTime())
                && TextUtils.isEmpty(selectTimeFragment.getEndTime()))
                && !isCouponChanged()) {
            edited = false;
        } else if (entity != null
                && (TextUtils.equals(selectTimeFragment.getStartTime(), DateUtil.formatToMinute(entity.startTime))
                && TextUtils.equals(selectTimeFragment.getEndTime(), DateUtil.formatToMinute(entity.endTime)))
                && !isCouponChanged()) {
            edited = false;
        }

        if (edited) {
            DialogBuilder.createBuilder(getContext())
                    .enableBackNotice()
                    .show();
        }

        return edited;

    }

    private boolean isCouponChanged() {
        // True for change types 2 and 3, false only for 5.
        return getChangeType() != 5;
    }

    // 5: coupon unchanged, 2: another coupon group chosen, 3: same group with changed name or total
    private int getChangeType() {
        int changeType = 5;
        if (entity != null) {
            // In edit mode entity.promoCardInfo must be non-null here, as its name and total are
            // read. Example: refActivityId 7 and selected group 7 with a new name gives 3;
            // selected group 8 gives 2; in create mode any chosen coupon gives 2 and none gives 5.
            if (selectedCoupon != null && (entity.refActivityId != selectedCoupon.couponGroupId || !entity.promoCardInfo.name.equals(selectedCoupon.name) || entity.promoCardInfo.total != selectedCoupon.total)) {
                changeType = entity.refActivityId == selectedCoupon.couponGroupId ? 3 : 2;
            }
        } else {
            if (selectedCoupon != null) changeType = 2;
        }
        return changeType;
    }

    private boolean validateInput() {
        // Checks run in order and the first failure shows a toast and returns false, clearing the
        // bad time field. isBefore is strict, so an end equal to the start is rejected with
        // end_time_notice and the end is cleared. The coupon check relies on couponSelectView
        // being visible, which holds in edit mode and after updateCoupon gets a non-null coupon.
        if(TextUtils.isEmpty(selectTimeFragment.getStartTime())) {
            ToastUtil.showToastWithResId(getContext(), R.string.start_time_cannot_empty);
            selectTimeFragment.clearStartTime();
            return false;
        } else if (TextUtils.isEmpty(selectTimeFragment.getEndTime())) {
            ToastUtil.showToastWithResId(getContext(), R.string.end_time_cannot_empty);
            selectTimeFragment.clearEndTime();
            return false;
        } else if (DateUtil.isBeforeNow(selectTimeFragment.getEndTime(), "yyyy-MM-dd HH:mm")) {
            ToastUtil.showToastWithResId(getContext(), R.string.end_time_later_than_current);
            selectTimeFragment.clearEndTime();
            return false;
        } else if (!DateUtil.isBefore(selectTimeFragment.getStartTime(), selectTimeFragment.getEndTime(), "yyyy-MM-dd HH:mm")) {
            ToastUtil.showToastWithResId(getContext(), R.string.end_time_notice);
            selectTimeFragment.clearEndTime();
            return false;
        } else if(couponSelectView.getVisibility() == View.GONE) {
            ToastUtil.showToastWithResId(getContext(), R.string.activity_coupon_error);
            return false;
        }
        return true;
    }

    @Override
    public void setPresenter(FissionCouponDetailContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Context getViewContext() {
        return getContext();
    }

    @Override
    public void showLoading() {
        super.showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        super.hideLoadingDialog();
    }

    @Override
    public void onCreateSuccess() {
        ToastUtil.showToastWithResId(getContext(), R.string.fission_coupon_create_success);
        // The event lets list screens reload after the activity is saved.
        EventUtils.post(new FissionCouponListUpdateEvent());
        finishActivity();
    }

    @Override
    public void onEditSuccess() {
        ToastUtil.showToastWithResId(getContext(), R.string.fission_coupon_edit_success);
        EventUtils.post(new FissionCouponListUpdateEvent());
        finishActivity();
    }

    protected void updateCoupon(CouponEntity entity) {
        // A null coupon brings back the create button and hides the coupon view, but
        // selectedCoupon keeps its previous value.
        if (entity != null) {
            selectedCoupon = entity;
            couponSelectView.bindCoupon(selectedCoupon);
            createButton.setVisibility(View.GONE);
            couponSelectView.setVisibility(View.VISIBLE);
        } else {
            createButton.setVisibility(View.VISIBLE);
            couponSelectView.setVisibility(View.GONE);
        }
    }

    public void setQuantity(String count) {
        if(!TextUtils.isEmpty(count)) {
            // Integer.parseInt throws NumberFormatException for text that is not an integer; null
            // or empty text is ignored.
            quantity = Integer.parseInt(count);
            countButton.setText(count);
        }
    }

    /**
     * Shows a count picker starting at the current quantity; the choice comes back through
     * setQuantity.
     */
    protected abstract void showCountPicker(int selected);

    /**
     * confirmChange is the flag worked out in onClick; the chosen coupon comes back through
     * updateCoupon.
     */
    protected abstract void selectCoupon(CouponEntity coupon, boolean confirmChange);

    protected abstract void createCoupon();

}
