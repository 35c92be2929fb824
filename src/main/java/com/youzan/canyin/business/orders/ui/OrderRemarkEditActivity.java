/*
 * Hosts OrderRemarkEditFragment to edit an order's seller memo and stops back navigation from
 * silently discarding edits. start() takes the order number and current memo from the OrderEntity
 * and fixes the type to TAKEAWAY. onCreate passes these three extras to the fragment. Both the
 * toolbar home button and the back key go through onBackPressed, which shows a notice dialog
 * instead of leaving when the fragment reports a changed comment.
 */
package com.youzan.canyin.business.orders.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.youzan.canyin.business.orders.R;
import com.youzan.canyin.business.orders.common.entity.OrderEntity;
import com.youzan.canyin.common.utils.DialogBuilder;
import com.youzan.canyin.core.base.activity.BackableActivity;

public class OrderRemarkEditActivity extends BackableActivity {
    private OrderRemarkEditFragment editFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.common_activity);
        setTitle(R.string.trades_comment);

        editFragment = OrderRemarkEditFragment.newInstance(
                getIntent().getStringExtra("EXTRA_ORDER_ID"),
                getIntent().getStringExtra("EXTRA_ORDER_COMMENT"),
                getIntent().getStringExtra("EXTRA_ORDER_TYPE")
        );

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.common_fragment_container, editFragment)
                .commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        // The assignment inside the condition sets handled to true for the home button, which is
        // routed through onBackPressed so it gets the same unsaved-change check.
        if (handled = (item.getItemId() == android.R.id.home)) {
            onBackPressed();
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    public void onBackPressed() {
        // Relies on editFragment, which onCreate sets, and on the fragment's comparison of the
        // current text with the original memo.
        if (editFragment.isCommentChanged()) {
            DialogBuilder.createBuilder(this).configureBackNotice(false).show();
        } else {
            super.onBackPressed();
        }
    }

    public static void start(Context context, OrderEntity order) {
        Intent intent = new Intent(context, OrderRemarkEditActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("EXTRA_ORDER_ID", order.fullOrderInfo.mainOrderInfo.orderNo);
        intent.putExtra("EXTRA_ORDER_COMMENT", order.fullOrderInfo.remarkInfo.sellerMemo);
        // The type is always TAKEAWAY from here, so the fragment saves through saveOrderMemo
        // rather than the DIANCAN path.
        intent.putExtra("EXTRA_ORDER_TYPE", "TAKEAWAY");
        context.startActivity(intent);
    }
}
