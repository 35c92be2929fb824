/*
 * Formatted amount strings for one overview item, set by bindEntity for data binding, plus a list
 * of items stored as given.
 */
package com.youzan.canyin.business.statistics.vo;

import android.databinding.ObservableField;

import com.youzan.canyin.business.statistics.entity.OverviewListItemEntity;
import com.youzan.canyin.core.utils.DigitUtil;

import java.util.List;

public class TradeAnalysisVO {

    public final ObservableField<String> totalAmount = new ObservableField<>();
    public final ObservableField<String> refundAmount = new ObservableField<>();
    public final ObservableField<String> discountAmount = new ObservableField<>();
    public final ObservableField<String> netAmount = new ObservableField<>();

    public List<OverviewListItemEntity> items;

    public void bindEntity(OverviewListItemEntity entity) {
        totalAmount.set(DigitUtil.formatDecimal(entity.orderAmount));
        // The ratio fields are divided by 100 before formatting, so a stored 1250 becomes 12.5.
        refundAmount.set(DigitUtil.formatDecimal(entity.expressOrderRatio / 100.0));
        discountAmount.set(DigitUtil.formatDecimal(entity.orderPayRatio / 100.0));
        netAmount.set(DigitUtil.formatDecimal(entity.allRatio / 100.0));
    }

    public void setItems(List<OverviewListItemEntity> overviewItems) {
        // This keeps the caller's list reference; later changes to that list show through items.
        items = overviewItems;
    }
}
