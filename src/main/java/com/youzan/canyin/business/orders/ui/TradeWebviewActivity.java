/*
 * Hosts a web page whose script bridge can edit an order's remark or close the order. Both actions
 * log an analytics event and work on the order held by TradeDataHolder.getInstance. Closing opens
 * OrderCloseActivity only when the holder has an order.
 */
package com.youzan.canyin.business.orders.ui;

import com.youzan.canyin.business.orders.utils.TradeDataHolder;
import com.youzan.canyin.common.activity.WebViewActivity;
import com.youzan.canyin.common.track.td.TalkingDataManager;
import com.youzan.canyin.common.web.jsbridge.interfaces.IPutDataWithOrderID;
import com.youzan.canyin.common.web.jsbridge.interfaces.ITradeClose;
import com.youzan.canyin.common.web.jsbridge.interfaces.ITradeMemo;

public class TradeWebviewActivity extends WebViewActivity implements IPutDataWithOrderID, ITradeClose, ITradeMemo {

    @Override
    public void showTradeMemo(String originalMemo) {
        TalkingDataManager.onEvent(this, "order.takeaway.remark");
        TradeDataHolder.getInstance(this).editRemark(originalMemo);
    }

    @Override
    public void closeTrade() {
        // Without a held order nothing happens, and no event is logged.
        if (TradeDataHolder.getInstance(this).getOrder() != null) {
            TalkingDataManager.onEvent(this, "order.takeaway.close");
            OrderCloseActivity.start(this, TradeDataHolder.getInstance(this).getOrder());
        }
    }
}
