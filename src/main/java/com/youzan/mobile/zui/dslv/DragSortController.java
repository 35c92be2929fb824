/*
 * Acts as both the touch listener and the float view manager of a DragSortListView. On a press it
 * finds the row under the finger and asks the list to start a drag only when the raw point lies
 * inside that row's handle. With no handle id set, the handle is the whole row. While dragging,
 * moves are consumed. A release drops on the row under the finger, and a cancel ends the drag with
 * no move. The float view is the dragged row itself, faded to half opacity and restored when the
 * list destroys it.
 */
package com.youzan.mobile.zui.dslv;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Drives a DragSortListView from touches: a press on a row's drag handle starts the drag, the
 * release drops it on the row under the finger. The dragged row is shown faded meanwhile.
 */
public class DragSortController implements View.OnTouchListener, DragSortListView.FloatViewManager {
    private final DragSortListView listView;
    private int dragHandleId;
    private final Rect handleRect = new Rect();

    public DragSortController(DragSortListView listView) {
        this.listView = listView;
    }

    public void setDragHandleId(int dragHandleId) {
        this.dragHandleId = dragHandleId;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                int position = listView.pointToPosition((int) event.getX(), (int) event.getY());
                return position != AdapterView.INVALID_POSITION && onHandle(position, event)
                        && listView.startDrag(position);
            case MotionEvent.ACTION_MOVE:
                return listView.isDragging();
            case MotionEvent.ACTION_UP:
                if (listView.isDragging()) {
                    listView.stopDrag(dropPosition(event));
                    return true;
                }
                return false;
            case MotionEvent.ACTION_CANCEL:
                if (listView.isDragging()) {
                    listView.stopDrag(AdapterView.INVALID_POSITION);
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    private boolean onHandle(int position, MotionEvent event) {
        // getChildAt indexes visible children, so the adapter position is shifted by the first
        // visible position. For example, position 12 with first visible 10 is child 2.
        View row = listView.getChildAt(position - listView.getFirstVisiblePosition());
        if (row == null) {
            return false;
        }
        View handle = dragHandleId == 0 ? row : row.findViewById(dragHandleId);
        // Tests the raw touch coordinates against the handle's getGlobalVisibleRect rectangle. A
        // handle that is not visible at all fails at once.
        return handle != null && handle.getGlobalVisibleRect(handleRect)
                && handleRect.contains((int) event.getRawX(), (int) event.getRawY());
    }

    private int dropPosition(MotionEvent event) {
        int position = listView.pointToPosition((int) event.getX(), (int) event.getY());
        if (position == AdapterView.INVALID_POSITION) {
            // A release off every row drops at position 0 when above the list (negative y), and at
            // the last position otherwise. stopDrag then clamps the result to the data rows.
            position = event.getY() < 0 ? 0 : listView.getCount() - 1;
        }
        return position;
    }

    @Override
    public View onCreateFloatView(int position) {
        View row = listView.getChildAt(position - listView.getFirstVisiblePosition());
        if (row != null) {
            row.setAlpha(0.5f);
        }
        return row;
    }

    @Override
    public void onDestroyFloatView(View floatView) {
        floatView.setAlpha(1f);
    }
}
