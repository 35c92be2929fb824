/*
 * Carries one boolean, shade, copied from the constructor argument isShade.
 */
package com.youzan.canyin.common.event;

import android.support.annotation.Keep;

@Keep
public class OverviewShadeEvent {

    public boolean shade;

    public OverviewShadeEvent(boolean isShade) {
        this.shade = isShade;
    }
}
