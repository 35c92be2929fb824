/*
 * Renders the row showing three shop tool states, printer, auto order receiving and auto delivery
 * calling, and handles taps on them. The binder keeps one ShopToolStateListener set through
 * setListener and hands it to the holder on each bind, together with the item's three int states.
 * The holder maps each state to an open or closed label plus the view's selected flag, and acts as
 * the click handler for the three containers, dispatching by view id: two taps open routes after a
 * shop check, while the delivery tap goes to the listener.
 */
package com.youzan.canyin.business.overview.ui;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youzan.canyin.business.main.R;
import com.youzan.canyin.business.overview.common.ui.ShopToolStateItem;
import com.youzan.canyin.common.track.td.TalkingDataManager;
import com.youzan.canyin.common.utils.ShopChecker;
import com.youzan.canyin.core.utils.ViewUtil;
import com.youzan.mobile.zanrouter.ZanRouterUri;
import com.youzan.mobile.zanrouter.ZanURLRouter;
import com.youzan.mobile.zui.recyclerview.ZanViewHolder;

import me.drakeet.multitype.ItemViewBinder;

public class ShopToolStateItemViewBinder extends ItemViewBinder<ShopToolStateItem, RecyclerView.ViewHolder> {
    /**
     * Shared by every holder this binder creates, but a holder only picks it up when bound, so
     * rows bound before setListener keep the earlier value, possibly null, until they are bound
     * again.
     */
    private ShopToolStateListener listener;

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull ShopToolStateItem item) {
        // The cast holds for holders made by this binder, since createHolder is typed to
        // ShopToolStateItemHolder.
        bindItem((ShopToolStateItemHolder) holder, item);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    @NonNull
    protected ShopToolStateItemHolder createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ShopToolStateItemHolder(inflater.inflate(R.layout.item_shop_tool_state, parent, false));
    }

    @SuppressWarnings("WeakerAccess")
    protected void bindItem(@NonNull ShopToolStateItemHolder holder, @NonNull ShopToolStateItem item) {
        // The binder's current listener is passed along here, so each bind refreshes the holder's
        // copy.
        holder.bind(item, listener);
    }

    /**
     * Takes effect for a row only at its next bind, not for rows already on screen.
     */
    public void setListener(ShopToolStateListener listener) {
        this.listener = listener;
    }

    static class ShopToolStateItemHolder extends ZanViewHolder implements View.OnClickListener {
        private View printerStateContainer;
        private View autoReceiveOrderStateContainer;
        private View autoCallDeliveryStateContainer;
        private TextView printerState;
        private TextView autoReceiveOrderState;
        private TextView autoCallDeliveryState;
        /**
         * Copy of the binder's listener taken at the last bind; null before the first bind or when
         * none was set.
         */
        private ShopToolStateListener listener;
        private Context context;

        public ShopToolStateItemHolder(@NonNull View view) {
            super(view);
            context = view.getContext();
            printerStateContainer = ViewUtil.findViewSafe(view, R.id.printer_state_container);
            autoReceiveOrderStateContainer = ViewUtil.findViewSafe(view, R.id.auto_receive_order_state_container);
            autoCallDeliveryStateContainer = ViewUtil.findViewSafe(view, R.id.auto_call_delivery_state_container);
            printerState = (TextView) ViewUtil.findViewSafe(view, R.id.printer_state);
            autoReceiveOrderState = (TextView) ViewUtil.findViewSafe(view, R.id.auto_receive_order_state);
            autoCallDeliveryState = (TextView) ViewUtil.findViewSafe(view, R.id.auto_call_delivery_state);
            // The handlers are registered once here rather than per bind, because onClick reads
            // only the tapped view's id and the current listener field, so nothing per item needs
            // rewiring.
            printerStateContainer.setOnClickListener(this);
            autoReceiveOrderStateContainer.setOnClickListener(this);
            autoCallDeliveryStateContainer.setOnClickListener(this);
        }

        /**
         * Each call overwrites the three labels and the listener, so a recycled holder shows the
         * new item, except where a state value is unrecognized.
         */
        void bind(@NonNull ShopToolStateItem item, ShopToolStateListener listener) {
            setPrinterState(item.printerState);
            setAutoReceiveOrderState(item.autoReceiveOrderState);
            setAutoCallDeliveryState(item.autoCallDeliveryState);
            this.listener = listener;
        }

        /**
         * State 1 shows the open label and sets selected; 0 and 2 both show the closed label and
         * clear it. Any other value, such as -1 or 3, falls to default and leaves whatever label
         * and selected flag the holder showed before.
         */
        private void setPrinterState(int state) {
            switch (state) {
                case 0:
                case 2:
                    printerState.setText(context.getString(R.string.overview_state_printer_close));
                    printerState.setSelected(false);
                    break;
                case 1:
                    printerState.setText(context.getString(R.string.overview_state_printer_open));
                    printerState.setSelected(true);
                    break;
                default:
                    break;
            }
        }

        /**
         * Same mapping as the printer state, using the order-receiving strings: 1 is open, 0 and 2
         * are closed, and anything else changes nothing.
         */
        private void setAutoReceiveOrderState(int state) {
            switch (state) {
                case 0:
                case 2:
                    autoReceiveOrderState.setText(context.getString(R.string.overview_state_receive_order_close));
                    autoReceiveOrderState.setSelected(false);
                    break;
                case 1:
                    autoReceiveOrderState.setText(context.getString(R.string.overview_state_receive_order_open));
                    autoReceiveOrderState.setSelected(true);
                    break;
                default:
                    break;
            }
        }

        /**
         * Same mapping again, with the delivery-calling strings; an unknown value leaves the
         * previous label in place.
         */
        private void setAutoCallDeliveryState(int state) {
            switch (state) {
                case 0:
                case 2:
                    autoCallDeliveryState.setText(context.getString(R.string.overview_state_call_delivery_close));
                    autoCallDeliveryState.setSelected(false);
                    break;
                case 1:
                    autoCallDeliveryState.setText(context.getString(R.string.overview_state_call_delivery_open));
                    autoCallDeliveryState.setSelected(true);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onClick(View view) {
            // Reads the context from itemView at tap time, shadowing the field captured in the
            // constructor.
            Context context = itemView.getContext();
            int id = view.getId();
            // Dispatch goes by the id of the tapped container, which must be one of the three
            // registered in the constructor.
            if (id == R.id.auto_receive_order_state_container) {
                TalkingDataManager.onEvent(context, "home.tools.auto_receive");
                // The event is logged before the check, so it is recorded even when no shop is
                // selected and navigation is skipped.
                if (ShopChecker.checkShopSelected(context)) {
                    ZanURLRouter.from(context)
                            .setAction(Intent.ACTION_VIEW)
                            .setUri(ZanRouterUri.scheme("canyin").host("wm").path("main"))
                            .navigate();
                }
            } else if (id == R.id.printer_state_container) {
                TalkingDataManager.onEvent(context, "home.tools.printer");
                if (ShopChecker.checkShopSelected(context)) {
                    ZanURLRouter.from(context)
                            .setAction(Intent.ACTION_VIEW)
                            .setUri(ZanRouterUri.scheme("canyin").host("device").path("printer_list"))
                            .navigate();
                }
            } else if (id == R.id.auto_call_delivery_state_container) {
                // No shop check here; the decision is left to the listener, and with a null
                // listener only the event is logged.
                TalkingDataManager.onEvent(context, "home.tools.auto_call");
                if (listener != null) {
                    listener.onCallDeliveryClick();
                }
            }
        }
    }

    /**
     * Package-private, so only code in this package can implement it to pass to setListener.
     */
    interface ShopToolStateListener {
        void onCallDeliveryClick();
    }
}
