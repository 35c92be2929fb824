/*
 * Type-header view that writes a table type's name into the tableType text view inherited from
 * TableTypeView.
 */
package com.youzan.canyin.business.diancan.view;

import android.content.Context;
import android.support.annotation.Keep;

import com.youzan.canyin.business.diancan.entity.TableTypeEntity;

@Keep
public class EatInTableTypeView extends TableTypeView {
    public EatInTableTypeView(Context context) {
        super(context);
    }

    @Override
    public void setData(TableTypeEntity typeEntity) {
        tableType.setText(typeEntity.typeName);
    }
}
