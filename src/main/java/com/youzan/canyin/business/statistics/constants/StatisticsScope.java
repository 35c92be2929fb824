/*
 * Declares a source-retention annotation for statistics scope values; it has no members.
 */
package com.youzan.canyin.business.statistics.constants;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface StatisticsScope {

    @Retention(RetentionPolicy.SOURCE)
    @interface Scope {}
}
