/*
 * A transaction detail panel that a caller fills in through one setter per row. The constructor
 * inflates the layout without attaching it, caches each TextView, then adds the inflated root as
 * the only child. The setters only write to those cached views, so after construction they can be
 * called in any order and more than once. The item-name row can be hidden as a whole, and the
 * order-number title swaps one known label for a resource string.
 */
package com.youzan.canyin.business.asset.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youzan.canyin.business.asset.R;

public class TransactionDetailLayout extends LinearLayout {

    /**
     * Kept for setOrderNoTitleText, which compares its input against a string resource.
     */
    private Context context;
    private LayoutInflater inflater;
    private TextView moneyView;
    private TextView moneyTitleView;
    private TextView fromToView;
    private TextView statusView;
    private TextView startTimeView;
    private TextView finishTimeView;
    private TextView payTypeView;
    private TextView orderNoView;
    private TextView orderNoTitleView;
    private TextView itemNameView;
    private View itemNameLayout;

    public TransactionDetailLayout(Context context) {
        super(context);

        this.context = context;
        inflater = LayoutInflater.from(this.context);
        // attachToRoot is false, so the views are looked up on transactionView and the root is
        // attached only by the addView call at the end. Without that call, nothing would be
        // displayed.
        View transactionView = inflater.inflate(R.layout.transaction_detail_layout, this, false);

        moneyTitleView = (TextView) transactionView.findViewById(R.id.transaction_detail_money_title);
        moneyView = (TextView) transactionView.findViewById(R.id.transaction_detail_money);
        fromToView = (TextView) transactionView.findViewById(R.id.transaction_detail_from_to);
        statusView = (TextView) transactionView.findViewById(R.id.transaction_detail_status);
        startTimeView = (TextView) transactionView.findViewById(R.id.transaction_detail_start_time);
        finishTimeView = (TextView) transactionView.findViewById(R.id.transaction_detail_finish_time);
        payTypeView = (TextView) transactionView.findViewById(R.id.transaction_detail_pay_type);
        orderNoView = (TextView) transactionView.findViewById(R.id.transaction_detail_order_no);
        orderNoTitleView = (TextView) transactionView.findViewById(R.id.transaction_detail_order_no_title);
        itemNameView = (TextView) transactionView.findViewById(R.id.transaction_detail_item_name);
        itemNameLayout = transactionView.findViewById(R.id.transaction_detail_item_name_layout);

        addView(transactionView);
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden item-name row takes up no space in the panel.
     */
    public void setItemNameLayoutVisibility(boolean visible) {
        if (visible) {
            itemNameLayout.setVisibility(VISIBLE);
        } else {
            itemNameLayout.setVisibility(GONE);
        }
    }

    public void setMoneyTitleText(String text) {
        moneyTitleView.setText(text);
    }

    public void setMoneyText(String text) {
        moneyView.setText(text);
    }

    /**
     * Expects a resolved color value, not a color resource id, because it is passed straight to
     * setTextColor(int).
     */
    public void setMoneyTextColor(int color) {
        moneyView.setTextColor(color);
    }

    public void setTransFromToText(String text) {
        fromToView.setText(text);
    }

    public void setTransStatusText(String text) {
        statusView.setText(text);
    }

    public void setStartTimeText(String text) {
        startTimeView.setText(text);
    }

    public void setFinishTimeText(String text) {
        finishTimeView.setText(text);
    }

    public void setPayTypeText(String text) {
        payTypeView.setText(text);
    }

    public void setOrderNoText(String text) {
        orderNoView.setText(text);
    }

    public void setItemNameText(String text) {
        itemNameView.setText(text);
    }

    /**
     * The input is trimmed before the comparison, so the known label still matches with spaces
     * around it and is replaced by the transaction_detail_order_no resource. Any other text is
     * shown as given, and a null text throws a NullPointerException at trim.
     */
    public void setOrderNoTitleText(String text) {
        if (text.trim().equals(context.getString(R.string.transaction_detail_order_no_compare))) {
            orderNoTitleView.setText(R.string.transaction_detail_order_no);
        } else {
            orderNoTitleView.setText(text);
        }
    }
}
