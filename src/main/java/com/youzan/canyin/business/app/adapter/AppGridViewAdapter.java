/*
 * Renders each app cell of a three-column grid. createVHolder makes every cell a third of the
 * screen width tall. bindItem fills the title and icon from a ServerActionModel, or blanks the
 * cell when the title is empty. The context captured when a holder is created is later used to
 * turn icon names into drawable ids.
 */
package com.youzan.canyin.business.app.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.youzan.canyin.business.main.R;
import com.youzan.canyin.common.action.ServerActionModel;
import com.youzan.canyin.core.utils.Prefs;
import com.youzan.canyin.core.utils.Res;
import com.youzan.canyin.core.utils.ViewUtil;
import com.youzan.titan.TitanAdapter;
import com.youzan.yzimg.YzImgView;

public class AppGridViewAdapter extends TitanAdapter<ServerActionModel> {

    /**
     * Set in createVHolder, so bindItem relies on at least one holder having been created first.
     */
    private Context context;

    @Override
    protected RecyclerView.ViewHolder createVHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.app_grid_item, parent, false);
        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        // With a 1080 px wide screen each row is 360 px tall. The cast needs the parent's layout
        // manager to be a GridLayoutManager, which AppAdapter sets.
        layoutParams.height = (ViewUtil.getScreenWidth(parent.getContext())) / 3;
        view.setLayoutParams(layoutParams);
        return new ViewHolder(view);
    }

    @Override
    protected void showItemView(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    @Override
    public long getAdapterItemId(int i) {
        return i;
    }

    private void bindItem(ViewHolder holder, int position) {
        ServerActionModel action = mData.get(position);
        // The right line is shown on every cell, padded or not.
        holder.rightLine.setVisibility(View.VISIBLE);
        // Padding cells get a white background, and their title and icon are cleared so a
        // recycled holder does not show an earlier app's content.
        if (TextUtils.isEmpty(action.getTitle())) {
            // 补齐情况下，显示白色
            holder.itemView.setBackgroundColor(0xFFFFFFFF);
            holder.titleView.setText("");
            holder.iconView.setVisibility(View.INVISIBLE);
        } else {
            holder.titleView.setText(action.getTitle());
            holder.iconView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(action.getIcon())) {
                // The icon string is read as the name of a drawable resource and resolved at bind
                // time; when it is empty the image is not set here.
                int resImg = Res.getIdentifier(context, action.getIcon(), "drawable");
                holder.iconView.setResourceId(resImg);
            }

            String timeServer = action.getCreatedTime();
            String title = action.getTitle();
            // A title missing from the preferences reads as "empty", which is non-empty, so it
            // takes the first branch. The second branch is reached only for a stored empty string,
            // which AppAdapter writes for apps not yet tapped.
            if (!TextUtils.isEmpty(Prefs.getInstance().getString(title, "empty"))) {
                if (TextUtils.equals(timeServer, Prefs.getInstance().getString(title, "empty"))) {
                    holder.newSignView.setVisibility(View.GONE);
                } else {
                    holder.newSignView.setVisibility(View.GONE);
                }
            } else {
                if (action.getNewSign() == 1) {
                    holder.newSignView.setVisibility(View.GONE);
                } else {
                    holder.newSignView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Caches the cell's child views once per holder, so binds avoid repeated lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        YzImgView iconView;
        View rightLine, bottomLine;
        ImageView newSignView;

        ViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) ViewUtil.findViewSafe(itemView, R.id.app_grid_item_text);
            rightLine = ViewUtil.findViewSafe(itemView, R.id.app_grid_item_right_line);
            bottomLine = ViewUtil.findViewSafe(itemView, R.id.app_grid_item_bottom_line);
            iconView = (YzImgView) ViewUtil.findViewSafe(itemView, R.id.app_grid_item_image);
            newSignView = (ImageView) ViewUtil.findViewSafe(itemView, R.id.new_logo);
        }
    }
}
