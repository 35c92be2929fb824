/*
 * Shows the message packages and the shop's balance, and buys a package after the user confirms.
 * The home information comes in as an argument and is handed to the presenter, which serves the
 * balance and the package list. Tapping a package asks the presenter whether the balance covers
 * its price. If it does, a confirmation dialog leads to the top-up; if not, a dialog offers the
 * balance's own top-up instead. The balance text is redrawn when the view is built and after every
 * request that ends through hideProgress.
 */
package com.youzan.canyin.business.plugin.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youzan.canyin.business.plugin.R;
import com.youzan.canyin.business.plugin.common.adapter.MessageTopUpAdapter;
import com.youzan.canyin.business.plugin.common.contract.MessageTopUpContract;
import com.youzan.canyin.business.plugin.common.model.MessageTopUpEntity;
import com.youzan.canyin.business.plugin.common.presenter.MessageTopUpPresenter;
import com.youzan.canyin.business.plugin.common.remote.response.MessageMainInfoResponse;
import com.youzan.canyin.common.activity.CommonFragmentActivityHandler;
import com.youzan.canyin.core.base.fragment.BaseFragment;
import com.youzan.canyin.core.utils.DialogUtil;
import com.youzan.titan.TitanRecyclerView;
import com.youzan.titan.internal.ItemClickSupport;

import java.util.List;

/**
 * Buys a message package (argument {@link #EXTRA_MAIN_INFO}, the home information with the
 * packages and the shop's balance) with the shop's balance, through the server's top-up; when the
 * balance is short it offers the balance's own top-up page. Links to the top-up records and the
 * packages' description.
 */
public class MessageTopUpFragment extends BaseFragment implements MessageTopUpContract.View, View.OnClickListener,
        ItemClickSupport.OnItemClickListener {

    /**
     * Argument key under which the home puts its MessageMainInfoResponse; the home must use this
     * constant.
     */
    public static final String EXTRA_MAIN_INFO = "message_main_info_key";

    private MessageTopUpContract.Presenter presenter;
    private MessageTopUpAdapter adapter;
    private TextView balance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments give the presenter a null home information rather than throwing here.
        MessageMainInfoResponse mainInfo = getArguments() == null ? null
                : (MessageMainInfoResponse) getArguments().getParcelable(EXTRA_MAIN_INFO);
        // The returned object is not kept; the field is filled through setPresenter before
        // onCreateView reads the balance.
        new MessageTopUpPresenter(this, mainInfo);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.plugin_message_top_up, container, false);
        balance = (TextView) view.findViewById(R.id.plugin_message_top_up_balance);
        TitanRecyclerView list = (TitanRecyclerView) view.findViewById(R.id.plugin_message_top_up_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new MessageTopUpAdapter();
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        view.findViewById(R.id.plugin_message_top_up_balance_top_up).setOnClickListener(this);
        view.findViewById(R.id.plugin_message_top_up_records).setOnClickListener(this);
        view.findViewById(R.id.plugin_message_top_up_help).setOnClickListener(this);
        setTitle(R.string.plugin_message_top_up);
        // Shows the balance at once from the home information, before any request, which needs the
        // presenter created in onCreate.
        showBalance();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The package list is loaded only once the list and adapter exist, because showTopUpList
        // writes into the adapter.
        presenter.loadTopUpList();
    }

    private void showBalance() {
        // The presenter gives the shop's balance in yuan.
        balance.setText(getString(R.string.plugin_message_balance, presenter.getBalance()));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.plugin_message_top_up_balance_top_up) {
            presenter.openBalanceTopUp();
        } else if (id == R.id.plugin_message_top_up_records) {
            CommonFragmentActivityHandler.newBuilder(MessageTopUpRecordFragment.class).start(getContext());
        } else if (id == R.id.plugin_message_top_up_help) {
            presenter.openPackageHelp();
        }
    }

    @Override
    public void onItemClick(RecyclerView parent, View view, int position, long id) {
        // Declared final so both dialog callbacks can use the package they were opened for.
        final MessageTopUpEntity item = adapter.getItem(position);
        // The package price decides which dialog shows: enough balance leads to the purchase, a
        // short balance leads to the balance top-up.
        if (presenter.isBalanceEnough(item.price)) {
            DialogUtil.showCancelableDialog(getContext(),
                    getString(R.string.plugin_message_top_up_confirm, item.getPrice(), item.num),
                    getString(R.string.confirm), new DialogUtil.OnClickListener() {
                        @Override
                        public void onClick() {
                            // Only the package id goes to the presenter; the price was already
                            // checked above.
                            presenter.topUp(item.id);
                        }
                    }, true);
        } else {
            DialogUtil.showCancelableDialog(getContext(), getString(R.string.plugin_message_balance_short),
                    getString(R.string.plugin_message_balance_top_up), new DialogUtil.OnClickListener() {
                        @Override
                        public void onClick() {
                            presenter.openBalanceTopUp();
                        }
                    }, true);
        }
    }

    @Override
    public void showTopUpList(List<MessageTopUpEntity> topUpList) {
        // Replaces the adapter's data with the loaded packages.
        adapter.setData(topUpList);
    }

    @Override
    public void showProgress() {
        showLoadingDialog();
    }

    /**
     * Called when a request ends; after a top-up the presenter has read the balance again.
     */
    @Override
    public void hideProgress() {
        hideLoadingDialog();
        // Reads the balance from the presenter again after every request, so a finished top-up
        // shows the reduced balance.
        showBalance();
    }

    @Override
    public Context getViewContext() {
        return getContext();
    }

    @Override
    public void setPresenter(MessageTopUpContract.Presenter presenter) {
        this.presenter = presenter;
    }
}
