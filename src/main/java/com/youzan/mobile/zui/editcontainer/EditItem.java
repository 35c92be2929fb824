/*
 * Abstract row that inflates a subclass-chosen layout into itself and finds a content container
 * and a remove button by ids the subclass supplies. It hosts one content view. setContent swaps
 * the container's content and wires the button to the remove listener, which is read at click
 * time.
 */
package com.youzan.mobile.zui.editcontainer;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

public abstract class EditItem extends FrameLayout {


    protected FrameLayout container;
    protected View removeButton;
    protected onRemoveBtnClickedListener removeListener;

    public EditItem(@NonNull Context context) {
        super(context);
        // initViews calls the abstract id getters from the constructor, before subclass fields are
        // set, so overrides must return constants.
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
        container = (FrameLayout) findViewById(getContainerId());
        removeButton = findViewById(getBtnRemoveId());
    }

    public abstract int getLayoutId();

    public abstract int getContainerId();

    public abstract int getBtnRemoveId();

    public EditItem setContent(View view) {
        // If no container was found, the view is not added and the button is not wired.
        if (container != null) {
            container.removeAllViews();
            if (removeButton != null) {
                removeButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (removeListener != null) {
                            removeListener.onRemoveBtnClicked(EditItem.this);
                        }
                    }
                });
            }
            container.addView(view);
        }
        return this;
    }

    public EditItem setRemoveListener(onRemoveBtnClickedListener listener) {
        removeListener = listener;
        return this;
    }

    @NonNull
    public View getContent() {
        // Returns the first child of the container, which setContent makes the only child; returns
        // null when there is none.
        if (container != null && container.getChildCount() > 0) {
            return container.getChildAt(0);
        }
        return null;
    }

    public interface onRemoveBtnClickedListener {
        void onRemoveBtnClicked(EditItem item);
    }
}
