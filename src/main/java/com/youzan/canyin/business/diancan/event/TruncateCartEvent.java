/*
 * Empty marker class with no fields or methods; unlike the other events here it carries no @Keep.
 */
package com.youzan.canyin.business.diancan.event;

public class TruncateCartEvent {
}
