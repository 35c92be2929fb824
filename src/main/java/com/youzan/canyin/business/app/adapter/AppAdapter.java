/*
 * Feeds a mixed list to a RecyclerView: each String item becomes a category heading, and each
 * AppGridEntity becomes a three-column grid of app shortcuts. getAttackItemViewType maps items to
 * view types 100 and 101, createVHolder inflates the matching layout, and showItemView casts the
 * item back and binds it. Grid rows build a nested AppGridViewAdapter and pad the app list to
 * whole rows. On a tap they run the app's server action with the callback passed to the
 * constructor.
 */
package com.youzan.canyin.business.app.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youzan.canyin.business.app.entity.AppGridEntity;
import com.youzan.canyin.business.main.R;
import com.youzan.canyin.common.action.ServerActionModel;
import com.youzan.canyin.common.action.ServerActions;
import com.youzan.canyin.common.view.NoScrollableGridView;
import com.youzan.canyin.core.utils.Prefs;
import com.youzan.canyin.core.utils.ViewUtil;
import com.youzan.mobile.zui.recyclerview.ZanViewHolder;
import com.youzan.titan.TitanAdapter;
import com.youzan.titan.internal.ItemClickSupport;

import java.util.List;

public class AppAdapter extends TitanAdapter<Object> {

    /**
     * Passed to each action run from a grid tap so the caller receives its result.
     */
    private ServerActions.ActionCallbackImp callback;

    public AppAdapter(ServerActions.ActionCallbackImp callback) {
        this.callback = callback;
    }

    @Override
    protected int getAttackItemViewType(int position) {
        // Every item that is not an AppGridEntity gets type 100, which showItemView binds by
        // casting to String, so mData must hold only Strings and AppGridEntity objects.
        if (mData.get(position) instanceof AppGridEntity) {
            return 101;
        } else if (mData.get(position) instanceof String) {
            return 100;
        } else {
            return 100;
        }
    }

    @Override
    protected RecyclerView.ViewHolder createVHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Any type other than 101 falls back to the category layout, matching the type-100 default
        // above.
        switch (viewType) {
            case 101:
                return new AppGridItemHolder(inflater.inflate(R.layout.item_app_grid, parent, false));
            default:
                return new AppCategoryItemHolder(inflater.inflate(R.layout.item_app_category, parent, false));
        }
    }

    @Override
    protected void showItemView(RecyclerView.ViewHolder holder, int position) {

        switch (holder.getItemViewType()) {
            case 100:
                ((AppCategoryItemHolder) holder).bindCategory((String) mData.get(position));
                break;
            case 101:
                ((AppGridItemHolder) holder).bindEntity((AppGridEntity) mData.get(position));
                break;
            default:
                break;
        }
    }

    @Override
    public long getAdapterItemId(int i) {
        return i;
    }

    public class AppCategoryItemHolder extends ZanViewHolder {
        private Context context;
        private TextView categoryView;

        public AppCategoryItemHolder(@NonNull View itemView) {
            super(itemView);
            context = itemView.getContext();
            categoryView = (TextView) ViewUtil.findViewSafe(itemView, R.id.app_category);
        }

        void bindCategory(@NonNull String category) {
            categoryView.setText(category);
        }
    }

    public class AppGridItemHolder extends ZanViewHolder {
        private Context context;
        private AppGridEntity entity;
        private NoScrollableGridView gridView;

        public AppGridItemHolder(@NonNull View itemView) {
            super(itemView);
            context = itemView.getContext();
            gridView = (NoScrollableGridView) ViewUtil.findViewSafe(itemView, R.id.app_grid);
        }

        /**
         * The entity's apps list must be non-null; it is read and also changed in place.
         */
        void bindEntity(@NonNull AppGridEntity entity) {
            this.entity = entity;
            final List<ServerActionModel> apps = entity.apps;
            if (apps.isEmpty()) {
                // An empty grid hides the whole row. A non-empty grid shows it again, so a
                // recycled holder is visible whenever it has apps.
                itemView.setVisibility(View.GONE);
                return;
            }
            itemView.setVisibility(View.VISIBLE);
            /**
             * 如果本地没有值，则初始化为空字符串
             */
            for (ServerActionModel action : apps) {
                // Existing entries are left as they are, so a created time stored by an earlier
                // tap survives.
                if (!Prefs.getInstance().contains(action.getTitle())) {
                    Prefs.getInstance().put(action.getTitle(), "");
                }
            }

            /**
             * 补齐3的倍数
             */
            int sizeRemainder = apps.size() % 3;
            // fillCount tops the list up to whole rows: 7 apps give remainder 1 and 2 blanks, and
            // 9 apps give 0. The blanks go into the entity's own list, so binding the same entity
            // again finds a multiple of 3 and adds none.
            int fillCount = sizeRemainder == 0 ? 0 : 3 - sizeRemainder;
            for (int i = 0; i < fillCount; i++) {
                apps.add(new ServerActionModel());
            }
            final AppGridViewAdapter adapter = new AppGridViewAdapter();
            // A new adapter and layout manager are set on each bind, so a recycled holder does not
            // keep the previous entity's grid.
            gridView.setLayoutManager(new GridLayoutManager(context, 3));
            gridView.setAdapter(adapter);
            gridView.setFocusableInTouchMode(false);
            gridView.setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                @Override
                public void onItemClick(RecyclerView recyclerView, View view, int position, long id) {
                    // apps is the same padded list handed to the adapter, so grid positions index
                    // it directly; taps on blank cells are ignored by the empty-title check.
                    ServerActionModel action = apps.get(position);
                    if (!TextUtils.isEmpty(action.getTitle())) {
                        int newSign = action.getNewSign();
                        String title = action.getTitle();
                        String createdTime = action.getCreatedTime();
                        // For apps flagged new (newSign 1), the server's created time is saved
                        // under the title before the action runs. The grid is refreshed afterward
                        // so its cells rebind against the updated preference.
                        if (newSign == 1) {
                            Prefs.getInstance().put(title, createdTime);
                        }
                        ServerActions.create(context)
                                .setModel(action)
                                .executeWithCallback(callback);
                        if (newSign == 1) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            });

            // Data is set last, once the layout manager, adapter and listener are in place.
            adapter.setData(apps);
        }
    }
}
