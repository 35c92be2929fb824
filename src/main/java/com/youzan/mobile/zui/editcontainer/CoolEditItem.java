/*
 * Concrete EditItem that supplies the layout, content-container and remove-button ids, and keeps
 * an optional background view at least as tall as the content placed in it.
 */
package com.youzan.mobile.zui.editcontainer;

import android.content.Context;
import android.view.View;

import com.youzan.mobile.zui.R;

public class CoolEditItem extends EditItem {

    @Override
    public int getLayoutId() {
        return R.layout.zui_view_editable_item;
    }

    @Override
    public int getContainerId() {
        return R.id.content_container;
    }

    @Override
    public int getBtnRemoveId() {
        return R.id.btn_remove_layout;
    }

    protected CoolEditItem() {
        super(null);
    }

    public CoolEditItem(Context context) {
        super(context);
    }

    @Override
    public EditItem setContent(View view) {
        super.setContent(view);
        final View backgroundView = findViewById(R.id.background_view);
        if (backgroundView != null) {
            // Measuring with spec 0 (unspecified mode, size 0) gives the content's natural height
            // before any layout, so the background is sized at once. The listener then tracks each
            // later layout: for example, top 0 and bottom 120 sets a minimum of 120.
            view.measure(0, 0);
            backgroundView.setMinimumHeight(view.getMeasuredHeight());
            view.addOnLayoutChangeListener(new OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    backgroundView.setMinimumHeight(bottom - top);
                }
            });
        }
        return this;
    }
}
