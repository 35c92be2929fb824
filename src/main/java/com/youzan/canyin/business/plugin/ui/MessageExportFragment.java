/*
 * Lets the user pick a time span and an e-mail address for exporting message records, and leaves
 * the checks and the sending to the presenter. Clicks on the start and end rows, the 7-day and
 * 30-day shortcuts and the send button all go to the presenter. The presenter writes the span back
 * through showDateRange and reads the address through getEmail. It is set through setPresenter
 * during onCreate, and is first asked for a default end time once the rows exist.
 */
package com.youzan.canyin.business.plugin.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.youzan.canyin.business.plugin.R;
import com.youzan.canyin.business.plugin.common.contract.MessageExportContract;
import com.youzan.canyin.business.plugin.common.presenter.MessageExportPresenter;
import com.youzan.canyin.core.base.fragment.BaseFragment;
import com.youzan.canyin.core.utils.DateUtil;
import com.youzan.mobile.zui.item.ItemButtonView;
import com.youzan.mobile.zui.item.ItemEditTextView;

import java.util.Calendar;

/**
 * Sends the message records of a time span (the last 7 or 30 days, or picked; at most three
 * months, up to now) to an e-mail address. {@link MessageExportPresenter} checks and sends it.
 */
public class MessageExportFragment extends BaseFragment implements MessageExportContract.View, View.OnClickListener {

    /**
     * Minute precision for both rows, so a span shown here never carries seconds.
     */
    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm";

    private MessageExportContract.Presenter presenter;
    private ItemButtonView startRow;
    private ItemButtonView endRow;
    private ItemEditTextView emailInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The returned object is not kept; the field is filled through setPresenter, and every
        // later presenter call depends on that having happened here.
        new MessageExportPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.plugin_message_export, container, false);
        startRow = (ItemButtonView) view.findViewById(R.id.plugin_message_export_start);
        endRow = (ItemButtonView) view.findViewById(R.id.plugin_message_export_end);
        emailInput = (ItemEditTextView) view.findViewById(R.id.plugin_message_export_email);
        startRow.setOnClickListener(this);
        endRow.setOnClickListener(this);
        view.findViewById(R.id.plugin_message_export_week).setOnClickListener(this);
        view.findViewById(R.id.plugin_message_export_month).setOnClickListener(this);
        view.findViewById(R.id.plugin_message_export_send).setOnClickListener(this);
        setTitle(R.string.plugin_message_export);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so the rows that showDateRange writes to already exist when the
        // presenter replies.
        presenter.initEndTime();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // One listener serves all five clickable views, told apart by id; a view with any other id
        // does nothing.
        if (id == R.id.plugin_message_export_start) {
            presenter.selectStartDate();
        } else if (id == R.id.plugin_message_export_end) {
            presenter.selectEndDate();
        } else if (id == R.id.plugin_message_export_week) {
            // The shortcuts pass only a day count, 7 here and 30 below, and the presenter works
            // out the span from it.
            presenter.selectLastDays(7);
        } else if (id == R.id.plugin_message_export_month) {
            presenter.selectLastDays(30);
        } else if (id == R.id.plugin_message_export_send) {
            presenter.exportMessages();
        }
    }

    /**
     * Called when a picked time is confirmed, before the presenter checks it; the rows show it
     * once it is taken.
     */
    @Override
    public void onTimePicked() {
    }

    /**
     * A null end of the span is left as it is.
     */
    @Override
    public void showDateRange(Calendar start, Calendar end) {
        // Each end is written on its own, so the presenter can update one row by passing null for
        // the other.
        if (start != null) {
            startRow.setText(DateUtil.formatTimestamp(TIME_FORMAT, start.getTimeInMillis()));
        }
        if (end != null) {
            endRow.setText(DateUtil.formatTimestamp(TIME_FORMAT, end.getTimeInMillis()));
        }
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
    public String getEmail() {
        // Surrounding spaces are dropped, so an input of only spaces reaches the presenter as an
        // empty string.
        return emailInput.getText().trim();
    }

    @Override
    public Context getViewContext() {
        return getContext();
    }

    @Override
    public void setPresenter(MessageExportContract.Presenter presenter) {
        this.presenter = presenter;
    }
}
