/*
 * Creates, edits or deletes a promotion. The mode depends on whether the arguments carry a
 * MeetEntity: without one the screen creates, with one it edits and offers delete. onCreateView
 * hosts a SelectTimeFragment for the start and end times and fills the fields from the entity's
 * first rule. save checks the times, builds a one-rule JSON array and calls create or update.
 * Every request goes through submit, which shows a loading dialog and on success toasts, posts
 * PromotionListUpdateEvent and finishes the activity.
 */
package com.youzan.canyin.business.plugin.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.youzan.canyin.business.plugin.R;
import com.youzan.canyin.business.plugin.common.event.PromotionListUpdateEvent;
import com.youzan.canyin.business.plugin.common.model.MeetEntity;
import com.youzan.canyin.business.plugin.common.model.Preferential;
import com.youzan.canyin.business.plugin.common.presenter.PromotionPresenter;
import com.youzan.canyin.core.base.fragment.BaseFragment;
import com.youzan.canyin.core.remote.rx.subscriber.ToastSubscriber;
import com.youzan.canyin.core.utils.DateUtil;
import com.youzan.canyin.core.utils.DialogUtil;
import com.youzan.canyin.core.utils.DigitUtil;
import com.youzan.canyin.core.utils.EventUtils;
import com.youzan.canyin.core.utils.ToastUtil;
import com.youzan.mobile.zui.item.ItemEditTextView;
import com.youzan.mobile.zui.item.ItemSwitchView;

import rx.Observable;
import rx.functions.Action0;

/**
 * Creates a promotion, or edits or deletes the one in {@link #EXTRA_MEET}: its name, time and
 * one rule (spend so much, get so much off and/or free delivery).
 */
public class PromotionEditFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Key for the parcelable MeetEntity; leaving it out opens the screen in create mode.
     */
    public static final String EXTRA_MEET = "EXTRA_MEET";

    private PromotionPresenter presenter;
    /**
     * Null in create mode; it decides the title, whether delete is shown, and whether save creates
     * or updates.
     */
    private MeetEntity meet;
    private ItemEditTextView nameInput;
    private ItemEditTextView meetInput;
    private ItemEditTextView cashInput;
    private ItemSwitchView postageSwitch;
    private SelectTimeFragment selectTimeFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new PromotionPresenter(getContext());
        // Called before any of the presenter's create, update or delete requests are built.
        presenter.initMeetService();
        if (getArguments() != null) {
            meet = getArguments().getParcelable(EXTRA_MEET);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.plugin_promotion_edit, container, false);
        selectTimeFragment = new SelectTimeFragment();
        // Placed through the child fragment manager, so the time picker lives and goes with this
        // fragment.
        getChildFragmentManager().beginTransaction().replace(R.id.plugin_promotion_time, selectTimeFragment).commit();
        nameInput = (ItemEditTextView) view.findViewById(R.id.plugin_promotion_name);
        meetInput = (ItemEditTextView) view.findViewById(R.id.plugin_promotion_meet);
        cashInput = (ItemEditTextView) view.findViewById(R.id.plugin_promotion_cash);
        postageSwitch = (ItemSwitchView) view.findViewById(R.id.plugin_promotion_postage);
        view.findViewById(R.id.plugin_promotion_save).setOnClickListener(this);
        View deleteButton = view.findViewById(R.id.plugin_promotion_delete);
        deleteButton.setOnClickListener(this);
        setTitle(meet == null ? R.string.promotion_add : R.string.promotion_edit);
        if (meet != null) {
            // The only place the delete button is made visible, so the delete handler always runs
            // with a non-null meet.
            deleteButton.setVisibility(View.VISIBLE);
            nameInput.setText(meet.name);
            selectTimeFragment.setStartTime(meet.startTime);
            selectTimeFragment.setEndTime(meet.endTime);
            // Only the first rule is shown. If the list is null or empty, the amount fields and
            // switch keep their defaults.
            if (meet.preferentials != null && !meet.preferentials.isEmpty()) {
                Preferential preferential = meet.preferentials.get(0);
                meetInput.setText(preferential.getMeet());
                cashInput.setText(preferential.getCash());
                postageSwitch.setSwitchChecked(preferential.postFree);
            }
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.plugin_promotion_save) {
            save();
        } else if (v.getId() == R.id.plugin_promotion_delete) {
            DialogUtil.showCancelDialog(getContext(), R.string.plugin_activity_delete_confirm, R.string.delete, new DialogUtil.OnClickListener() {
                @Override
                public void onClick() {
                    submit(presenter.deleteMeet(String.valueOf(meet.promotionId)), R.string.operate_success);
                }
            }, true);
        }
    }

    private void save() {
        // The times come back as strings; an empty one stops the save with its own message.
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
        // The end must come after the start, compared with minute precision in the "yyyy-MM-dd
        // HH:mm" pattern.
        if (!DateUtil.isBefore(start, end, "yyyy-MM-dd HH:mm")) {
            ToastUtil.showToastWithResId(getContext(), R.string.end_time_notice);
            return;
        }
        Preferential preferential = new Preferential();
        preferential.setMeet(amount(meetInput));
        preferential.setCash(amount(cashInput));
        preferential.postFree = postageSwitch.isSwitchChecked();
        // The server takes the rules as a JSON array; here it always holds exactly one rule,
        // giving text of the form "[{...}]".
        String rules = "[" + preferential.toJsonString() + "]";
        // Create mode sends no id; update sends promotionId as a string, and each shows its own
        // success text.
        if (meet == null) {
            submit(presenter.createMeet(nameInput.getText(), DateUtil.expandToSeconds(start), DateUtil.expandToSeconds(end),
                    MeetEntity.PREFERENCE_TYPE_SINGLE, rules), R.string.create_success);
        } else {
            submit(presenter.updateMeet(String.valueOf(meet.promotionId), nameInput.getText(), DateUtil.expandToSeconds(start),
                    DateUtil.expandToSeconds(end), MeetEntity.PREFERENCE_TYPE_SINGLE, rules), R.string.edit_success);
        }
    }

    private static String amount(ItemEditTextView input) {
        // The field's text is passed through DigitUtil.parse and turned back into a string before
        // going into the rule.
        return String.valueOf(DigitUtil.parse(input.getText()));
    }

    private void submit(Observable<?> request, final int doneText) {
        // The loading dialog appears when the request is subscribed. doOnTerminate hides it on
        // either completion or error.
        request.doOnSubscribe(new Action0() {
            @Override
            public void call() {
                showLoadingDialog();
            }
        }).doOnTerminate(new Action0() {
            @Override
            public void call() {
                hideLoadingDialog();
            }
        }).subscribe(new ToastSubscriber<Object>(getContext()) {
            @Override
            public void onNext(Object result) {
                // Success is signalled from onNext; a failed request leaves the screen open with
                // its input intact.
                ToastUtil.showToastWithResId(getContext(), doneText);
                // Posted before the activity finishes, so any list that listens for it can reload.
                EventUtils.post(new PromotionListUpdateEvent());
                finishActivity();
            }
        });
    }
}
