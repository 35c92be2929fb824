/*
 * Feeds a mixed list of Country objects and category header strings into a RecyclerView, choosing
 * one of two row layouts per item. getItemViewType tags each position, createVHolder builds the
 * matching holder, and showItemView binds it. The shared CountryInfo is handed to every country
 * row before the country itself is bound, so each row receives the current selection.
 */
package com.youzan.canyin.business.account.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.youzan.benedict.countrycode.entity.Country;
import com.youzan.canyin.business.account.R;
import com.youzan.canyin.business.account.entity.CountryInfo;
import com.youzan.canyin.business.account.view.CountryCategoryViewHolder;
import com.youzan.canyin.business.account.view.CountryViewHolder;
import com.youzan.titan.TitanAdapter;

public class CountryAdapter extends TitanAdapter<Object> {
    private CountryInfo countryInfo;
    public CountryAdapter(CountryInfo countryInfo) {
        this.countryInfo = countryInfo;
    }

    @Override
    public int getItemViewType(int position) {
        // Any item that is not a Country gets type 20, and showItemView then casts it to String,
        // so the list must hold only Country objects and String headers.
        return getItem(position) instanceof Country ? 10 : 20;
    }

    @Override
    protected RecyclerView.ViewHolder createVHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // The values 10 and 20 must match getItemViewType; any other value falls through to the
        // category holder.
        return viewType == 10
                ? new CountryViewHolder(inflater.inflate(R.layout.item_country, parent, false))
                : new CountryCategoryViewHolder(inflater.inflate(R.layout.item_country_category, parent, false));
    }

    @Override
    protected void showItemView(RecyclerView.ViewHolder holder, int position) {
        Object item = getItem(position);
        if (item instanceof Country) {
            //holder即CountryViewHolder
            ((CountryViewHolder) holder).setSelectedInfo(countryInfo);
            ((CountryViewHolder) holder).bindCountry((Country) item);
        } else {
            ((CountryCategoryViewHolder) holder).setCategory((String) item);
        }
    }

    @Override
    public long getAdapterItemId(int position) {
        // Ids are simply positions, so they change whenever the list is reloaded or reordered.
        return position;
    }
}
