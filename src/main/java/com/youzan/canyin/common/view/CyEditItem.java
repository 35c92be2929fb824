/*
 * EditItem variant that supplies its own layout and view ids to the parent class and lets the
 * caller pick the remove button's label by string resource.
 */
package com.youzan.canyin.common.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.youzan.canyin.common.R;
import com.youzan.mobile.zui.editcontainer.EditItem;

public class CyEditItem extends EditItem {

    public CyEditItem(@NonNull Context context, int strId) {
        super(context);

        // strId must be a string resource id; it becomes the text of the btn_remove view.
        setRemoveButtonText(strId);
    }

    private void setRemoveButtonText(int strId) {
        TextView removeBtn = (TextView) findViewById(R.id.btn_remove);
        removeBtn.setText(strId);
    }

    @Override
    public int getLayoutId() {
        return R.layout.cy_edit_item;
    }

    @Override
    public int getContainerId() {
        return R.id.container_layout;
    }

    @Override
    public int getBtnRemoveId() {
        // This is the same id that setRemoveButtonText labels, so the custom text and the parent's
        // remove button are one view.
        return R.id.btn_remove;
    }
}
