/*
 * Renders the same emergency notice as ShopEmergencyItemViewBinder, but with a MarqueeTextView
 * inflated from item_shop_emergency2. The holder applies the same visibility rule and click
 * handling, then sets the title and turns on the marquee after a short delay. Unlike the carousel
 * binder, it never reads the item's animated flag.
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
import com.youzan.mobile.zui.recyclerview.ZanViewHolder;
import com.youzan.mobile.zui.textview.MarqueeTextView;

import java.util.HashMap;
import java.util.Map;

import me.drakeet.multitype.ItemViewBinder;

public class ShopEmergencyItemViewBinder2 extends ItemViewBinder<ShopEmergencyItem, RecyclerView.ViewHolder> {

    @Override protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,
        @NonNull ShopEmergencyItem item) {
        // The cast holds because createHolder only builds this binder's own ShopEmergencyHolder.
        bindHolder((ShopEmergencyHolder) holder, item);
    }

    @NonNull @Override protected RecyclerView.ViewHolder onCreateViewHolder(
        @NonNull LayoutInflater inflater,
        @NonNull ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    @NonNull
    protected ShopEmergencyHolder createHolder(@NonNull LayoutInflater inflater,
        @NonNull ViewGroup parent) {
        return new ShopEmergencyHolder(
            inflater.inflate(R.layout.item_shop_emergency2, parent, false));
    }

    protected void bindHolder(@NonNull ShopEmergencyHolder holder,
        @NonNull ShopEmergencyItem item) {
        holder.bind(item);
    }

    /**
     * This ShopEmergencyHolder is a separate nested class from the one in
     * ShopEmergencyItemViewBinder, so holders from the two binders are not interchangeable.
     */
    static class ShopEmergencyHolder extends ZanViewHolder {
        private Context context;
        private View container;
        private MarqueeTextView marqueeText;

        public ShopEmergencyHolder(@NonNull View itemView) {
            super(itemView);
            context = itemView.getContext();
            container = ViewUtil.findViewSafe(itemView, R.id.emergency_container);
            marqueeText = (MarqueeTextView) ViewUtil.findViewSafe(itemView, R.id.emergency_text);
        }

        void bind(@NonNull ShopEmergencyItem item) {
            final EmergencyEntity emergency = item.emergency;
            // The row shows only for a present notice with isShow set and a non-empty title;
            // anything else collapses it.
            if (emergency != null && emergency.isShow && !TextUtils.isEmpty(emergency.title)) {
                container.setVisibility(View.VISIBLE);
                setItemVisible(true);
                if (!TextUtils.isEmpty(emergency.url)) {
                    container.setOnClickListener(new View.OnClickListener() {
                        // Records the tap with its URL before opening that same URL.
                        @Override public void onClick(View v) {
                            Map<String, String> map = new HashMap<>();
                            map.put("url", emergency.url);
                            TalkingDataManager.onEventWithParams(context, "home.notice", map);
                            ActionUtil.openUrl(context, emergency.url);
                        }
                    });
                }
                // Selecting the view is what starts the marquee scroll. The runnable fires 500 ms
                // later, after the setText below has run, so it acts on the new title.
                marqueeText.postDelayed(new Runnable() {
                    @Override public void run() {
                        marqueeText.setSelected(true);
                    }
                }, 500);
                marqueeText.setText(emergency.title);

            } else {
                container.setVisibility(View.GONE);
                setItemVisible(false);
            }
        }
    }
}
