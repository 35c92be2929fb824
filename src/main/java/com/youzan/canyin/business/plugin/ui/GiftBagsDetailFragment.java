/*
 * Fills the coupon hooks of AbsGiftBagsDetailFragment through CouponDetailFragment.editCoupon,
 * with one request code for adding and one for editing, and hands each returned coupon to
 * addCoupon or updateCoupon.
 */
package com.youzan.canyin.business.plugin.ui;

import android.app.Activity;
import android.content.Intent;

import com.youzan.canyin.business.plugin.common.model.CouponEntity;
import com.youzan.canyin.business.plugin.common.ui.AbsGiftBagsDetailFragment;

/**
 * Sets up or edits the gift bag: each of its coupons goes through the coupon form.
 */
public class GiftBagsDetailFragment extends AbsGiftBagsDetailFragment {

    private static final int REQUEST_ADD = 1;
    private static final int REQUEST_EDIT = 2;

    @Override
    protected void editCoupon(CouponEntity coupon, boolean isNew) {
        // Every edit, whatever isNew says, opens the form with canDelete true under REQUEST_EDIT.
        CouponDetailFragment.editCoupon(this, coupon, true, REQUEST_EDIT);
    }

    @Override
    protected void openCouponPicker() {
        // Adding opens an empty form with canDelete false.
        CouponDetailFragment.editCoupon(this, null, false, REQUEST_ADD);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_ADD) {
            addCoupon(CouponDetailFragment.editedCoupon(data));
        } else if (requestCode == REQUEST_EDIT) {
            // updateCoupon receives null when the form sent no result extra.
            updateCoupon(CouponDetailFragment.editedCoupon(data));
        }
    }
}
