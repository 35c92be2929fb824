/*
 * Shows the message top-up records as a paged list built on PluginListFragment. The presenter
 * loads the first page after the view exists, and further pages when the list asks for more.
 * showRecords replaces the adapter's data and appendRecords adds to its end. Both also pass on
 * whether more pages may follow.
 */
package com.youzan.canyin.business.plugin.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.youzan.canyin.business.plugin.R;
import com.youzan.canyin.business.plugin.common.contract.MessageTopUpRecordContract;
import com.youzan.canyin.business.plugin.common.model.TopUpEntity;
import com.youzan.canyin.business.plugin.common.presenter.MessageTopUpRecordPresenter;
import com.youzan.titan.QuickAdapter;
import com.youzan.titan.TitanRecyclerView;
import com.youzan.titan.holder.AutoViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The message top-up records, paged: how each was paid, the messages and price, and its time.
 */
public class MessageTopUpRecordFragment extends PluginListFragment implements MessageTopUpRecordContract.View {

    /**
     * Set through setPresenter during onCreate; it must be set before the first load.
     */
    private MessageTopUpRecordContract.Presenter presenter;
    private QuickAdapter<TopUpEntity> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The returned object is not kept; only setPresenter fills the field.
        new MessageTopUpRecordPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view is built first; the adapter and the load-more listener are attached to
        // its list afterwards.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Starts with an empty list; rows appear only once showRecords hands data to the adapter.
        adapter = new QuickAdapter<TopUpEntity>(R.layout.plugin_message_record_item, new ArrayList<TopUpEntity>()) {
            @Override
            public void convert(AutoViewHolder holder, int position, TopUpEntity item) {
                holder.b(R.id.plugin_message_record_type).setText(item.getTypeName());
                // The count and the price go through format resources shared with other message
                // pages.
                holder.b(R.id.plugin_message_record_num).setText(getString(R.string.marketing_message_top_up_strip, item.num));
                holder.b(R.id.plugin_message_record_price).setText(getString(R.string.marketing_message_service_message_price, item.getPrice()));
                // The time is shown as the server's string, without reformatting.
                holder.b(R.id.plugin_message_record_time).setText(item.time);
            }
        };
        // The resource is the text shown when the list has no records.
        setAdapter(adapter, R.string.plugin_message_records_empty);
        list.setOnLoadMoreListener(new TitanRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Each load-more request is answered through appendRecords.
                presenter.loadMoreRecords();
            }
        });
        setTitle(R.string.plugin_message_records);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first page replaces whatever the adapter holds, through showRecords.
        presenter.loadRecords();
    }

    /**
     * The flag tells whether the page was full, so that more may follow.
     */
    @Override
    public void showRecords(List<TopUpEntity> records, boolean full) {
        // Replaces all rows, so a reload starts from the first page again.
        adapter.setData(records);
        list.setHasMore(full);
    }

    @Override
    public void appendRecords(List<TopUpEntity> records, boolean full) {
        // Adds after the existing rows; a page that is not full sets the flag to false, so no
        // further page is expected.
        adapter.addDataEnd(records);
        list.setHasMore(full);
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
    public void setPresenter(MessageTopUpRecordContract.Presenter presenter) {
        this.presenter = presenter;
    }
}
