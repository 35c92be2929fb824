package com.youzan.mobile.zui.dslv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * A ListView whose rows can be dragged to a new place while drag is enabled. A controller
 * (usually a DragSortController set as touch listener and float view manager) starts and ends the
 * drag; the drop listener then gets the data positions (headers not counted) to move between.
 */
public class DragSortListView extends ListView {

    public interface DropListener {
        void drop(int from, int to);
    }

    /**
     * Marks the row being dragged, and unmarks it at the drop.
     */
    public interface FloatViewManager {
        View onCreateFloatView(int position);

        void onDestroyFloatView(View floatView);
    }

    private DropListener dropListener;
    private FloatViewManager floatViewManager;
    private boolean dragEnabled = true;
    private int dragPosition = INVALID_POSITION;
    private View floatView;

    public DragSortListView(Context context) {
        this(context, null);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDropListener(DropListener dropListener) {
        this.dropListener = dropListener;
    }

    public void setFloatViewManager(FloatViewManager floatViewManager) {
        this.floatViewManager = floatViewManager;
    }

    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
        if (!dragEnabled) {
            cancelDrag();
        }
    }

    public boolean isDragging() {
        return dragPosition != INVALID_POSITION;
    }

    /**
     * Starts dragging the row at this list position (headers counted); false when drag is off or
     * the position is not a data row.
     */
    public boolean startDrag(int position) {
        int dataPosition = position - getHeaderViewsCount();
        // Refuses header rows, footer rows and a second drag while one is running.
        if (!dragEnabled || isDragging() || getAdapter() == null || dataPosition < 0
                || position >= getCount() - getFooterViewsCount()) {
            return false;
        }
        dragPosition = position;
        if (floatViewManager != null) {
            floatView = floatViewManager.onCreateFloatView(position);
        }
        return true;
    }

    /**
     * Ends the drag over this list position, clamped to the data rows, and reports the move.
     */
    public void stopDrag(int position) {
        if (!isDragging()) {
            return;
        }
        int first = getHeaderViewsCount();
        int last = getCount() - getFooterViewsCount() - 1;
        // Clamped to the data rows, so a drop on a header or footer lands on the nearest data row;
        // an invalid position leaves the row where it was.
        int to = position == INVALID_POSITION ? dragPosition : Math.max(first, Math.min(last, position));
        int from = dragPosition;
        // State is cleared before the listener runs, so isDragging() is false inside drop.
        cancelDrag();
        if (dropListener != null) {
            // Reports data positions: with 1 header, a move from list position 3 to 1 reports
            // drop(2, 0).
            dropListener.drop(from - first, to - first);
        }
    }

    private void cancelDrag() {
        if (floatView != null && floatViewManager != null) {
            floatViewManager.onDestroyFloatView(floatView);
        }
        floatView = null;
        dragPosition = INVALID_POSITION;
    }

    /**
     * Shows a move that the data has already made: the checked state follows the row.
     */
    public void moveItem(int from, int to) {
        int offset = getHeaderViewsCount();
        if (getChoiceMode() != CHOICE_MODE_NONE) {
            boolean checked = isItemChecked(from + offset);
            int step = from < to ? 1 : -1;
            // Shifts each checked state one step toward from, then puts the dragged row's state at
            // to: moving 0 to 2 copies 1 to 0, then 2 to 1, then the old 0 to 2.
            for (int i = from; i != to; i += step) {
                setItemChecked(i + offset, isItemChecked(i + step + offset));
            }
            setItemChecked(to + offset, checked);
        }
        // Only redraws; the adapter must already hold the new order.
        invalidateViews();
    }
}
