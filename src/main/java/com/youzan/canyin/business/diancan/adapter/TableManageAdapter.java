/*
 * Feeds a RecyclerView with a mixed list in which each TableEntity item renders as a table row and
 * every other item renders as a table-type header row. Check state is kept per list position in a
 * SparseBooleanArray. The caller switches behaviour with setSelectMode, which resets the selection
 * and redraws. In mode 0 a row tap opens CreateOrEditTableFragment or shows a toast, while in
 * modes 1 and 2 a tap toggles the row's check box and posts a TableSelectedUpdateEvent with the
 * selectable and selected counts. selectAll checks or unchecks everything at once and returns the
 * new selected count.
 */
package com.youzan.canyin.business.diancan.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youzan.canyin.business.diancan.R;
import com.youzan.canyin.business.diancan.entity.TableEntity;
import com.youzan.canyin.business.diancan.entity.TableTypeEntity;
import com.youzan.canyin.business.diancan.event.TableSelectedUpdateEvent;
import com.youzan.canyin.business.diancan.ui.CreateOrEditTableFragment;
import com.youzan.canyin.common.activity.CommonFragmentActivityHandler;
import com.youzan.canyin.common.track.td.TalkingDataManager;
import com.youzan.canyin.core.utils.EventUtils;
import com.youzan.canyin.core.utils.ToastUtil;
import com.youzan.canyin.core.utils.ViewUtil;
import com.youzan.titan.TitanAdapter;

import java.util.ArrayList;
import java.util.List;

public class TableManageAdapter extends TitanAdapter<Object> {
    /**
     * Set from the parent in createVHolder and later used by row binding and click handlers to
     * load strings, show toasts and start the edit screen.
     */
    private Context context;

    /**
     * View-type codes returned by getItemViewType; createVHolder treats any value other than
     * TYPE_TABLE as a header.
     */
    private static final int TYPE_TABLE_TYPE = 10;
    private static final int TYPE_TABLE = 20;

    // 0：点击编辑；1：全部餐台可选；2：仅空闲餐台可选
    private int selectMode = 0;

