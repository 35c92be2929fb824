/*
 * Empty class with no fields or methods, so its instances hold no state.
 */
package com.youzan.canyin.business.statistics;

public class RemoteAPI {
}
