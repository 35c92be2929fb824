/*
 * Nests empty Key and Value interfaces under EventAsset; none declare members.
 */
package com.youzan.canyin.business.asset.common;

public interface EventAsset {

    interface Key {
    }

    interface Value {

    }
}
