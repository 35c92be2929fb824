/*
 * Shows the SMS marketing home and routes its taps. The top-up button asks the presenter, which
 * answers through showTopUp. The statistics row opens its page directly. Every other clicked view
 * is taken as a type row whose tag holds its MessageTypeModel. Loading starts in onViewCreated,
 * and the presenter fills the page through showShop, showStock and showMessageTypes. The type rows
 * are built as children of typeList in the same order as the types list, and that shared index
 * lets a saved type coming back from its settings page be rebound in place.
 */
package com.youzan.canyin.business.plugin.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youzan.canyin.business.plugin.R;
import com.youzan.canyin.business.plugin.common.contract.MessageMainContract;
import com.youzan.canyin.business.plugin.common.model.MessageTypeModel;
import com.youzan.canyin.business.plugin.common.presenter.MessageMainPresenter;
import com.youzan.canyin.business.plugin.common.remote.response.MessageMainInfoResponse;
import com.youzan.canyin.common.activity.CommonFragmentActivityHandler;
import com.youzan.canyin.core.base.fragment.BaseFragment;
import com.youzan.mobile.zui.item.ItemButtonView;
import com.youzan.yzimg.YzImgView;

import java.util.ArrayList;
import java.util.List;

/**
 * The SMS marketing home: the shop, the messages left (with the top-up), the sending statistics,
 * and the shop's message types, each opening its settings ({@link MessageTypeFragment}).
 * {@link MessageMainPresenter} drives it.
 */
public class MessageMainFragment extends BaseFragment implements MessageMainContract.View, View.OnClickListener {

    /**
     * Key for both the argument that opens a type's settings page and the extra that the page
     * returns on save, so both sides must use this one constant.
     */
    public static final String EXTRA_MESSAGE_TYPE = "message_type_item_key";

    /**
     * Request codes that tell onActivityResult which page is returning.
     */
    private static final int REQUEST_TYPE = 1;
    private static final int REQUEST_TOP_UP = 2;

    private MessageMainContract.Presenter presenter;
    /**
     * Holds the same types, in the same order, as the rows in typeList; showMessageType relies on
     * index i matching child i.
     */
    private final List<MessageTypeModel> types = new ArrayList<>();
    private YzImgView shopLogo;
    private TextView shopName;
    private TextView stock;
    private LinearLayout typeList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The returned object is not kept; the field is filled through setPresenter before
        // onViewCreated needs it.
        new MessageMainPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.plugin_message_main, container, false);
        shopLogo = (YzImgView) view.findViewById(R.id.plugin_message_shop_logo);
        shopName = (TextView) view.findViewById(R.id.plugin_message_shop_name);
        stock = (TextView) view.findViewById(R.id.plugin_message_stock);
        typeList = (LinearLayout) view.findViewById(R.id.plugin_message_types);
        view.findViewById(R.id.plugin_message_top_up).setOnClickListener(this);
        view.findViewById(R.id.plugin_message_statistics).setOnClickListener(this);
        setTitle(R.string.plugin_message_title);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.loadMessageTypes();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.plugin_message_top_up) {
            presenter.openTopUp();
        } else if (v.getId() == R.id.plugin_message_statistics) {
            // Statistics need nothing from this page, so they open without a request code or a
            // result.
            CommonFragmentActivityHandler.newBuilder(MessageStatisticsFragment.class).start(getContext());
        } else {
            // Any clicked view that is neither button is a type row, whose tag bindType set to its
            // MessageTypeModel; that model is passed to the settings page as a parcelable.
            CommonFragmentActivityHandler.newBuilder(MessageTypeFragment.class)
                    .putParcelable(EXTRA_MESSAGE_TYPE, (MessageTypeModel) v.getTag())
                    .startFragmentForResult(this, REQUEST_TYPE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A type result is used only when the page saved and returned data; going back without
        // saving changes nothing.
        if (requestCode == REQUEST_TYPE && resultCode == Activity.RESULT_OK && data != null) {
            presenter.handleTypeResult(data);
        } else if (requestCode == REQUEST_TOP_UP) {
            // The messages left after a top-up.
            presenter.loadMessageTypes();
        }
    }

    /**
     * The presenter passes false for the flag, with every list it loads.
     */
    @Override
    public void showMessageTypes(List<MessageTypeModel> list, boolean show) {
        // The list must not be null, since addAll would throw; an empty list leaves the page with
        // no type rows.
        types.clear();
        types.addAll(list);
        // Old rows are removed first, so a reload replaces the rows instead of adding more.
        typeList.removeAllViews();
        // Every row gets the same fixed height from a dimension resource, and the full width of
        // the list.
        int height = getResources().getDimensionPixelSize(R.dimen.plugin_row_height);
        for (MessageTypeModel type : types) {
            ItemButtonView row = new ItemButtonView(getContext());
            bindType(row, type);
            row.setOnClickListener(this);
            typeList.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
    }

    private void bindType(ItemButtonView row, MessageTypeModel type) {
        // The tag is what onClick reads back to know which type was tapped.
        row.setTag(type);
        row.setTitle(type.title);
        // Only an isOpen of exactly 1 shows as open; 0 or any other value shows as closed.
        row.setText(type.isOpen == 1 ? R.string.plugin_message_type_open : R.string.plugin_message_type_closed);
    }

    /**
     * Called with the number of messages left.
     */
    @Override
    public void showStock(String stockNum) {
        // The count arrives as a string and is placed into the resource's format text.
        stock.setText(getString(R.string.plugin_message_stock, stockNum));
    }

    /**
     * Called with the shop's name and logo.
     */
    @Override
    public void showShop(String name, String logo) {
        shopName.setText(name);
        shopLogo.loadUrl(logo);
    }

    /**
     * Called with a message type whose settings were saved.
     */
    @Override
    public void showMessageType(MessageTypeModel type) {
        // A null type, such as a result without the extra, leaves the rows as they are.
        if (type == null) {
            return;
        }
        // Matches by the type key, not by object identity, because the saved type is a new object
        // unpacked from the result intent.
        for (int i = 0; i < types.size(); i++) {
            // Every stored type must have a non-null key here; equals on a null key would throw.
            if (types.get(i).type.equals(type.type)) {
                types.set(i, type);
                // Rebinds child i, which holds only because showMessageTypes added one row per
                // type in list order.
                bindType((ItemButtonView) typeList.getChildAt(i), type);
            }
        }
    }

    /**
     * Called with the home information to top up from.
     */
    @Override
    public void showTopUp(MessageMainInfoResponse mainInfo) {
        // Opens the top-up page with the home information as its argument, and asks for a result
        // so onActivityResult can reload the stock afterwards.
        CommonFragmentActivityHandler.newBuilder(MessageTopUpFragment.class)
                .putParcelable(MessageTopUpFragment.EXTRA_MAIN_INFO, mainInfo)
                .startFragmentForResult(this, REQUEST_TOP_UP);
    }

    @Override
    public void showProgress() {
        // Shows the same loading dialog that hideLoading and hideProgress both close.
        showLoadingDialog();
    }

    /**
     * Called when a request ends.
     */
    @Override
    public void hideLoading() {
        hideLoadingDialog();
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
    public void setPresenter(MessageMainContract.Presenter presenter) {
        this.presenter = presenter;
    }
}