    /**
     * Check state keyed by adapter position, not by table id, so its entries describe only the
     * list as it stood when they were written; a position never stored reads as false.
     */
    private SparseBooleanArray selectedStates = new SparseBooleanArray();

    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        // Any item that is not a TableEntity, including null, is shown as a header row.
        return item instanceof TableEntity ? TYPE_TABLE : TYPE_TABLE_TYPE;
    }

    @Override
    protected RecyclerView.ViewHolder createVHolder(ViewGroup viewGroup, int viewType) {
        // Each call overwrites the stored context with the parent's context, so it is available
        // before any row is bound.
        context = viewGroup.getContext();

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_TABLE:
                holder = new TableViewHolder(layoutInflater.inflate(R.layout.item_table_manage_list_table, viewGroup, false));
                break;
            case TYPE_TABLE_TYPE:
            default:
                holder = new TableTypeViewHolder(layoutInflater.inflate(R.layout.item_table_manage_list_table_type, viewGroup, false));
        }
        return holder;
    }

    @Override
    protected void showItemView(RecyclerView.ViewHolder viewHolder, int position) {
        // The holder's view type came from getItemViewType for the same item, so the casts to
        // TableEntity or TableTypeEntity below match the item at this position.
        switch (viewHolder.getItemViewType()) {
            case TYPE_TABLE:
                TableViewHolder tableViewHolder = (TableViewHolder) viewHolder;
                TableEntity data = (TableEntity) mData.get(position);
                // The position is passed so the row's click handler stores its check state under
                // the same key that isSelected reads.
                tableViewHolder.bind(position, data);
                break;
            case TYPE_TABLE_TYPE:
                TableTypeViewHolder tableTypeViewHolder = (TableTypeViewHolder) viewHolder;
                TableTypeEntity data1 = (TableTypeEntity) mData.get(position);
                tableTypeViewHolder.bind(data1);
                break;
        }
    }

    @Override
    public long getAdapterItemId(int position) {
        // Ids are plain positions, so they change whenever rows are inserted or removed.
        return position;
    }

    /**
     * Changing mode resets every position to unchecked and rebinds all rows, so check boxes,
     * arrows and click handlers follow the new mode.
     */
    public void setSelectMode(int selectMode) {
        this.selectMode = selectMode;
        clearSelection();
        notifyDataSetChanged();
    }

    private void clearSelection() {
        selectedStates.clear();
        // Writes an explicit false for every current position, headers included, so after a reset
        // selectedStates.size() equals the list size.
        for (int i = 0; i < getData().size(); i++) {
            selectedStates.put(i, false);
        }
    }

    public List<TableEntity> getSelectedTables() {
        List<Object> data = getData();
        List<TableEntity> tables = new ArrayList<>();
        // Only positions holding a TableEntity are returned, so a true stored under a header
        // position is ignored; the result keeps list order.
        for (int i = 0; i < getData().size(); i++) {
            if (selectedStates.get(i) && (data.get(i) instanceof TableEntity)) {
                TableEntity entity = (TableEntity) data.get(i);
                tables.add(entity);
            }
        }
        return tables;
    }

    /**
     * Rewrites the state of every position and returns how many are now checked. Example in mode 2
     * with items [header, free table, busy table]: select=true stores false, true, false and
     * returns 1; in mode 0, or with select=false, all three are false and 0 is returned.
     */
    public int selectAll(boolean select) {
        for (int i = 0; i < getData().size(); i++) {
            Object item = getData().get(i);
            if (item instanceof TableEntity) {
                TableEntity entity = (TableEntity) item;
                if (select) {
                    switch (selectMode) {
                        case 1:
                            selectedStates.put(i, true);
                            break;
                        case 2:
                            // Mode 2 checks only tables reporting isAvailable, the same rows whose
                            // check boxes bind enables.
                            selectedStates.put(i, entity.isAvailable());
                            break;
                        default:
                            selectedStates.put(i, false);
                            break;
                    }
                } else {
                    selectedStates.put(i, false);
                }
            } else {
                selectedStates.put(i, false);
            }
        }
        // Redraws before returning so every visible check box shows the new state.
        notifyDataSetChanged();
        return getSelectedCount();
    }

    // 用于选择的数量
    private int getSelectableCount() {
        // Counts the TableEntity rows that can be checked in the current mode: every table in mode
        // 1, only isAvailable tables in mode 2, none in mode 0; headers never count.
        int count = 0;
        for (int i = 0; i < getData().size(); i++) {
            Object item = getData().get(i);
            if (item instanceof TableEntity) {
                TableEntity entity = (TableEntity) item;
                switch (selectMode) {
                    case 1:
                        count++;
                        break;
                    case 2:
                        if (entity.isAvailable()) {
                            count++;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        return count;
    }

    // 已选中的数量
    private int getSelectedCount() {
        // Counts true entries in selectedStates rather than walking the list, so for stored values
        // [false, true, true] it returns 2.
        int count = 0;
        for (int i = 0; i < selectedStates.size(); i++) {
            if (selectedStates.valueAt(i)) {
                count++;
            }
        }
        return count;
    }

    private boolean isSelected(int position) {
        // Positions never stored return false, the SparseBooleanArray default.
        return selectedStates.get(position);
    }

    /**
     * Header row holder that shows the table type's display text.
     */
    private class TableTypeViewHolder extends RecyclerView.ViewHolder {
        TextView typeText;

        TableTypeViewHolder(View itemView) {
            super(itemView);
            typeText = (TextView) ViewUtil.findViewSafe(itemView, R.id.table_type_text);
        }

        void bind(TableTypeEntity entity) {
            typeText.setText(entity.getShowContent());
        }
    }

    /**
     * Row holder for one table; bind resets visibility, enabled state, check state and the click
     * listener on every call because a recycled holder may carry settings from a row with another
     * status or mode.
     */
    private class TableViewHolder extends RecyclerView.ViewHolder {
        LinearLayout containerLayout;
        CheckBox checkBox;
        TextView tableNoText;
        TextView stateText;
        ImageView arrowIcon;

        TableViewHolder(View itemView) {
            super(itemView);
            containerLayout = (LinearLayout) ViewUtil.findViewSafe(itemView, R.id.table_container);
            checkBox = (CheckBox) ViewUtil.findViewSafe(itemView, R.id.table_check);
            tableNoText = (TextView) ViewUtil.findViewSafe(itemView, R.id.table_no);
            stateText = (TextView) ViewUtil.findViewSafe(itemView, R.id.table_state);
            arrowIcon = (ImageView) ViewUtil.findViewSafe(itemView, R.id.right_arrow);

            // Stops child views such as the check box from taking focus, leaving the container as
            // the row's focus target.
            containerLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        }

        // 餐台信息状态切换后表相应UI变化
        void bind(final int position, final TableEntity entity) {
            tableNoText.setText(entity.tableNo);
            // Only statuses 2 and 1 set a label; any other status leaves stateText unchanged.
            if (2 == entity.status) {
                stateText.setText(context.getString(R.string.table_status_dining));
            } else if (1 == entity.status) {
                stateText.setText(context.getString(R.string.table_status_ordering));
            }

            switch (selectMode) {
                case 0:
                    checkBox.setVisibility(View.GONE);
                    // In mode 0 only available tables can be edited; other rows show their status
                    // and answer a tap with a toast.
                    if (entity.isAvailable()) {
                        stateText.setVisibility(View.INVISIBLE);
                        arrowIcon.setVisibility(View.VISIBLE);
                        containerLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 统计编辑餐台的次数
                                TalkingDataManager.onEvent(v.getContext(), "table.list.edit");
                                Bundle arg = new Bundle();
                                arg.putLong("table_id", entity.tableId);
                                // Opens the edit screen with the table id stored under "table_id"
                                // in the fragment arguments.
                                CommonFragmentActivityHandler.newBuilder(CreateOrEditTableFragment.class)
                                        .putAllArguments(arg).start(context);
                            }
                        });
                    } else {
                        stateText.setVisibility(View.VISIBLE);
                        arrowIcon.setVisibility(View.GONE);
                        containerLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ToastUtil.showToastWithResId(context, R.string.table_not_free_cannot_edit);
                            }
                        });
                    }
                    break;
                case 1:
                    checkBox.setVisibility(View.VISIBLE);
                    stateText.setVisibility(View.GONE);
                    arrowIcon.setVisibility(View.GONE);
                    // Re-enables the box, since a holder reused from a busy row in mode 2 may
                    // still be disabled.
                    checkBox.setEnabled(true);
                    checkBox.setChecked(isSelected(position));
                    containerLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Flips the box first and then stores its new state, so the map and
                            // the view agree; the event is posted after the store, so both counts
                            // include this tap.
                            checkBox.setChecked(!checkBox.isChecked());
                            selectedStates.put(position, checkBox.isChecked());
                            // Subscribers receive the selectable count first and the selected
                            // count second, for example 5 and 2.
                            EventUtils.post(new TableSelectedUpdateEvent(
                                    getSelectableCount(),
                                    getSelectedCount())
                            );
                        }
                    });
                    break;
                case 2:
                    checkBox.setVisibility(View.VISIBLE);
                    // In mode 2 only available tables are checkable.
                    if (entity.isAvailable()) {
                        stateText.setVisibility(View.INVISIBLE);
                        arrowIcon.setVisibility(View.GONE);
                        checkBox.setEnabled(true);
                        checkBox.setChecked(isSelected(position));
                        containerLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                checkBox.setChecked(!checkBox.isChecked());
                                selectedStates.put(position, checkBox.isChecked());
                                EventUtils.post(new TableSelectedUpdateEvent(
                                        getSelectableCount(),
                                        getSelectedCount())
                                );
                            }
                        });
                    } else {
                        stateText.setVisibility(View.VISIBLE);
                        arrowIcon.setVisibility(View.GONE);
                        // Busy rows are disabled and shown unchecked; their entry in
                        // selectedStates is not changed here.
                        checkBox.setEnabled(false);
                        checkBox.setChecked(false);
                        containerLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ToastUtil.showToastWithResId(context, R.string.table_not_free_cannot_delete);
                            }
                        });
                    }
                    break;
            }
        }
    }
}
