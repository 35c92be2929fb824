/*
 * Holds an order's pay status and a number, plus three named codes for that status.
 */
package com.youzan.canyin.business.pay.entity;

import android.support.annotation.Keep;

@Keep
public class OrderPayState {
    public int status;
    public long number;

    public static final int PAY_STATE_NOT_SET = 1;
    public static final int PAY_STATE_NOT_PAY = 2;
    public static final int PAY_STATE_PAID = 3;
}
