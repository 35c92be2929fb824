/*
 * Binds one country row: it shows the country's display name and puts a check drawable on the
 * right when the country matches the selection stored through setSelectedInfo.
 */
package com.youzan.canyin.business.account.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.youzan.benedict.countrycode.entity.Country;
import com.youzan.canyin.business.account.R;
import com.youzan.canyin.business.account.entity.CountryInfo;
import com.youzan.canyin.core.utils.ViewUtil;

public class CountryViewHolder extends RecyclerView.ViewHolder {

    private CountryInfo selectedInfo;

    private TextView countryView;

    public CountryViewHolder(View itemView) {
        super(itemView);
        countryView = (TextView) ViewUtil.findViewSafe(itemView, R.id.country);
    }

    /**
     * setSelectedInfo must be called before this for the check mark to match the current choice. A
     * null country leaves the row's earlier text and drawable as they were.
     */
    public void bindCountry(Country country) {
        if (country != null) {
            CountryInfo countryInfo = new CountryInfo(country.name, country.code);
            countryView.setText(countryInfo.getDisplayName());
            if (countryInfo.isSameCountry(selectedInfo)) {
                ViewUtil.setRightDrawableRes(countryView, R.drawable.ic_item_selected_gray);
            } else {
                // Clearing the drawable matters because holders are recycled and may still carry
                // the mark from an earlier selected row.
                ViewUtil.setRightDrawable(countryView, null);
            }
        }
    }

    public void setSelectedInfo(CountryInfo selectedInfo) {
        this.selectedInfo = selectedInfo;
    }

}
