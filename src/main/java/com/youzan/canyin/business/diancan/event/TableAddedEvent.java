/*
 * Event object holding one table entity, stored as passed at construction in a public, mutable
 * field.
 */
package com.youzan.canyin.business.diancan.event;

import android.support.annotation.Keep;

import com.youzan.canyin.business.diancan.entity.TableEntity;

@Keep
public class TableAddedEvent {
    public TableEntity tableEntity;

    public TableAddedEvent(TableEntity table) {
        this.tableEntity = table;
    }
}
