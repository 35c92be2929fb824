package com.youzan.canyin.business.goods.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.youzan.canyin.business.goods.R;
import com.youzan.canyin.business.goods.implement.MultiOpListInterface;

/**
 * Bottom bar of a goods list in multi-choose mode: check all, on shelf, off shelf, delete and
 * finish. Shown by {@link #attach}, which turns the list's multi mode on; finishing is left to
 * the list, which calls {@link #detach}.
 */
public class MultiOpBottomView extends FrameLayout implements View.OnClickListener {

    private MultiOpListInterface listInterface;
    private TextView checkedCount;

    public MultiOpBottomView(Context context) {
        super(context);
        init();
    }

    public MultiOpBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_goods_multi_op_bar, this);
        checkedCount = (TextView) findViewById(R.id.multi_op_checked_count);
        findViewById(R.id.multi_op_all).setOnClickListener(this);
        findViewById(R.id.multi_op_up_shelf).setOnClickListener(this);
        findViewById(R.id.multi_op_down_shelf).setOnClickListener(this);
        findViewById(R.id.multi_op_delete).setOnClickListener(this);
        findViewById(R.id.multi_op_finish).setOnClickListener(this);
        setVisibility(GONE);
    }

    public void attach(MultiOpListInterface listInterface) {
        this.listInterface = listInterface;
        setVisibility(VISIBLE);
        listInterface.onMultiBarAdded(this);
        listInterface.onMultiOpModeChanged(true);
    }

    public void detach() {
        setVisibility(GONE);
        if (listInterface != null) {
            MultiOpListInterface old = listInterface;
            listInterface = null;
            old.onMultiOpModeChanged(false);
        }
    }

    public boolean isAttached() {
        return listInterface != null;
    }

    public void setCheckedCount(int count) {
        checkedCount.setText(getResources().getString(R.string.goods_multi_checked_count, count));
    }

    @Override
    public void onClick(View v) {
        if (listInterface == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.multi_op_all) {
            listInterface.onMultiBarAllCheckedBtnClicked(false);
        } else if (id == R.id.multi_op_finish) {
            listInterface.onMultiEditFinish();
        } else {
            listInterface.onMultiBarBtnClicked(id);
        }
    }
}
