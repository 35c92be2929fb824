/*
 * Base list item view that keeps a mode, normal or multi, set by its owner, and reports check
 * changes to a listener. Subclasses hold the actual checked state through isChecked and
 * setChecked, and call onItemCheckChanged to pass a change, with its model and position, to the
 * registered listener.
 */
package com.youzan.canyin.common.widget.multichoose;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class MultiChooseItemView<T> extends FrameLayout {
    protected int mMode = MultiChooseRecyclerViewAdapter.MODE_NORMAL;
    private ItemCheckChangedListener<T> mItemCheckChangedListener;

    public MultiChooseItemView(@NonNull Context context) {
        super(context);
    }

    public MultiChooseItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiChooseItemView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setItemCheckChangedListener(ItemCheckChangedListener<T> listener) {
        this.mItemCheckChangedListener = listener;
    }

    /**
     * Does nothing when no listener is set, so subclasses may call it unconditionally.
     */
    protected void onItemCheckChanged(MultiChooseItemView<T> listItem, T model, int position) {
        if (mItemCheckChangedListener != null) {
            mItemCheckChangedListener.onItemChecked(listItem, model, position);
        }
    }

    public void setMode(int mode) {
        this.mMode = mode;
    }

    public boolean isMultiMode() {
        // Any mode value other than MODE_MULTI, including unknown ones, counts as not multi.
        return this.mMode == MultiChooseRecyclerViewAdapter.MODE_MULTI;
    }

    public abstract boolean isChecked();

    public abstract void setChecked(boolean checked);


    public interface ItemCheckChangedListener<T> {

        void onItemChecked(MultiChooseItemView listItem, T model, int position);
    }
}
