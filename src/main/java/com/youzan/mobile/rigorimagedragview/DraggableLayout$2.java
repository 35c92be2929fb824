/*
 * Task that passes the layout's current width to its adapter.
 */
package com.youzan.mobile.rigorimagedragview;

class DraggableLayout$2 implements Runnable {
    DraggableLayout layout;

    @Override
    public void run() {
        layout.adapter.setContainerWidth(layout.getWidth());
    }
}
