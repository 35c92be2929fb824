/*
 * A drop menu whose show and showAnchored are overridden to do nothing, so neither call pops it
 * up; GuideView places it by adding it as a child view.
 */
package com.youzan.canyin.business.overview.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.youzan.mobile.zui.dropmenu.TriangleAutoAlignDropMenuView;

public class GuideTriangleView extends TriangleAutoAlignDropMenuView {
    public GuideTriangleView(Context context) {
        super(context);
    }

    @Override
    public void show(Activity activity, View anchorView) {
    }

    @Override
    public void showAnchored(Activity activity, View anchor, int xoff, int yoff) {
    }
}
