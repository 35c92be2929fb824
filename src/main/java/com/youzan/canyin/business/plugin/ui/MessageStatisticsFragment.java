/*
 * Shows the message sending statistics that the presenter loads once the view exists. The total,
 * successful and failed counts, plus one row per push type, are filled by showStatistics. The
 * export button opens the export page in its own hosted activity, with no result expected.
 */
package com.youzan.canyin.business.plugin.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youzan.canyin.business.plugin.R;
import com.youzan.canyin.business.plugin.common.contract.MessageStatisticsContract;
import com.youzan.canyin.business.plugin.common.model.MessagePushModel;
import com.youzan.canyin.business.plugin.common.presenter.MessageStatisticsPresenter;
import com.youzan.canyin.common.activity.CommonFragmentActivityHandler;
import com.youzan.canyin.core.base.fragment.BaseFragment;
import com.youzan.mobile.zui.item.ItemButtonView;

import java.util.List;

/**
 * The messages sent in the last seven days: the total, the successful and the failed ones, and
 * the number of each type; the export sends the records by e-mail ({@link MessageExportFragment}).
 */
public class MessageStatisticsFragment extends BaseFragment implements MessageStatisticsContract.View {

    /**
     * Set through setPresenter during onCreate; it must be set before onViewCreated calls it.
     */
    private MessageStatisticsContract.Presenter presenter;
    private TextView total;
    private TextView success;
    private TextView failed;
    private LinearLayout typeList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The returned object is not kept; only setPresenter fills the field.
        new MessageStatisticsPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.plugin_message_statistics, container, false);
        total = (TextView) view.findViewById(R.id.plugin_message_statistics_total);
        success = (TextView) view.findViewById(R.id.plugin_message_statistics_success);
        failed = (TextView) view.findViewById(R.id.plugin_message_statistics_failed);
        typeList = (LinearLayout) view.findViewById(R.id.plugin_message_statistics_types);
        view.findViewById(R.id.plugin_message_statistics_export).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonFragmentActivityHandler.newBuilder(MessageExportFragment.class).start(getContext());
            }
        });
        setTitle(R.string.plugin_message_statistics);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so the text views and list exist when showStatistics is called.
        presenter.loadStatistics();
    }

    @Override
    public void showStatistics(String number, String allSuccess, String allFailed, List<MessagePushModel.PushType> pushTypes) {
        // Each count arrives as a string and is placed into its own format resource.
        total.setText(getString(R.string.plugin_message_statistics_total, number));
        success.setText(getString(R.string.plugin_message_statistics_success, allSuccess));
        failed.setText(getString(R.string.plugin_message_statistics_failed, allFailed));
        // Old rows go before the null check, so a null type list still clears the rows from an
        // earlier load.
        typeList.removeAllViews();
        if (pushTypes == null) {
            return;
        }
        // Every row gets the same fixed height from a dimension resource.
        int height = getResources().getDimensionPixelSize(R.dimen.plugin_row_height);
        for (MessagePushModel.PushType type : pushTypes) {
            ItemButtonView row = new ItemButtonView(getContext());
            row.setTitle(type.name);
            // Uses the same format resource as the top-up page's message count, filled with this
            // type's total.
            row.setText(getString(R.string.marketing_message_top_up_strip, type.total));
            // The rows have no click listener, so the arrow that suggests a further page is
            // hidden.
            row.setRightArrowVisibility(false);
            typeList.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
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
    public void setPresenter(MessageStatisticsContract.Presenter presenter) {
        this.presenter = presenter;
    }
}
