/*
 * Carries an int settingType exactly as passed to the constructor; the nested SettingType
 * interface declares no constants.
 */
package com.youzan.canyin.common.event;

import android.support.annotation.Keep;

@Keep
public class GotoSettingEvent {
    public int settingType;

    public GotoSettingEvent(int settingType) {
        this.settingType = settingType;
    }

    public interface SettingType {
    }
}
