/*
 * Groups constant holder interfaces; the nested CheckoutMode interface declares no members.
 */
package com.youzan.canyin.business.diancan.constants;

public interface Constants {

    interface CheckoutMode {
    }
}
