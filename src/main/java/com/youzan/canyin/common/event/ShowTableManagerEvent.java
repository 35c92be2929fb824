/*
 * Fieldless class without @Keep; an instance carries no data beyond its type.
 */
package com.youzan.canyin.common.event;

public class ShowTableManagerEvent {
}
