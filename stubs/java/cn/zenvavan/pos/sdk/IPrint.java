/*
 * Stand-in for the Weipos terminal SDK's printing types (a vendor SDK that no registry serves): the
 * alignments and the printer's event listener.
 */
package cn.zenvavan.pos.sdk;

public interface IPrint {
    enum Gravity {
        LEFT, CENTER, RIGHT
    }

    interface OnEventListener {
        void onEvent(int eventCode, String message);
    }
}
