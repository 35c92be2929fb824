/*
 * Hosts the draggable grid. onViewCreated builds a GridLayoutManager, a drag-and-drop manager, an
 * adapter over a new DataProvider wrapped by that manager, and a spacing decoration, and
 * onDestroyView releases them in turn. The column count, image limit, editing flag and cover flag
 * come from init or, after re-creation, from the saved state bundle. Items and callbacks are held
 * in fields and handed to each new adapter when the view is created. Dragging is attached only in
 * editing mode.
 */
package com.youzan.mobile.rigorimagedragview.draggable;

import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.h6ah4i.android.widget.advrecyclerview.animator.RefactoredDefaultItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;
import com.youzan.mobile.rigorimagedragview.R;
import com.youzan.mobile.rigorimagedragview.data.DataProvider;
import com.youzan.mobile.rigorimagedragview.data.DraggableData;
import com.youzan.mobile.rigorimagedragview.decoration.DraggableGridItemDecoration;
import com.youzan.mobile.rigorimagedragview.decoration.DraggableGridItemShadowDecoration;
import com.youzan.mobile.rigorimagedragview.event.ItemAddCallback;
import com.youzan.mobile.rigorimagedragview.event.ItemClickCallback;
import com.youzan.mobile.rigorimagedragview.event.ItemDeleteCallback;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class DraggableGridFragment extends Fragment {

    private RecyclerView   recyclerView;
    private GridLayoutManager layoutManager;
    private RecyclerViewDragDropManager dragDropManager;
    private RecyclerView.Adapter wrappedAdapter;
    private DraggableGridAdapter adapter;

    private int spanCount;
    private int maxCount;
    private boolean editable;
    private boolean showOverview;
    /**
     * Handed to the adapter only in onViewCreated, so set it before the view exists; later calls
     * do not reach an existing adapter.
     */
    private ItemAddCallback addCallback;
    private ItemClickCallback clickCallback;

    /**
     * Same timing as the callbacks: it is read once, when the adapter is built.
     */
    private @LayoutRes int customLayoutRes = 0;
    private View customView;
    /**
     * Last list passed to setItems; each new view applies it again.
     */
    private List<DraggableData> pendingItems;

    // 默认设置最多 16 张图片, 4 列显示, 展示封面
    public DraggableGridFragment() {
        // The system re-creates fragments through this no-arg constructor, and the settings then
        // come back in onCreate from the saved bundle.
        init(4, 16, true, true);
    }

    /**
     * The settings live in fields rather than arguments, so they survive re-creation only through
     * onSaveInstanceState.
     */
    public static DraggableGridFragment newInstance(int spanCount, int maxCount, boolean editable, boolean showOverview) {
        DraggableGridFragment instance = new DraggableGridFragment();
        instance.init(spanCount, maxCount, editable, showOverview);
        return instance;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("STATE_SPAN_COUNT", spanCount);
        outState.putInt("STATE_MAX_COUNT", maxCount);
        outState.putBoolean("STATE_EDITABLE", editable);
        outState.putBoolean("STATE_SHOW_OVERVIEW", showOverview);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // The defaults equal the no-arg constructor's values.
            spanCount = savedInstanceState.getInt("STATE_SPAN_COUNT", 4);
            maxCount = savedInstanceState.getInt("STATE_MAX_COUNT", 16);
            editable = savedInstanceState.getBoolean("STATE_EDITABLE", true);
            showOverview = savedInstanceState.getBoolean("STATE_SHOW_OVERVIEW", true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_draggable_grid_view, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = (RecyclerView) getView().findViewById(R.id.draggable_grid_view);
        // The layout's columns and the adapter's cell size both come from spanCount, which keeps
        // them in step.
        layoutManager = new GridLayoutManager(getContext(), spanCount, GridLayoutManager.VERTICAL, false);

        // drag & drop manager
        dragDropManager = new RecyclerViewDragDropManager();
        dragDropManager.setDraggingItemShadowDrawable((NinePatchDrawable) ContextCompat.getDrawable(getContext(), R.drawable.material_shadow_z3));

        // Makes the manager ask onCheckCanDrop, which keeps images from being dropped onto the add
        // cell.
        dragDropManager.setCheckCanDropEnabled(true);
        // A drag starts after a 750 ms long press, not on touch movement.
        dragDropManager.setInitiateOnLongPress(true);
        dragDropManager.setInitiateOnMove(false);

        dragDropManager.setLongPressTimeout(750);

        // A new provider is made each time the view is created, so earlier contents are lost
        // unless pendingItems is set.
        DataProvider dataProvider = new DataProvider();

        adapter = new DraggableGridAdapter(getContext(), dataProvider, spanCount, maxCount, editable, showOverview);
        // The layout resource wins; customView is passed only when no resource is set.
        if (customLayoutRes != 0) {
            adapter.setCustomLayoutRes(customLayoutRes);
        } else if (customView != null) {
            adapter.setCustomView(customView);
        }

        adapter.setItemAddCallback(addCallback);
        adapter.setItemClickCallback(clickCallback);
        // A delete removes the cell directly through the adapter, which also restores the add cell
        // once below the limit.
        adapter.setItemDeleteCallback(new ItemDeleteCallback() {
            @Override
            public void onItemDelete(int position, DraggableData data) {
                adapter.removeItemAt(position);
            }
        });

        wrappedAdapter = dragDropManager.createWrappedAdapter(adapter);

        RefactoredDefaultItemAnimator animator = new RefactoredDefaultItemAnimator();

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(wrappedAdapter);  // Requires *wrapped* adapter
        recyclerView.setItemAnimator(animator);

        // Pixel size of the same dimension resource the adapter uses for cell size.
        final int spacing = getResources().getDimensionPixelSize(R.dimen.draggable_grid_item_spacing);

        if (shouldUseGridDecoration()) {
            // includeEdge true adds outer margins on every side as well as the gaps between cells.
            recyclerView.addItemDecoration(new DraggableGridItemDecoration(spanCount, spacing, true));
        } else {
            recyclerView.addItemDecoration(new DraggableGridItemShadowDecoration(
                    (NinePatchDrawable) ContextCompat.getDrawable(getContext(), R.drawable.material_shadow_z1),
                    spanCount, spacing, true));
        }

        // Without attaching, a long press starts no drag, so a read-only grid keeps its order.
        if (editable) {
            dragDropManager.attachRecyclerView(recyclerView);
        }

        if (pendingItems != null) {
            // The last items set are applied to each new adapter here.
            adapter.setItems(pendingItems);
        }

        // Posted so the width is read after layout; before layout, getWidth returns 0.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                adapter.setContainerWidth(recyclerView.getWidth());
            }
        });
    }

    @Override
    public void onPause() {
        // Ends any drag in progress before the fragment leaves the foreground.
        dragDropManager.cancelDrag();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // The drag manager is released first. Then the RecyclerView drops its animator and
        // adapter, and the wrapper chain is released last.
        if (dragDropManager != null) {
            dragDropManager.release();
            dragDropManager = null;
        }

        if (recyclerView != null) {
            recyclerView.setItemAnimator(null);
            recyclerView.setAdapter(null);
            recyclerView = null;
        }

        if (wrappedAdapter != null) {
            WrapperAdapterUtils.releaseAll(wrappedAdapter);
            wrappedAdapter = null;
        }

        layoutManager = null;
        super.onDestroyView();
    }

    private boolean shouldUseGridDecoration() {
        return true;
    }

    private void init(int spanCount, int maxCount, boolean editable, boolean showOverview) {
        this.spanCount = spanCount;
        this.maxCount = maxCount;
        this.editable = editable;
        this.showOverview = showOverview;
    }



    // 拖拽帮助 API

    /**
     * 获取可拖拽的项集合
     */
    public List<DraggableData> getDraggableItems() {
        // Builds a new list on each call. It is empty before the first view exists, and the add
        // cell is filtered out.
        List<DraggableData> items = new ArrayList<>();

        if (adapter != null) {
            for (DraggableData data : adapter.getItems()) {
                // view type 0: draggable item
                if (data.getViewType() == 0) {
                    items.add(data);
                }
            }
        }

        return items;
    }

    /**
     * 设置项集合
     */
    public void setItems(List<DraggableData> items) {
        // The items are held and applied again whenever the view is created.
        pendingItems = items;
        // Before onViewCreated there is no adapter, and the held list is applied then.
        if (adapter != null) {
            adapter.setItems(items);
        }
    }

    /**
     * 移除数据项集合
     */
    public void removeItems(List<DraggableData> items) {
        if (adapter != null) {
            for (DraggableData data : items) {
                // Each index is looked up again because every removal shifts later positions.
                adapter.removeItemAt(adapter.getItems().indexOf(data));
            }
        }
    }

    /**
     * 注册添加项的 ui 回调
     */
    public void setItemAddCallback(ItemAddCallback callback) {
        // Only stored; it takes effect when the next view is created.
        addCallback = callback;
    }

    public void setItemClickCallback(ItemClickCallback callback) {
        clickCallback = callback;
    }

    public void setCustomLayoutRes(@LayoutRes int layoutRes) {
        customLayoutRes = layoutRes;
    }
}
