/*
 * Hosts a drag-to-reorder list. onCreateView inflates the layout, takes the adapter and an
 * optional header from the subclass, and wires a DragSortController that starts drags from the
 * view named by getDragHandleId. Dragging begins disabled and is switched only by setSortEnabled,
 * which resets orderChanged and reports the new mode through onSortModeChanged. Each drop that
 * moves a row reorders the adapter and sets orderChanged. confirmSort then calls saveOrder if
 * anything moved, or otherwise just leaves sort mode.
 */
package com.youzan.canyin.common.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.youzan.canyin.common.R;
import com.youzan.canyin.core.base.adapter.BaseArrayAdapter;
import com.youzan.canyin.core.base.fragment.BaseMenuFragment;
import com.youzan.mobile.zui.dslv.DragSortController;
import com.youzan.mobile.zui.dslv.DragSortListView;

/**
 * 可拖动排序列表Fragment
 * @param <T> 列表项类型
 */
public abstract class BaseSortListFragment<T> extends BaseMenuFragment {
    //排序列表View
    private DragSortListView listView;
    //列表Adapter
    private BaseArrayAdapter<T> adapter;
    //排序模式是否开启
    private boolean sortEnabled = false;
    //顺序是否改变
    private boolean orderChanged = false;

    //获取列表View控件Id
    protected int getListViewId() {
        // Overriders must return the id of a DragSortListView inside the layout from getLayoutId,
        // because onCreateView casts the found view to that type.
        return R.id.sort_list;
    }

    //获取Fragment layout id
    protected int getLayoutId() {
        return R.layout.frag_sort_list;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);

        listView = (DragSortListView) view.findViewById(getListViewId());
        // Dragging stays off until setSortEnabled(true) turns it on, so rows cannot be moved
        // outside sort mode.
        listView.setDragEnabled(false);

        adapter = createAdapter();
        // createAdapter must not return null. Failing here keeps later adapter calls in
        // setSortEnabled and in the drop listener from reaching a null field.
        if (adapter == null) {
            throw new IllegalArgumentException("adapter can not be null");
        }

        //获取列表HeaderView
        View headerView = getHeaderView();
        if (headerView != null) {
            listView.addHeaderView(headerView);
        }

        listView.setAdapter(adapter);

        DragSortController controller = new DragSortController(listView);
        controller.setDragHandleId(getDragHandleId());
        listView.setDragEnabled(false);
        listView.setFloatViewManager(controller);
        listView.setOnTouchListener(controller);
        listView.setDropListener(new DragSortListView.DropListener() {
            @Override
            public void drop(int from, int to) {
                //发现顺序改变
                if (from != to) {
                    T item = adapter.getItem(from);
                    adapter.remove(item);
                    adapter.insert(item, to);
                    listView.moveItem(from, to);
                    orderChanged = true;
                }
            }
        });

        return view;
    }

    /**
     * @return 排序列表模式是否开启
     */
    protected boolean isSortEnabled() {
        return sortEnabled;
    }

    /**
     * 确认当前排序，若排序改变，保存顺序
     */
    protected void confirmSort() {
        // If the order changed, only saveOrder runs here; sortEnabled and orderChanged keep their
        // values until something calls setSortEnabled.
        if (orderChanged) {
            saveOrder();
        } else {
            setSortEnabled(false);
        }
    }

    protected void setSortEnabled(boolean sortEnabled) {
        //若即将启动排序，但数据为空，拒绝操作
        if (sortEnabled && adapter.getCount() == 0) {
            return;
        }

        this.sortEnabled = sortEnabled;
        // Every switch, on or off, clears orderChanged, so drops made earlier do not count toward
        // the next confirmSort.
        orderChanged = false;

        listView.setDragEnabled(this.sortEnabled);
        onSortModeChanged(this.sortEnabled);
    }

    //获取列表头View
    protected View getHeaderView() {
        // Returning null, the default, means no header is added to the list.
        return null;
    }

    /**
     * 保存顺序
     */
    protected abstract void saveOrder();

    /**
     * 排序模式变换时回调
     * @param sortMode 是否开启排序模式
     */
    protected abstract void onSortModeChanged(boolean sortMode);

    /**
     * 创建DragSortListView Adapter
     * @return Adapter
     */
    protected abstract BaseArrayAdapter<T> createAdapter();

    /**
     * Id of the view inside each row that the controller treats as the drag handle.
     */
    protected abstract int getDragHandleId();

}
