/*
 * Lets staff choose how many diners sit at a table before ordering. A four-column grid offers 1 to
 * 7, and its eighth cell opens a dialog for typing a larger count. The table id and number come
 * from the fragment arguments, and a missing or non-positive id shows an error toast and finishes
 * the activity. Both the grid and the dialog lead to applyCustomerNumber, which hands the count to
 * MealNumberSelectPresenter. openOrdering then forwards the same table id and number to
 * DianCanWebFragment and closes this screen.
 */
package com.youzan.canyin.business.diancan.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.youzan.canyin.business.diancan.DiancanConstants;
import com.youzan.canyin.business.diancan.R;
import com.youzan.canyin.business.diancan.contract.MealNumberSelectContract;
import com.youzan.canyin.business.diancan.presenter.MealNumberSelectPresenter;
import com.youzan.canyin.common.activity.CommonFragmentActivityHandler;
import com.youzan.canyin.core.app.BaseApplication;
import com.youzan.canyin.core.base.fragment.BaseFragment;
import com.youzan.canyin.core.utils.CommonUtils;
import com.youzan.canyin.core.utils.DialogUtil;
import com.youzan.canyin.core.utils.ToastUtil;
import com.youzan.canyin.core.utils.ViewUtil;
import com.youzan.imagepicker.choosepic.GridSpacingItemDecoration;
import com.youzan.titan.TitanAdapter;
import com.youzan.titan.TitanRecyclerView;
import com.youzan.titan.internal.ItemClickSupport;

import java.util.ArrayList;
import java.util.List;

public class ConfirmCustomerNumberFragment extends BaseFragment implements MealNumberSelectContract.View {

    /**
     * Zero means no table was passed, and onCreate treats any value of 0 or below as invalid.
     */
    private long tableId = 0;

