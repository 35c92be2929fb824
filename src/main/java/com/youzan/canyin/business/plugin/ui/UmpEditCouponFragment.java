/*
 * Reuses the CouponDetailFragment coupon editor but hands the coupon back to its caller as a
 * result. The coupon JSON and a delete permission arrive as arguments. The invalidate, per-person
 * limit and preview controls are hidden. Create, update and delete each log an analytics event and
 * end in finishWithResult. That method gives RESULT_OK to whichever of the alert controller and
 * the host Activity exists. A saved coupon travels as JSON in the "result" extra, while a deletion
 * carries no extra.
 */
package com.youzan.canyin.business.plugin.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.youzan.canyin.business.plugin.R;
import com.youzan.canyin.business.plugin.common.model.CouponEntity;
import com.youzan.canyin.common.track.td.TalkingDataManager;
import com.youzan.canyin.core.utils.DialogUtil;
import com.youzan.canyin.core.utils.JsonUtil;
import com.youzan.canyin.core.utils.ToastUtil;
import com.youzan.canyin.core.utils.ViewUtil;

import java.util.HashMap;

public class UmpEditCouponFragment extends CouponDetailFragment {
    /**
     * Defaults to true when the key_can_delete argument is absent; false hides the delete button
     * even for an existing coupon.
     */
    private boolean canDelete;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments are read before super.onCreate so coupon is already set when the parent
        // initialises from it.
        Bundle extras = getArguments();
        if (extras != null) {
            String json = extras.getString("key_entity");
            canDelete = extras.getBoolean("key_can_delete", true);
            if (json != null) {
                this.coupon = JsonUtil.fromJson(json, CouponEntity.class);
            }
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ViewUtil.findView(view, R.id.invalidate_button).setVisibility(View.GONE);

        final Button deleteButton = (Button) ViewUtil.findView(view, R.id.delete_button);
        // The button appears only for an existing coupon whose arguments allow deletion.
        if (isNewCoupon() || !canDelete) {
            deleteButton.setVisibility(View.GONE);
        } else {
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the first action deletes; the second listener is null, so cancelling
                    // triggers no callback here.
                    DialogUtil.showThreeButtonDialog(UmpEditCouponFragment.this.getActivity(),
                            R.string.msg_hint_remove_coupon, R.string.delete, R.string.btn_cancel,
                            new DialogUtil.OnClickListener() {
                                @Override
                                public void onClick() {
                                    deleteCoupon();
                                }
                            }, null, false);
                }
            });
        }

        ViewUtil.findView(view, R.id.coupon_limit_count_one_person).setVisibility(View.GONE);

        ViewUtil.findView(view, R.id.preview_button).setVisibility(View.GONE);
    }

    @Override
    protected void deleteCoupon() {
        TalkingDataManager.onEvent(getContext(), "payForReward.promotion.delete");
        // Passing true sends RESULT_OK with no "result" extra, which is how a deletion is told
        // apart from a save.
        finishWithResult(true);
    }

    @Override
    protected void createCoupon() {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "create");
        // The event is logged before validation, so it fires even when validateInput rejects the
        // form and nothing is returned.
        TalkingDataManager.onEventWithParams(getContext(), "payForReward.promotion.finish", params);
        if (validateInput()) {
            onCreateSuccess();
        }
    }

    @Override
    protected void updateCoupon() {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "edit");
        TalkingDataManager.onEventWithParams(getContext(), "payForReward.promotion.finish", params);
        if (validateInput()) {
            onUpdateSuccess();
        }
    }

    @Override
    protected void onUpdateSuccess() {
        ToastUtil.showToastWithResId(getContext(), R.string.edit_success);
        // false attaches the coupon rebuilt by buildEntity, as JSON under "result".
        finishWithResult(false);
    }

    @Override
    protected void onCreateSuccess() {
        ToastUtil.showToast(R.string.create_success);
        finishWithResult(false);
    }

    /**
     * Builds one Intent shared by both receivers and calls finishActivity only after delivering
     * it.
     */
    private void finishWithResult(boolean isCancel) {
        Intent data = new Intent();
        if (!isCancel) {
            data.putExtra("result", JsonUtil.toJson(buildEntity()));
        }

        // Both an alert host and the host Activity receive the result, whichever is present, before
        // the page closes.
        if (getAlertController() != null) {
            getAlertController().deliverResult(Activity.RESULT_OK, data);
        }

        if (getActivity() != null) {
            getActivity().setResult(Activity.RESULT_OK, data);
        }

        finishActivity();
    }
}
