/*
 * Holds Status, an annotation with source retention, so it is dropped at compile time and absent
 * at runtime.
 */
package com.youzan.canyin.business.plugin.common.constans;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ActivityStatus {

    @Retention(RetentionPolicy.SOURCE)
    public @interface Status {
    }
}