    private MealNumberSelectContract.Presenter presenter;
    private TitanRecyclerView tableGrid;
    private String tableNo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_customer_num);
        Bundle bundle = getArguments();
        if (bundle != null) {
            tableId = bundle.getLong("key_table_id");
            tableNo = bundle.getString("key_table_no");
        }
        // The check runs after the arguments are read, so a missing bundle and a missing key
        // (getLong returns 0) both end up here.
        if (tableId <= 0) {
            ToastUtil.showToast(R.string.error_data);
            finishActivity();
        }
        // The presenter gets the table id at construction, so selectMealNumber only needs the
        // count.
        setPresenter(new MealNumberSelectPresenter(this, tableId));

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_confirm_customer_num, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tableGrid = (TitanRecyclerView) view.findViewById(R.id.table_grid);
        // These are eight placeholder items. showItemView builds each label from the position, not
        // from the stored value, so only the count of eight matters.
        final List<Long> numbers = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            numbers.add((long) i);
        }
        final NumberAdapter adapter = new NumberAdapter();
        adapter.setData(numbers);
        // Four columns lay the eight cells out as two rows of four.
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        tableGrid.setLayoutManager(layoutManager);
        // Sizing waits for post so that the grid has been laid out and getWidth returns its real
        // width, not 0.
        tableGrid.post(new Runnable() {
            @Override
            public void run() {
                // For example, a width of 1000 px with 4 columns gives 1000/5 = 200 px per cell,
                // and space is 200/5 = 40 px. The four cells take 800 px, and the remaining 200 px
                // splits into five 40 px spacings.
                int allSpace = tableGrid.getWidth() / (layoutManager.getSpanCount() + 1);
                int space = allSpace / (layoutManager.getSpanCount() + 1);
                tableGrid.addItemDecoration(new GridSpacingItemDecoration(layoutManager.getSpanCount(), space, true));
                // setItemSize redraws every cell, so cells bound before the measurement also get
                // the square size.
                adapter.setItemSize(allSpace);
            }
        });
        tableGrid.setAdapter(adapter);
        tableGrid.setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position, long id) {
                // Position 7 is the "more" cell. It opens the dialog and never becomes the
                // selection, so selectedIndex stays within 0 to 6.
                if (position == 7) {
                    showCustomerNumberDialog();
                } else {
                    adapter.setSelectedIndex(position);
                }
            }
        });
        //默认选择第一个
        adapter.setSelectedIndex(0);

        view.findViewById(R.id.btn_to_diancan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseApplication.instance().getAppTracker().trackEvent(DiancanConstants.joinWithDot("diancan.select_usernum", "finish"));
                if (adapter.getSelectedIndex() < 0) {
                    ToastUtil.showToast(R.string.toast_select_table_number_empty);
                } else {
                    // The index maps to a count: index 0 means 1 diner and index 6 means 7.
                    applyCustomerNumber(adapter.getSelectedIndex() + 1);
                }
            }
        });
    }

    /**
     * Builds a dialog for a typed count. Because it is not cancelable, back presses and outside
     * taps don't close it; only the cancel button or a valid confirm does.
     */
    private void showCustomerNumberDialog() {
        View dialogView = View.inflate(getContext(), R.layout.dailog_customer_num, null);
        final EditText numberInput = (EditText) ViewUtil.findViewSafe(dialogView, R.id.number_input);
        TextView btnCancel = (TextView) ViewUtil.findViewSafe(dialogView, R.id.btn_cancel);
        TextView btnConfirm = (TextView) ViewUtil.findViewSafe(dialogView, R.id.btn_confirm);
        final AlertDialog dialog = DialogUtil.createBuilder(getContext())
                .setView(dialogView).setCancelable(false).create();
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String numberStr = numberInput.getText().toString();
                if (TextUtils.isEmpty(numberStr)) {
                    ToastUtil.showToastWithResId(getContext(), R.string.input_customer_num_empty_tip);
                } else {
                    try {
                        // For a value over 255 the limit toast is shown and the field is reset to
                        // 255, with the dialog left open. For example, 300 becomes 255, and a
                        // second confirm applies 255.
                        if (Integer.valueOf(numberStr) > 255) {
                            ToastUtil.showToast(R.string.toast_table_customer_number_limit);
                            numberInput.setText("255");
                        } else {
                            applyCustomerNumber(Integer.valueOf(numberStr));
                            dialog.dismiss();
                        }

                    } catch (Exception ex) {
                        ToastUtil.showToastWithResId(getContext(), R.string.error_input);
                    }
                }
            }
        });

        dialog.show();
        // The keyboard is raised right after the dialog shows, so typing can start at once.
        CommonUtils.showSoftInput(getContext(), numberInput);
    }

    private void applyCustomerNumber(int number) {
        presenter.selectMealNumber(number);
    }

    @Override
    public void showMealNumbers() {
    }

    @Override
    public void setPresenter(MealNumberSelectContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Context getViewContext() {
        return null;
    }

    /**
     * Passes the table id and number on under the same keys this fragment reads. It then finishes,
     * so going back from ordering does not return to the count picker.
     */
    @Override
    public void openOrdering() {
        Bundle bundle = new Bundle();
        bundle.putLong("key_table_id", tableId);
        bundle.putString("key_table_no", tableNo);

        CommonFragmentActivityHandler.newBuilder(DianCanWebFragment.class)
                .putAllArguments(bundle)
                .start(getContext());

        finishActivity();
    }

    @Override
    public void showLoadingDialog() {
        super.showLoadingDialog();
    }

    @Override
    public void hideLoadingDialog() {
        super.hideLoadingDialog();
    }

    /**
     * Number grid adapter that keeps the selected position and the measured cell size. Each setter
     * calls notifyDataSetChanged, which redraws all cells, so the previously selected cell loses
     * its selected state.
     */
    public static class NumberAdapter extends TitanAdapter<Long> {

        /**
         * -1 means nothing is selected, and the fragment sets 0 right after attaching the adapter.
         */
        private int selectedIndex = -1;
        /**
         * 0 means not yet measured. Until then, showItemView leaves the size from the item layout
         * unchanged.
         */
        private int itemSize = 0;

        @Override
        protected RecyclerView.ViewHolder createVHolder(ViewGroup parent, int viewType) {
            return new ItemViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_number, parent, false));
        }

        @Override
        protected void showItemView(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof ItemViewHolder) {
                if (itemSize > 0) {
                    ViewUtil.newBuilder(holder.itemView)
                            .setWidth(itemSize)
                            .setHeight(itemSize)
                            .apply();
                }
                // 前7项显示数字，第8项显示为“更多”，跳到输入界面
                if (position < 7) {
                    ((ItemViewHolder) holder).contentText.setText(String.valueOf(position + 1));
                } else {
                    ((ItemViewHolder) holder).contentText.setText(R.string.more);
                }
                ((ItemViewHolder) holder).contentText.setSelected(selectedIndex == position);
            }
        }

        @Override
        public long getAdapterItemId(int position) {
            // The position serves as the item id, since labels depend only on position.
            return position;
        }

        public int getSelectedIndex() {
            return selectedIndex;
        }

        public void setSelectedIndex(int index) {
            this.selectedIndex = index;
            notifyDataSetChanged();
        }

        public void setItemSize(int size) {
            this.itemSize = size;
            notifyDataSetChanged();
        }

        private class ItemViewHolder extends RecyclerView.ViewHolder {

            private TextView contentText;

            public ItemViewHolder(View view) {
                super(view);
                contentText = (TextView) view.findViewById(R.id.content);
            }
        }
    }

}
