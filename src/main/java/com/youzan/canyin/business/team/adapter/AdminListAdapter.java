/*
 * Binds AdminListEntity rows from the adapter's mData into the team_admin_list_item layout for a
 * RecyclerView. createVHolder inflates the row and caches its child views in AdminListViewHolder.
 * showItemView takes the entity at the position and passes it to bindItemView, which fills avatar,
 * name, account and level and sets the divider edges from the item count.
 */
package com.youzan.canyin.business.team.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.youzan.canyin.business.team.R;
import com.youzan.canyin.business.team.entity.AdminListEntity;
import com.youzan.canyin.core.utils.ViewUtil;
import com.youzan.titan.TitanAdapter;
import com.youzan.yzimg.YzImgView;

public class AdminListAdapter extends TitanAdapter<AdminListEntity> {


    @Override
    protected RecyclerView.ViewHolder createVHolder(ViewGroup parent, int viewType) {
        return new AdminListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.team_admin_list_item, parent, false));
    }

    @Override
    protected void showItemView(RecyclerView.ViewHolder holder, int position) {
        AdminListEntity entity = mData.get(position);
        AdminListViewHolder viewHolder = (AdminListViewHolder)holder;
        bindItemView(viewHolder, entity, position);
    }

    /**
     * Uses the position as the id, so an entity's id changes whenever rows before it are inserted
     * or removed.
     */
    @Override
    public long getAdapterItemId(int position) {
        return position;
    }

    /**
     * An empty avatar URL shows the default image directly; otherwise the URL loads with the
     * default image as the retry resource.
     */
    private void bindItemView(AdminListViewHolder viewHolder, AdminListEntity entity, int position) {
        //显示头像
        if(TextUtils.isEmpty(entity.avatar)) {
            viewHolder.avatarView.setResourceId(R.drawable.default_image);
        }else {
            viewHolder.avatarView.setRetryResource(R.drawable.default_image)
                    .loadUrl(entity.avatar);
        }
        viewHolder.accountNameView.setText(entity.nickName);
        viewHolder.telephoneView.setText(entity.account);

        //显示管理员的等级
        if(0 == entity.level) {
            // Level 0 hides the level label with INVISIBLE, which keeps its space so the row
            // layout does not shift.
            viewHolder.levelView.setVisibility(View.INVISIBLE);
        }else {
            viewHolder.levelView.setVisibility(View.VISIBLE);
        }

        // Only the first row shows the top divider and only the last shows the bottom one. With 3
        // items, position 0 gets the top and position 2 gets the bottom since 2 + 1 == 3; a single
        // item gets both.
        int count = getAdapterItemCount();
        viewHolder.dividerTop.setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);
        viewHolder.dividerBottom.setVisibility(position + 1 == count ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Looks up every child view once per inflated row through ViewUtil.findViewSafe, so binding
     * does not search the view tree again.
     */
    private static class AdminListViewHolder extends RecyclerView.ViewHolder {
        View dividerBottom;
        View dividerTop;
        YzImgView avatarView;
        TextView accountNameView;
        TextView telephoneView;
        TextView levelView;
        ImageView rightArrowView;

        AdminListViewHolder(View itemView) {
            super(itemView);
            dividerTop = ViewUtil.findViewSafe(itemView, R.id.team_admin_list_divider_top);
            dividerBottom = ViewUtil.findViewSafe(itemView, R.id.team_admin_list_divider_bottom);
            avatarView = (YzImgView) ViewUtil.findViewSafe(itemView, R.id.team_admin_avatar);
            accountNameView = (TextView) ViewUtil.findViewSafe(itemView, R.id.team_admin_account_name);
            telephoneView = (TextView) ViewUtil.findViewSafe(itemView, R.id.team_admin_telephone);
            levelView = (TextView) ViewUtil.findViewSafe(itemView, R.id.team_admin_level);
            rightArrowView = (ImageView) ViewUtil.findViewSafe(itemView, R.id.team_admin_right_arrow);
        }
    }

}
