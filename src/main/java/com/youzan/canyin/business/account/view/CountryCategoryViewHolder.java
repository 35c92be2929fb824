/*
 * Holds a RecyclerView row that shows one category heading: the constructor looks up its TextView
 * once, and setCategory writes the given text into it on each bind.
 */
package com.youzan.canyin.business.account.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.youzan.canyin.business.account.R;
import com.youzan.canyin.core.utils.ViewUtil;

public class CountryCategoryViewHolder extends RecyclerView.ViewHolder {

    private TextView categoryView;

    public CountryCategoryViewHolder(View itemView) {
        super(itemView);
        categoryView = (TextView) ViewUtil.findViewSafe(itemView, R.id.country_category);
    }

    public void setCategory(String category) {
        categoryView.setText(category);
    }
}
