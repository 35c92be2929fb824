/*
 * Adapter for a grid that mixes table type headings and tables in one Object list; the item class
 * decides the view type, and the holder classes are built by reflection with the Context. Each
 * table row reports check changes back through onSelectedChanged, which keeps checkedTableIds.
 * setSelectMode clears those ids and rebinds, and getCheckedTables turns the ids back into tables
 * in data order.
 */
package com.youzan.canyin.business.diancan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.youzan.canyin.business.diancan.entity.TableEntity;
import com.youzan.canyin.business.diancan.entity.TableTypeEntity;
import com.youzan.canyin.business.diancan.view.TableHolder;
import com.youzan.canyin.business.diancan.view.TableTypeHolder;
import com.youzan.canyin.business.diancan.view.TableViewSelectedCallback;
import com.youzan.canyin.core.utils.ViewUtil;
import com.youzan.titan.TitanAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The table grid: each TableTypeEntity is a heading row made by the type holder class, each
 * TableEntity after it a cell made by the table holder class (both are views with a Context
 * constructor). Checked tables are kept by table id.
 */
public class TableListAdapter<H extends TableTypeHolder, V extends TableHolder> extends TitanAdapter<Object>
        implements TableViewSelectedCallback {

    /**
     * The two view type values only need to differ from each other.
     */
    private static final int TYPE_TABLE_TYPE = 10;
    private static final int TYPE_TABLE = 20;

    private final Context context;
    private final Class<H> tableTypeHolderClass;
    private final Class<V> tableHolderClass;
    private final List<Long> checkedTableIds = new ArrayList<>();
    private int selectMode = 0;

    public TableListAdapter(Context context, Class<H> tableTypeHolderClass, Class<V> tableHolderClass) {
        this.context = context;
        this.tableTypeHolderClass = tableTypeHolderClass;
        this.tableHolderClass = tableHolderClass;
    }

    @Override
    protected int getAttackItemViewType(int position) {
        return isTableTypeItem(position) ? TYPE_TABLE_TYPE : TYPE_TABLE;
    }

    @Override
    protected RecyclerView.ViewHolder createVHolder(ViewGroup parent, int viewType) {
        // The chosen holder class must be a View with a Context constructor, since the result is
        // cast to View.
        View view = (View) ViewUtil.createInstance(viewType == TYPE_TABLE_TYPE ? tableTypeHolderClass : tableHolderClass, context);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Empty subclass because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    protected void showItemView(RecyclerView.ViewHolder holder, int position) {
        Object item = getItem(position);
        // Any item that is not a TableTypeEntity is cast to TableEntity.
        if (item instanceof TableTypeEntity) {
            ((TableTypeHolder) holder.itemView).setData((TableTypeEntity) item);
        } else {
            TableHolder tableHolder = (TableHolder) holder.itemView;
            tableHolder.setData((TableEntity) item);
            // Mode and check state are set again on every bind because rows are recycled.
            tableHolder.switchEditMode(selectMode);
            tableHolder.switchChecked(checkedTableIds.contains(((TableEntity) item).tableId));
            // Taps on the row update checkedTableIds through this adapter.
            tableHolder.setCheckedChangedListener(this);
        }
    }

    @Override
    public long getAdapterItemId(int position) {
        return position;
    }

    public boolean isTableTypeItem(int position) {
        // The bounds check makes out-of-range positions return false instead of reaching getItem.
        return position >= 0 && position < getAdapterItemCount() && getItem(position) instanceof TableTypeEntity;
    }

    /**
     * Position of the heading of the section that holds position (0 when there is none before it).
     */
    public int findTableTypePosition(int position) {
        // Walks back from position, clamped to the last item; with headings at 0 and 5, position 7
        // gives 5 and position 3 gives 0, and empty data skips the loop and gives 0.
        for (int i = Math.min(position, getAdapterItemCount() - 1); i >= 0; i--) {
            if (isTableTypeItem(i)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * 0 is the normal mode; any change of mode drops the checked tables.
     */
    public void setSelectMode(int selectMode) {
        this.selectMode = selectMode;
        // Cleared even when the mode is unchanged.
        checkedTableIds.clear();
        notifyDataSetChanged();
    }

    public List<TableEntity> getCheckedTables() {
        List<TableEntity> tables = new ArrayList<>();
        // Result follows data order, and ids with no matching table in the data are dropped.
        for (Object item : getData()) {
            if (item instanceof TableEntity && checkedTableIds.contains(((TableEntity) item).tableId)) {
                tables.add((TableEntity) item);
            }
        }
        return tables;
    }

    @Override
    public void onSelectedChanged(TableEntity table, boolean selected) {
        // Removing first keeps each id in the list at most once.
        checkedTableIds.remove(table.tableId);
        if (selected) {
            checkedTableIds.add(table.tableId);
        }
    }
}
