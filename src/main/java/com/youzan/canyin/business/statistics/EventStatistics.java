/*
 * Interface that declares no methods, so implementing it requires nothing.
 */
package com.youzan.canyin.business.statistics;

public interface EventStatistics {
}
