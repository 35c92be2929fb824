/*
 * Renders the emergency notice row with a CarouselTextSwitcher. onCreateViewHolder inflates
 * item_shop_emergency, and onBindViewHolder hands the item to the holder. The holder shows the row
 * only for a notice that is present, flagged isShow and has a non-empty title, and hides it
 * otherwise. A non-empty URL makes the row tappable: a tap logs an analytics event and then opens
 * the URL. The item's animated flag starts or stops the text carousel.
 */
package com.youzan.canyin.business.overview.common.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.youzan.canyin.business.main.R;
import com.youzan.canyin.business.overview.common.entity.EmergencyEntity;
import com.youzan.canyin.common.track.td.TalkingDataManager;
import com.youzan.canyin.core.utils.ActionUtil;
import com.youzan.canyin.core.utils.ViewUtil;
import com.youzan.mobile.zui.carousel.text.CarouselTextSwitcher;
import com.youzan.mobile.zui.recyclerview.ZanViewHolder;

import java.util.HashMap;
import java.util.Map;

import me.drakeet.multitype.ItemViewBinder;

public class ShopEmergencyItemViewBinder extends ItemViewBinder<ShopEmergencyItem, RecyclerView.ViewHolder> {

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull ShopEmergencyItem item) {
        // The cast holds because createHolder only builds ShopEmergencyHolder instances.
        bindHolder((ShopEmergencyHolder) holder, item);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
                                                         @NonNull ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    @NonNull
    protected ShopEmergencyHolder createHolder(@NonNull LayoutInflater inflater,
                                               @NonNull ViewGroup parent) {
        return new ShopEmergencyHolder(
                inflater.inflate(R.layout.item_shop_emergency, parent, false));
    }

    protected void bindHolder(@NonNull ShopEmergencyHolder holder,
                              @NonNull ShopEmergencyItem item) {
        holder.bind(item);
    }

    static class ShopEmergencyHolder extends ZanViewHolder {
        /**
         * The context is kept for the click handler's analytics call and URL navigation.
         */
        private Context context;
        private View container;
        private CarouselTextSwitcher textSwitcher;

        public ShopEmergencyHolder(@NonNull View itemView) {
            super(itemView);
            context = itemView.getContext();
            container = ViewUtil.findViewSafe(itemView, R.id.emergency_container);
            textSwitcher = (CarouselTextSwitcher) ViewUtil.findViewSafe(itemView, R.id.emergency_text);
        }

        void bind(@NonNull ShopEmergencyItem item) {
            final EmergencyEntity emergency = item.emergency;
            // All three checks must pass; for example, a notice with isShow true but an empty
            // title still hides the row.
            if (emergency != null && emergency.isShow && !TextUtils.isEmpty(emergency.title)) {
                container.setVisibility(View.VISIBLE);
                setItemVisible(true);
                if (!TextUtils.isEmpty(emergency.url)) {
                    container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Map<String, String> map = new HashMap<>();
                            map.put("url", emergency.url);
                            TalkingDataManager.onEventWithParams(context, "home.notice", map);
                            // Tracking fires first, then the URL is opened with the context the
                            // holder captured at creation.
                            ActionUtil.openUrl(context, emergency.url);
                        }
                    });
                }
                textSwitcher.setTitle(emergency.title);
                // When animated is false the switcher stops. Otherwise it starts only if it is not
                // already running, so rebinding does not restart it.
                if (!item.animated) {
                    textSwitcher.stop();
                } else if (!textSwitcher.isRunning()) {
                    textSwitcher.start();
                }
            } else {
                container.setVisibility(View.GONE);
                setItemVisible(false);
            }
        }
    }
}
