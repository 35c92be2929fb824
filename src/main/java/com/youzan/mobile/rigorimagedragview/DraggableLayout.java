/*
 * Shows a grid of draggable items in a RecyclerView whose adapter is a DraggableGridAdapter
 * wrapped by a RecyclerViewDragDropManager. Most setters store a value and forward it to the
 * adapter, so the adapter must exist before they are called. The item list getter and setter
 * instead tolerate a missing adapter. Editing mode controls whether the drag manager is attached.
 * Detaching from the window releases the manager, the wrapped adapter and the layout manager, and
 * leaves those fields null.
 */
package com.youzan.mobile.rigorimagedragview;

import android.graphics.drawable.NinePatchDrawable;
import android.support.annotation.LayoutRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;
import com.youzan.mobile.rigorimagedragview.data.DraggableData;
import com.youzan.mobile.rigorimagedragview.decoration.DraggableGridItemDecoration;
import com.youzan.mobile.rigorimagedragview.decoration.DraggableGridItemShadowDecoration;
import com.youzan.mobile.rigorimagedragview.draggable.DraggableGridAdapter;
import com.youzan.mobile.rigorimagedragview.event.ItemAddCallback;
import com.youzan.mobile.rigorimagedragview.event.ItemClickCallback;

import java.util.ArrayList;
import java.util.List;

public class DraggableLayout extends RecyclerView {

    private RecyclerViewDragDropManager dragDropManager;
    private GridLayoutManager gridLayoutManager;
    /**
     * Package-private, which lets the DraggableLayout$1 and $2 helpers reach it.
     */
    DraggableGridAdapter adapter;

    /**
     * The drag-wrapped adapter actually set on the view; it is released through
     * WrapperAdapterUtils when replaced or dropped.
     */
    private RecyclerView.Adapter wrappedAdapter;
    private RecyclerView.ItemDecoration itemDecoration;

    private View addButtonView;

    private int spanCount;
    private int maxCount;
    private boolean editable;
    private boolean showOverview;
    @LayoutRes
    private int addButtonLayoutRes;
    /**
     * Holds a list passed to setDraggableDatas while no adapter exists.
     */
    private List<DraggableData> pendingDraggableDatas;

    public void setSpanCount(int spanCount) {
        // The field is set first because updateItemDecoration reads it for the new decoration.
        this.spanCount = spanCount;
        adapter.setSpanCount(spanCount);
        gridLayoutManager.setSpanCount(spanCount);
        // The old decoration is removed before a new one is added; otherwise the spacing from both
        // would apply.
        removeItemDecoration(itemDecoration);
        updateItemDecoration();
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        adapter.setMaxCount(this.maxCount);
    }

    /**
     * Enabling attaches the drag manager, recreating it if it was released; disabling releases it.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
        adapter.setEditable(this.editable);

        if (this.editable) {
            if (dragDropManager.isReleased()) {
                // The new wrapper is installed before the old one is released, so the view never
                // holds a released adapter.
                RecyclerView.Adapter oldWrappedAdapter = wrappedAdapter;
                dragDropManager = new RecyclerViewDragDropManager();
                wrappedAdapter = dragDropManager.createWrappedAdapter(adapter);
                setAdapter(wrappedAdapter);
                if (oldWrappedAdapter != null) {
                    WrapperAdapterUtils.releaseAll(oldWrappedAdapter);
                }
            }
            dragDropManager.attachRecyclerView(DraggableLayout.this);
        } else {
            dragDropManager.release();
        }
    }

    public void setShowOverview(boolean showOverview) {
        this.showOverview = showOverview;
        adapter.setShowOverview(this.showOverview);
    }

    private void updateItemDecoration() {
        int decorationSpacing = getResources().getDimensionPixelSize(R.dimen.draggable_grid_item_spacing);

        // Either decoration gets the same span count and the spacing dimension in pixels;
        // isDefaultDecoration decides which one is built.
        if (isDefaultDecoration()) {
            itemDecoration = new DraggableGridItemDecoration(spanCount, decorationSpacing, true);
        } else {
            itemDecoration = new DraggableGridItemShadowDecoration(
                    (NinePatchDrawable) ContextCompat.getDrawable(getContext(), R.drawable.material_shadow_z1),
                    spanCount, decorationSpacing, true);
        }

        addItemDecoration(itemDecoration);
    }

    private boolean isDefaultDecoration() {
        return true;
    }

    /**
     * Returns a new list holding only items of view type 0, so items of other view types are left
     * out; the list is empty when there is no adapter.
     */
    public List<DraggableData> getDraggableDatas() {
        final List<DraggableData> draggableDatas = new ArrayList<>();
        if (adapter != null) {
            for (DraggableData data : adapter.getItems()) {
                if (data.getViewType() == 0) {
                    draggableDatas.add(data);
                }
            }
        }

        return draggableDatas;
    }

    public void setDraggableDatas(final List<DraggableData> data) {
        if (adapter == null) {
            pendingDraggableDatas = data;
        } else {
            adapter.setItems(data);
        }
    }

    public void setItemAddCallback(ItemAddCallback callback) {
        adapter.setItemAddCallback(callback);
    }

    public void setItemClickCallback(ItemClickCallback callback) {
        adapter.setItemClickCallback(callback);
    }

    public void setAddButtonLayoutRes(@LayoutRes int layoutRes) {
        this.addButtonLayoutRes = layoutRes;
        adapter.setCustomLayoutRes(addButtonLayoutRes);
    }

    public void setAddButtonView(View addButtonView) {
        this.addButtonView = addButtonView;
        adapter.setCustomView(addButtonView);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (dragDropManager != null) {
            dragDropManager.release();
            dragDropManager = null;
        }

        // The adapter is detached before the wrapper is released, so the view does not keep a
        // released adapter.
        setItemAnimator(null);
        setAdapter(null);
        if (wrappedAdapter != null) {
            WrapperAdapterUtils.releaseAll(wrappedAdapter);
            wrappedAdapter = null;
        }

        gridLayoutManager = null;
        super.onDetachedFromWindow();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

        // Losing window focus cancels any drag in progress.
        if (!hasWindowFocus && dragDropManager != null) {
            dragDropManager.cancelDrag();
        }
    }

    protected DraggableLayout() {
        super(null);
    }

    public static class Builder {

    }
}
