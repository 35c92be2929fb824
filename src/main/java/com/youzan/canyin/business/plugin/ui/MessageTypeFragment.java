/*
 * Edits one message type's settings and hands the saved type back to the home page as the activity
 * result. The presenter gets the type from the argument and fills the page through showSettings.
 * The start and end hours live in two fields that the hour pickers and showSettings write, and a
 * save sends them to the presenter together with the switch state. Once the presenter reports the
 * save, the type goes into the result intent and the activity finishes.
 */
package com.youzan.canyin.business.plugin.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youzan.canyin.business.plugin.R;
import com.youzan.canyin.business.plugin.common.contract.MessageTypeContract;
import com.youzan.canyin.business.plugin.common.model.MessageTypeModel;
import com.youzan.canyin.business.plugin.common.presenter.MessageTypePresenter;
import com.youzan.canyin.core.base.fragment.BaseFragment;
import com.youzan.mobile.zui.item.ItemButtonView;
import com.youzan.mobile.zui.item.ItemSwitchView;

/**
 * One message type's settings (argument {@link MessageMainFragment#EXTRA_MESSAGE_TYPE}): its
 * text, whether it is sent, and the hours of the day in which it is sent. A save hands the type
 * back to the home as the result.
 */
public class MessageTypeFragment extends BaseFragment implements MessageTypeContract.View, View.OnClickListener {

    /**
     * The picker offers HOURS + 1 entries, from 00:00 through 24:00, so the end of the day can be
     * picked.
     */
    private static final int HOURS = 24;

    private MessageTypeContract.Presenter presenter;
    private TextView title;
    private TextView content;
    private ItemSwitchView sendSwitch;
    private ItemButtonView startRow;
    private ItemButtonView endRow;
    /**
     * Whole hours from 0 to 24, equal to the picker's list index; they are kept here so a save
     * sends what the rows show.
     */
    private int startHour;
    private int endHour;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MessageTypeModel type = getArguments() == null ? null
                : (MessageTypeModel) getArguments().getParcelable(MessageMainFragment.EXTRA_MESSAGE_TYPE);
        // A missing argument gives the presenter a null type. The returned object is not kept; the
        // field is filled through setPresenter.
        new MessageTypePresenter(this, type);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.plugin_message_type, container, false);
        title = (TextView) view.findViewById(R.id.plugin_message_type_title);
        content = (TextView) view.findViewById(R.id.plugin_message_type_content);
        sendSwitch = (ItemSwitchView) view.findViewById(R.id.plugin_message_type_switch);
        startRow = (ItemButtonView) view.findViewById(R.id.plugin_message_type_start);
        endRow = (ItemButtonView) view.findViewById(R.id.plugin_message_type_end);
        startRow.setOnClickListener(this);
        endRow.setOnClickListener(this);
        view.findViewById(R.id.plugin_message_type_save).setOnClickListener(this);
        setTitle(R.string.plugin_message_type_title);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, because showSettings writes into the views.
        presenter.loadMessageType();
    }

    @Override
    public void onClick(View v) {
        // The rows are told apart by identity, and the boolean tells pickHour which field to set.
        if (v == startRow || v == endRow) {
            pickHour(v == startRow);
        } else if (v.getId() == R.id.plugin_message_type_save) {
            // The switch state is sent even when the switch is hidden, as it is for a free type.
            presenter.saveSettings(sendSwitch.isSwitchChecked(), startHour, endHour);
        }
    }

    private void pickHour(final boolean start) {
        // Index i holds hour(i), so the clicked position is the hour itself: position 7 is 07:00
        // and gives hour 7.
        String[] hours = new String[HOURS + 1];
        for (int i = 0; i <= HOURS; i++) {
            hours[i] = hour(i);
        }
        new AlertDialog.Builder(getContext())
                .setTitle(start ? R.string.start_time : R.string.end_time)
                .setItems(hours, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the chosen end changes; showHours then redraws both rows from the
                        // two fields.
                        if (start) {
                            startHour = which;
                        } else {
                            endHour = which;
                        }
                        showHours();
                    }
                })
                .show();
    }

    private static String hour(int hour) {
        // Pads to two digits: 7 gives 07:00 and 24 gives 24:00.
        return String.format("%02d:00", hour);
    }

    private void showHours() {
        startRow.setText(hour(startHour));
        endRow.setText(hour(endHour));
    }

    /**
     * Called with the type's name, whether it is sent, its text, whether it is not free (the
     * switch shows then), whether its time is set, and its first and last hour.
     */
    @Override
    public void showSettings(String name, boolean open, String text, boolean paid, boolean timeSet, int start, int end) {
        title.setText(name);
        content.setText(text);
        // The switch is set even when it is hidden, so a save still sends the state that was
        // loaded.
        sendSwitch.setSwitchChecked(open);
        sendSwitch.setVisibility(paid ? View.VISIBLE : View.GONE);
        // The hours are stored in the fields as well as shown, so a save without picking sends the
        // loaded hours.
        startHour = start;
        endHour = end;
        showHours();
    }

    @Override
    public void showSwitch(boolean open) {
        // Changes only the switch; the hours and texts stay as they are.
        sendSwitch.setSwitchChecked(open);
    }

    /**
     * Called with the type once its settings are saved.
     */
    @Override
    public void onSettingsSaved(MessageTypeModel type) {
        // Uses the same key that MessageMainFragment reads in onActivityResult, with RESULT_OK, so
        // the home rebinds the row of this type.
        getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra(MessageMainFragment.EXTRA_MESSAGE_TYPE, type));
        finishActivity();
    }

    @Override
    public void showProgress() {
        showLoadingDialog();
    }

    @Override
    public void hideProgress() {
        hideLoadingDialog();
    }

    @Override
    public Context getViewContext() {
        return getContext();
    }

    @Override
    public void setPresenter(MessageTypeContract.Presenter presenter) {
        this.presenter = presenter;
    }
}
