/*
 * Provides the shared create-and-edit screen for a gift bag: a validity period picked in a child
 * SelectTimeFragment plus up to five coupons shown in a non-scrolling list. The coupon list and a
 * parallel list of per-coupon change states are always updated together by index, and the
 * presenter receives both on save. Subclasses supply the coupon picker and editor, then report
 * back through addCoupon and updateCoupon. When the presenter reports success, the fragment posts
 * a list-update event and closes its activity.
 */
package com.youzan.canyin.business.plugin.common.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.youzan.canyin.business.plugin.R;
import com.youzan.canyin.business.plugin.common.adapter.GiftBagsCouponAdapter;
import com.youzan.canyin.business.plugin.common.contract.GiftBagsDetailContract;
import com.youzan.canyin.business.plugin.common.event.GiftBagsListUpdateEvent;
import com.youzan.canyin.business.plugin.common.model.CouponEntity;
import com.youzan.canyin.business.plugin.common.model.GiftBagsModel;
import com.youzan.canyin.business.plugin.common.presenter.GiftBagsDetailPresenter;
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
import com.youzan.titan.TitanRecyclerView;
import com.youzan.titan.divider.HorizontalDivider;
import com.youzan.titan.internal.ItemClickSupport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *   礼包详情
 */
public abstract class AbsGiftBagsDetailFragment extends BaseFragment implements View.OnClickListener,
        GiftBagsDetailContract.View, ItemClickSupport.OnItemClickListener {

    protected GiftBagsModel mGiftBags;
    private StatusBar mStatusBar;
    private Button mCouponAddButton;
    private View mCouponAddLine;
    private View mCouponAddLine2;
    private TitanRecyclerView mCouponList;
    private View mCouponContainer;
    private View mCouponContainerLine;
    private View mCouponContainerLine2;

    private View mFinishView;

    private SelectTimeFragment mSelectTimeFragment;
    private GiftBagsDetailContract.Presenter mPresenter;
    private GiftBagsCouponAdapter mCouponAdapter;

    /**
     * Holds the coupons currently shown; the adapter is given this same list, so changes here
     * appear after refreshCouponList calls notifyDataSetChanged.
     */
    private List<CouponEntity> mCoupons;
    // 5: unchanged, 2: added, 3: modified
    private List<Integer> mCouponStates;
    /**
     * Index of the coupon last tapped in the list, which updateCoupon later replaces or removes.
     */
    private int mSelectedPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        setPresenter(new GiftBagsDetailPresenter(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gift_bags_detail, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The time picker is created here before bindGiftBags runs, because binding writes the
        // start and end times into it.
        mSelectTimeFragment = new SelectTimeFragment();
        getChildFragmentManager().beginTransaction().replace(R.id.giftbags_select_time, mSelectTimeFragment).commit();

        mStatusBar = (StatusBar) view.findViewById(R.id.out_of_date);
        mCouponAddButton = (Button) view.findViewById(R.id.giftbags_coupon_add);
        mCouponAddLine = view.findViewById(R.id.giftbags_coupon_add_line);
        mCouponAddLine2 = view.findViewById(R.id.giftbags_coupon_add_line2);
        mCouponList = (TitanRecyclerView) view.findViewById(R.id.giftbags_coupon_list);
        mCouponContainer = view.findViewById(R.id.giftbags_coupon_container);
        mCouponContainerLine = view.findViewById(R.id.giftbags_coupon_container_line);
        mCouponContainerLine2 = view.findViewById(R.id.giftbags_coupon_container_line2);
        mFinishView = view.findViewById(R.id.giftbags_finish);

        // Vertical scrolling is turned off, so the list does not scroll its own rows.
        mCouponList.setLayoutManager(new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        mCouponList.addItemDecoration(new HorizontalDivider.Builder(getContext()).size(1).build());
        mCoupons = new ArrayList<>();
        mCouponStates = new ArrayList<>();
        mCouponAdapter = new GiftBagsCouponAdapter();
        mCouponAdapter.setData(mCoupons);
        mCouponList.setAdapter(mCouponAdapter);

        mFinishView.setOnClickListener(this);
        mCouponAddButton.setOnClickListener(this);
        mCouponList.setOnItemClickListener(this);

        // With no "EXTRA_GIFT_BAGS" argument the screen is in create mode and mGiftBags stays
        // null, which later selects createGiftBags over editGiftBags.
        Bundle arguments = getArguments();
        if (arguments != null) {
            mGiftBags = arguments.getParcelable("EXTRA_GIFT_BAGS");
        }
        if (mGiftBags == null) {
            // 设置
            setButtonsVisibility(View.VISIBLE);
            mSelectTimeFragment.onStartTimeReset();
            setTitle(R.string.giftbags_set);
        } else {
            // 修改
            setTitle(R.string.giftbags_edit);
        }
        bindGiftBags();
    }

    /**
     * Shows or hides the add-coupon button together with its two divider lines.
     */
    private void setButtonsVisibility(final int visibility) {
        mCouponAddButton.setVisibility(visibility);
        mCouponAddLine.setVisibility(visibility);
        mCouponAddLine2.setVisibility(visibility);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((BaseActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getActivity().onBackPressed();
                } else {
                    confirmExit();
                }
            }
        });
    }

    /**
     * Closes the activity only when nothing is unsaved. Otherwise hasUnsavedChanges has already
     * shown the back-notice dialog, and the screen stays open.
     */
    protected void confirmExit() {
        if (!hasUnsavedChanges()) {
            TalkingDataManager.onEvent(getContext(), "giftbags.activity.cancel");
            finishActivity();
        }
    }

    @NonNull
    private HashMap<String, String> buildTrackingParams() {
        HashMap<String, String> trackingParams = new HashMap<>();
        // Tags analytics events with "create" or "edit" depending on whether an existing gift bag
        // was passed in.
        trackingParams.put("type", mGiftBags == null ? "create" : "edit");
        return trackingParams;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.giftbags_coupon_add == id) {
            TalkingDataManager.onEventWithParams(getContext(), "giftbags.activity.promotion", buildTrackingParams());
            openCouponPicker();
        } else if (R.id.giftbags_finish == id) {
            // An open picker is closed before validation so the checks below read the value
            // currently shown.
            mSelectTimeFragment.closePicker();
            if (validateInput()) {
                TalkingDataManager.onEventWithParams(getContext(), "giftbags.activity.save", buildTrackingParams());
                if (mGiftBags == null) {
                    // A new gift bag sends only times and coupons. An edit also sends
                    // mCouponStates, so the presenter can tell which coupons were added or
                    // modified.
                    mPresenter.createGiftBags(
                            mSelectTimeFragment.getStartTime(),
                            mSelectTimeFragment.getEndTime(),
                            mCoupons);
                } else {
                    mPresenter.editGiftBags(
                            mSelectTimeFragment.getStartTime(),
                            mSelectTimeFragment.getEndTime(),
                            mCoupons,
                            mCouponStates);
                }
            }
        }
    }

    /**
     * Copies the existing coupons and marks each one as unchanged (5), so later edits can be
     * detected per index. The add button is shown only while fewer than five coupons exist.
     */
    private void bindGiftBags() {
        if (mGiftBags != null) {
            mCoupons.addAll(mGiftBags.promoCardList);
            if (mCoupons.size() < 5) {
                setButtonsVisibility(View.VISIBLE);
            }
            for (int i = 0; i < mCoupons.size(); ++i) {
                mCouponStates.add(5);
            }
            refreshCouponList();
            mSelectTimeFragment.setStartTime(mGiftBags.beginTime);
            mSelectTimeFragment.setEndTime(mGiftBags.endTime);
            // The in-progress banner appears only when the gift bag's status equals 1, and it is
            // hidden for any other status.
            if (mGiftBags == null || mGiftBags.status != 1) {
                mStatusBar.setVisibility(View.GONE);
            } else {
                StatusBarModel model = new StatusBarModel();
                model.backgroundColor = "FFF5CB";
                model.messageColor = "111111";
                model.message = getContext().getString(R.string.fission_coupon_going_tips);
                model.buttonMessage = "";
                mStatusBar.setData(model);
                mStatusBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * For a new gift bag, any entered time or any coupon counts as a change, since added coupons
     * carry state 2. For an edit, the shown times are compared with the original times formatted
     * to the minute. For example, an unchanged start time and an end time moved by one minute
     * gives true. Whenever the result is true, a back-notice dialog is also shown as a side
     * effect.
     */
    private boolean hasUnsavedChanges() {
        boolean hasUnsavedChanges = (mGiftBags != null ||
                !TextUtils.isEmpty(mSelectTimeFragment.getStartTime()) ||
                !TextUtils.isEmpty(mSelectTimeFragment.getEndTime()) ||
                hasPromotionChanges())
                &&
                (mGiftBags == null ||
                        (!TextUtils.equals(mSelectTimeFragment.getStartTime(),
                                DateUtil.formatToMinute(mGiftBags.beginTime)) ||
                                !TextUtils.equals(mSelectTimeFragment.getEndTime(),
                                        DateUtil.formatToMinute(mGiftBags.endTime)) ||
                                hasPromotionChanges()));
        if (hasUnsavedChanges) {
            DialogBuilder.createBuilder(getContext())
                    .enableBackNotice()
                    .show();
        }
        return hasUnsavedChanges;
    }

    /**
     * Returns true as soon as any coupon has a state other than unchanged (5), which covers both
     * added and modified coupons.
     */
    private boolean hasPromotionChanges() {
        boolean hasPromotionChanges = false;
        for (int i = 0; i < mCouponStates.size(); ++i) {
            if (mCouponStates.get(i) != 5) {
                hasPromotionChanges = true;
                break;
            }
        }
        return hasPromotionChanges;
    }

    /**
     * Runs the checks in a fixed order and stops at the first failure. That failure shows a toast,
     * and for time errors it also clears the offending time. The times are parsed as "yyyy-MM-dd
     * HH:mm". The end time must not be in the past and must come strictly after the start time. At
     * least one coupon is also required.
     */
    private boolean validateInput() {
        boolean isValid = false;
        if (TextUtils.isEmpty(mSelectTimeFragment.getStartTime())) {
            ToastUtil.showToastWithResId(getContext(), R.string.start_time_cannot_empty);
            mSelectTimeFragment.clearStartTime();
        } else if (TextUtils.isEmpty(mSelectTimeFragment.getEndTime())) {
            ToastUtil.showToastWithResId(getContext(), R.string.end_time_cannot_empty);
            mSelectTimeFragment.clearEndTime();
        } else if (DateUtil.isBeforeNow(mSelectTimeFragment.getEndTime(), "yyyy-MM-dd HH:mm")) {
            ToastUtil.showToastWithResId(getContext(), R.string.end_time_later_than_current);
            mSelectTimeFragment.clearEndTime();
        } else if (!DateUtil.isBefore(mSelectTimeFragment.getStartTime(), mSelectTimeFragment.getEndTime(), "yyyy-MM-dd HH:mm")) {
            ToastUtil.showToastWithResId(getContext(), R.string.end_time_notice);
            mSelectTimeFragment.clearEndTime();
        } else if (mCoupons.size() == 0) {
            ToastUtil.showToastWithResId(getContext(), R.string.giftbags_coupon_add_error);
        } else {
            isValid = true;
        }
        return isValid;
    }

    @Override
    public void setPresenter(GiftBagsDetailContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public Context getViewContext() {
        return getContext();
    }

    @Override
    public void showLoading() {
        showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        hideLoadingDialog();
    }

    @Override
    public void onCreateSuccess() {
        ToastUtil.showToastWithResId(getContext(), R.string.giftbags_create_success);
        EventUtils.post(new GiftBagsListUpdateEvent());
        finishActivity();
    }

    @Override
    public void onEditSuccess() {
        ToastUtil.showToastWithResId(getContext(), R.string.giftbags_edit_success);
        EventUtils.post(new GiftBagsListUpdateEvent());
        finishActivity();
    }

    /**
     * A null coupon is ignored. Adding the fifth coupon hides the add button, which keeps the list
     * at five or fewer through this path.
     */
    protected void addCoupon(CouponEntity coupon) {
        if (coupon != null) {
            mCoupons.add(coupon);
            mCouponStates.add(2);
            if (mCoupons.size() == 5) {
                setButtonsVisibility(View.GONE);
            }
            refreshCouponList();
        }
    }

    /**
     * A non-null coupon replaces the one at mSelectedPosition and may change its state. A null
     * coupon deletes it from both parallel lists. After a delete the add button is shown again,
     * since the count has fallen below five.
     */
    protected void updateCoupon(CouponEntity coupon) {
        if (coupon != null) {
            int couponState = resolveCouponState(mCoupons.get(mSelectedPosition), coupon, mCouponStates.get(mSelectedPosition));
            mCouponStates.set(mSelectedPosition, couponState);
            mCoupons.set(mSelectedPosition, coupon);
        } else {
            // delete
            mCoupons.remove(mSelectedPosition);
            mCouponStates.remove(mSelectedPosition);
            setButtonsVisibility(View.VISIBLE);
        }
        refreshCouponList();
    }

    /**
     * The coupon container and its two lines are hidden when the list is empty and shown
     * otherwise, and the adapter is then refreshed.
     */
    private void refreshCouponList() {
        if (mCoupons.size() == 0) {
            mCouponContainer.setVisibility(View.GONE);
            mCouponContainerLine.setVisibility(View.GONE);
            mCouponContainerLine2.setVisibility(View.GONE);
        } else {
            mCouponContainer.setVisibility(View.VISIBLE);
            mCouponContainerLine.setVisibility(View.VISIBLE);
            mCouponContainerLine2.setVisibility(View.VISIBLE);
        }
        mCouponAdapter.notifyDataSetChanged();
    }

    /**
     * Only an unchanged coupon (5) can become modified (3), and only when its group id, name or
     * total differs. For example, state 5 with total 10 changed to 20 gives 3. A coupon already
     * marked added (2) stays 2 after editing, so it is still sent as an addition.
     */
    private int resolveCouponState(CouponEntity oldCoupon, CouponEntity newCoupon, int oldCouponState) {
        int couponState = oldCouponState;
        if (couponState == 5) {
            if (oldCoupon.couponGroupId != newCoupon.couponGroupId ||
                    !oldCoupon.name.equals(newCoupon.name) ||
                    oldCoupon.total != newCoupon.total) {
                couponState = 3;
            }
        }
        return couponState;
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View view, int position, long id) {
        // Closes any open time picker before handing the tapped coupon to the subclass's editor.
        // The tapped position is remembered for updateCoupon.
        mSelectTimeFragment.closePicker();
        mSelectedPosition = position;
        editCoupon(mCoupons.get(position), true);
    }

    /**
     * Implemented by subclasses to open an editor for the given coupon. The result comes back
     * through updateCoupon.
     */
    protected abstract void editCoupon(CouponEntity coupon, boolean isNew);

    /**
     * Implemented by subclasses to let the user choose a new coupon. The result comes back through
     * addCoupon.
     */
    protected abstract void openCouponPicker();
}
