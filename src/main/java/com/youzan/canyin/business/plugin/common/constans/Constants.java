/*
 * Groups two member-less nested interfaces, MeetCondition and Extra, under one name.
 */
package com.youzan.canyin.business.plugin.common.constans;

public interface Constants {
    interface MeetCondition {
    }

    interface Extra {
    }
}
