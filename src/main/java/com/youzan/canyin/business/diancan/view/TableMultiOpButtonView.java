/*
 * Bottom bar for multi-select on tables, with a select-all toggle and three operation slots.
 * setPreviewMode and setDeleteMode reset the toggle and relabel the slots. Taps are forwarded to
 * the OnOpListener, which gets slot taps by layout id and returns the new selected count after
 * select-all. updateSelection lets the owner push the count and checkbox state back after
 * selections change elsewhere.
 */
package com.youzan.canyin.business.diancan.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.annotation.IdRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youzan.canyin.business.diancan.R;
import com.youzan.canyin.core.utils.ViewUtil;

/**
 * 多选模式时的下方多响应按钮区域
 */

public class TableMultiOpButtonView extends FrameLayout {

    private LinearLayout chooseAllLayout;
    private TextView chooseAllText;
    private CheckBox chooseAllCheckBox;

    private LinearLayout op1Layout;
    private ImageView op1Icon;
    private TextView op1Tag;

    private LinearLayout op2Layout;
    private ImageView op2Icon;
    private TextView op2Tag;

    private LinearLayout op3Layout;
    private ImageView op3Icon;
    private TextView op3Tag;

    /**
     * May be null; then taps change only this bar and nothing is forwarded.
     */
    private OnOpListener opListener;


    public TableMultiOpButtonView(Context context) {
        super(context);
        initViews();
    }

    public TableMultiOpButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TableMultiOpButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * The four-argument constructor exists only on API 21 and later; every constructor ends in
     * initViews.
     */
    @TargetApi(21)
    public TableMultiOpButtonView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews(){
        // The inflate helper attaches the layout to this view, so the lookups below search this.
        inflate(getContext(), R.layout.table_multi_op_button,this);
        chooseAllLayout = ViewUtil.findViewSafe(this, R.id.table_multi_op_layout);
        chooseAllText = ViewUtil.findViewSafe(this, R.id.table_multi_op_choose_all_text);
        chooseAllCheckBox = ViewUtil.findViewSafe(this, R.id.table_multi_op_choose_all_checkbox);

        op1Layout = ViewUtil.findViewSafe(this, R.id.table_multi_op_1);
        op1Icon = ViewUtil.findViewSafe(this, R.id.table_multi_op_1_icon);
        op1Tag = ViewUtil.findViewSafe(this, R.id.table_multi_op_1_tag);

        op2Layout = ViewUtil.findViewSafe(this, R.id.table_multi_op_2);
        op2Icon = ViewUtil.findViewSafe(this, R.id.table_multi_op_2_icon);
        op2Tag = ViewUtil.findViewSafe(this, R.id.table_multi_op_2_tag);

        op3Layout = ViewUtil.findViewSafe(this, R.id.table_multi_op_3);
        op3Icon = ViewUtil.findViewSafe(this, R.id.table_multi_op_3_icon);
        op3Tag = ViewUtil.findViewSafe(this, R.id.table_multi_op_3_tag);

        chooseAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox is flipped first and the new state is passed on, so tapping a
                // checked box sends false. The count the listener returns becomes the label;
                // without a listener the box still flips but the label stays.
                boolean isChecked = chooseAllCheckBox.isChecked();
                chooseAllCheckBox.setChecked(!isChecked);
                if (opListener != null) {
                    setSelectedCount(opListener.onChooseAll(!isChecked));
                }
            }
        });
        op1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (opListener != null) {
                    // Each slot passes its own layout id, so one listener can tell the three
                    // apart; what op3 means depends on which mode was set last.
                    opListener.onOperationClicked(R.id.table_multi_op_1);
                }
            }
        });
        op2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (opListener != null) {
                    opListener.onOperationClicked(R.id.table_multi_op_2);
                }
            }
        });
        op3Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (opListener != null) {
                    opListener.onOperationClicked(R.id.table_multi_op_3);
                }
            }
        });
    }

    public void setSelectedCount(int count){
        // 0 shows the label without a number; 3 formats select_all_with_num with the text "3".
        if (count == 0) {
            chooseAllText.setText(R.string.select_all_without_num);
        } else {
            chooseAllText.setText(String.format(getContext().getString(R.string.select_all_with_num), String.valueOf(count)));
        }
    }

    /**
     * 刷新选中数和全选checkbox状态
     *
     * @param length 总数
     * @param selectCount 选中数
     */
    public void updateSelection(int length, int selectCount) {
        setSelectedCount(selectCount);
        // The box is checked only when the counts are equal: 5 of 5 checks it, 4 of 5 clears it,
        // and 0 of 0 also checks it.
        chooseAllCheckBox.setChecked(selectCount == length);
    }

    /**
     * 设置对应操作响应监听
     * @param opListener 操作监听
     */
    public void setOnOpListener(OnOpListener opListener) {
        this.opListener = opListener;
    }

    /**
     * Preview mode clears the select-all state and shows all three slots as preview, save to phone
     * and send by email.
     */
    public void setPreviewMode(){
        chooseAllCheckBox.setChecked(false);
        chooseAllText.setText(R.string.select_all_without_num);

        op1Layout.setVisibility(VISIBLE);
        op2Layout.setVisibility(VISIBLE);
        op3Layout.setVisibility(VISIBLE);

        op1Icon.setImageResource(R.drawable.ic_preview);
        op2Icon.setImageResource(R.drawable.ic_save_mobile);
        op3Icon.setImageResource(R.drawable.ic_send_email);

        op1Tag.setText(R.string.qrcode_preview);
        op2Tag.setText(R.string.qrcode_save_to_mobile);
        op3Tag.setText(R.string.qrcode_send_to_email);
    }

    /**
     * Delete mode hides the first two slots and turns op3 into delete; setPreviewMode makes them
     * visible again.
     */
    public void setDeleteMode(){
        chooseAllCheckBox.setChecked(false);
        chooseAllText.setText(R.string.select_all_without_num);

        op1Layout.setVisibility(GONE);
        op2Layout.setVisibility(GONE);
        op3Layout.setVisibility(VISIBLE);

        op3Icon.setImageResource(R.drawable.ic_delete);
        op3Tag.setText(R.string.delete);
    }


    /**
     * onChooseAll gets the checkbox state after the flip; onOperationClicked gets the id of the
     * tapped slot's layout.
     */
    public interface OnOpListener{
        /**
         * 全选按钮点击后事件
         * @param isChecked 全选按钮是否选中(如果为true，应该更新选中状态)
         *
         * @return 更新后的选中数量
         */
        int onChooseAll(boolean isChecked);
        void onOperationClicked(@IdRes int id);
    }
}
