/*
 * Base class for plug-in list screens. onCreateView inflates the layout and sets list and
 * createButton. Subclasses call it first, then setAdapter and setCreateButton, which both depend
 * on those fields. confirm wraps a remote end or delete in a confirmation dialog and posts the
 * given event once the server answers.
 */
package com.youzan.canyin.business.plugin.ui;

import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.youzan.canyin.business.plugin.R;
import com.youzan.canyin.common.remote.response.common.BooleanCommonResponse;
import com.youzan.canyin.core.base.fragment.BaseFragment;
import com.youzan.canyin.core.remote.rx.subscriber.ToastSubscriber;
import com.youzan.canyin.core.remote.rx.transformer.RemoteTransformerWrapper;
import com.youzan.canyin.core.utils.DialogUtil;
import com.youzan.canyin.core.utils.EventUtils;
import com.youzan.titan.TitanAdapter;
import com.youzan.titan.TitanRecyclerView;

import retrofit2.Response;
import rx.Observable;

/**
 * Base of the marketing plug-ins' list screens: the list, its text when empty, a button below it
 * that creates an activity, and the confirmed end or delete of one.
 */
public abstract class PluginListFragment extends BaseFragment {

    /**
     * Null until onCreateView runs; the setters below must not be called before that.
     */
    protected TitanRecyclerView list;
    /**
     * Protected so subclasses can hide it, for example when the shop already has its activity.
     */
    protected Button createButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.plugin_list, container, false);
        list = (TitanRecyclerView) view.findViewById(R.id.plugin_list);
        // A vertical LinearLayoutManager, so items stack one per row.
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        createButton = (Button) view.findViewById(R.id.plugin_list_create);
        return view;
    }

    protected void setAdapter(TitanAdapter<?> adapter, @StringRes int emptyText) {
        // Inflated against the list for layout params only, without attaching it; the adapter
        // shows it when it has no items.
        TextView empty = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.plugin_list_empty, list, false);
        empty.setText(emptyText);
        adapter.setEmptyView(empty);
        list.setAdapter(adapter);
    }

    protected void setCreateButton(@StringRes int text, View.OnClickListener listener) {
        createButton.setText(text);
        createButton.setOnClickListener(listener);
        // Always made visible here; a subclass that wants it hidden must hide it afterwards.
        createButton.setVisibility(View.VISIBLE);
    }

    /**
     * Asks to confirm the end or delete of the shop's activity, sends it, and then posts the list's
     * update event, on which the list loads again.
     */
    protected void confirm(@StringRes int message, final Observable<Response<BooleanCommonResponse>> request,
                           final Object updateEvent) {
        DialogUtil.showCancelDialog(getContext(), message, R.string.plugin_confirm, new DialogUtil.OnClickListener() {
            @Override
            public void onClick() {
                // The request is only subscribed here, inside the positive button's handler, so
                // cancelling the dialog sends nothing.
                request.compose(new RemoteTransformerWrapper<BooleanCommonResponse>(getContext()))
                        .subscribe(new ToastSubscriber<BooleanCommonResponse>(getContext()) {
                            @Override
                            public void onNext(BooleanCommonResponse response) {
                                // Posted only from onNext, so a request that fails never triggers
                                // the reload.
                                EventUtils.post(updateEvent);
                            }
                        });
            }
        }, true);
    }
}
