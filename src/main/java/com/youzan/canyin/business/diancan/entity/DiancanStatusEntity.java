/*
 * Carries the ordering flow type and status as plain ints; Status declares no constants.
 */
package com.youzan.canyin.business.diancan.entity;

import android.support.annotation.Keep;

@Keep
public class DiancanStatusEntity {

    public interface Status {
    }

    /** 点餐的大流程：先下单再付款或先付款再下单 */
    public int type;
    /** 点餐的状态 */
    public int status;
}
