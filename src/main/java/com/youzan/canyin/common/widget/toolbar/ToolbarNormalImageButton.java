/*
 * Toolbar image button that inflates toolbar_image_icon, which needs a YzImgView with id
 * toolbar_icon for the icon setters to have any effect.
 */
package com.youzan.canyin.common.widget.toolbar;

import android.content.Context;
import android.util.AttributeSet;

import com.youzan.canyin.common.R;

public class ToolbarNormalImageButton extends AbsToolbarImageButton {

    public ToolbarNormalImageButton(Context context) {
        super(context);
    }

    public ToolbarNormalImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToolbarNormalImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.toolbar_image_icon;
    }
}
