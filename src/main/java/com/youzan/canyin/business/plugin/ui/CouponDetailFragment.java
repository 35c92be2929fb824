/*
 * Builds the coupon form on AbsCouponDetailFragment by supplying its value, total and per-person
 * items, with the per-person limit picked on a separate screen started for a result. The coupon to
 * edit arrives as a parcelable argument and is put into the inherited coupon field before the base
 * class's onCreate runs. Two static helpers serve other forms: editCoupon starts
 * UmpEditCouponFragment with a coupon as JSON, and editedCoupon turns the JSON that comes back
 * into an entity.
 */
package com.youzan.canyin.business.plugin.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.View;

import com.youzan.canyin.business.plugin.R;
import com.youzan.canyin.business.plugin.common.model.CouponEntity;
import com.youzan.canyin.business.plugin.common.ui.AbsCouponDetailFragment;
import com.youzan.canyin.common.activity.CommonFragmentActivityHandler;
import com.youzan.canyin.core.base.activity.BaseActivity;
import com.youzan.canyin.core.utils.JsonUtil;
import com.youzan.mobile.zui.item.BaseItemView;
import com.youzan.mobile.zui.item.ItemButtonView;
import com.youzan.mobile.zui.item.ItemEditTextView;

/**
 * Creates a coupon, or edits the one in the argument {@link #EXTRA_COUPON}: value, total and the
 * per-person limit, which {@link CouponQuotaFragment} picks.
 */
public class CouponDetailFragment extends AbsCouponDetailFragment {

    public static final String EXTRA_COUPON = "EXTRA_COUPON";

    /**
     * onActivityResult acts on this request code only together with RESULT_OK.
     */
    private static final int REQUEST_QUOTA = 1;

    /**
     * Kept so onClick can recognise the quota item by identity and onActivityResult can refresh
     * its text.
     */
    private ItemButtonView quotaButton;

    /**
     * Opens the coupon form of a marketing activity ({@link UmpEditCouponFragment}), which hands
     * the coupon back instead of saving it; a null coupon creates one.
     */
    public static void editCoupon(Fragment from, @Nullable CouponEntity coupon, boolean canDelete, int requestCode) {
        // The coupon travels as a JSON string under key_entity, with null standing for a new
        // coupon; the answer comes back under the result extra that editedCoupon reads.
        CommonFragmentActivityHandler.newBuilder(UmpEditCouponFragment.class)
                .putString("key_entity", coupon == null ? null : JsonUtil.toJson(coupon))
                .putBoolean("key_can_delete", canDelete)
                .startFragmentForResult(from, requestCode);
    }

    /**
     * The coupon that form handed back; null when it was deleted.
     */
    @Nullable
    public static CouponEntity editedCoupon(Intent data) {
        // A null Intent and a missing result extra both give null.
        String json = data == null ? null : data.getStringExtra("result");
        return json == null ? null : JsonUtil.<CouponEntity>fromJson(json, CouponEntity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A coupon already set is kept; the argument is read before super.onCreate so the coupon
        // is in place for whatever the base class does there.
        if (coupon == null && getArguments() != null) {
            coupon = getArguments().getParcelable(EXTRA_COUPON);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((BaseActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow closes the screen only when hasChanges() returns false; with
                // edits this listener does nothing further itself.
                if (!hasChanges()) {
                    finishActivity();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == quotaButton) {
            // The current quota goes along as the picker's preselected value.
            CommonFragmentActivityHandler.newBuilder(CouponQuotaFragment.class)
                    .putInt("EXTRA_SELECT_VALUE", quota)
                    .startFragmentForResult(this, REQUEST_QUOTA);
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_QUOTA && resultCode == Activity.RESULT_OK) {
            // The picker returns the count as text, so it is parsed back to an int; for "5" the
            // quota becomes 5 and the button shows the count string filled with 5.
            quota = Integer.parseInt(data.getStringExtra(CouponQuotaFragment.EXTRA_QUOTA));
            quotaButton.setText(getTotalHint(quota));
        }
    }

    @Override
    protected String getTotalHint(int quota) {
        // 0 means no limit and shows the unlimited string, the same one CouponQuotaFragment uses
        // as its default title; any other count, such as 3, fills the count string.
        return quota == 0 ? getString(R.string.coupon_obtain_unlimited_count) : getString(R.string.coupon_quota_count, quota);
    }

    @Override
    protected int getCouponType() {
        // A form without a coupon, as when creating one, reports type 0.
        return coupon == null ? 0 : coupon.couponType;
    }

    @Override
    protected BaseItemView createValueItem() {
        ItemEditTextView item = new ItemEditTextView(getContext());
        item.setTitle(R.string.coupon_value_title);
        item.setHint(R.string.coupon_value_hint);
        // The value accepts decimals, while the total below accepts whole numbers only.
        item.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        return item;
    }

    @Override
    protected BaseItemView createTotalItem() {
        ItemEditTextView item = new ItemEditTextView(getContext());
        item.setTitle(R.string.coupon_total_title);
        item.setHint(R.string.coupon_total_hint);
        item.setInputType(InputType.TYPE_CLASS_NUMBER);
        return item;
    }

    @Override
    protected BaseItemView createQuotaItem() {
        quotaButton = new ItemButtonView(getContext());
        // A fixed id on a view created in code lets it be found and told apart like a layout view.
        quotaButton.setId(R.id.coupon_limit_count_one_person);
        quotaButton.setTitle(R.string.coupon_quota_title);
        return quotaButton;
    }
}
