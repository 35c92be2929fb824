/*
 * List adapter for string rows that marks one selected row with a green check drawable on its
 * right side. ArrayAdapter builds the row views, and this class only changes their compound
 * drawables.
 */
package com.youzan.canyin.core.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.youzan.canyin.core.R;

final class SelectedItemAdapter extends ArrayAdapter<String> {
	/**
	 * Index of the row that gets the check; context must be set before that row's view is built,
	 * because getView reads resources from it.
	 */
	int selectedPosition;
	Context context;

	protected SelectedItemAdapter() {
		super(null, 0);
	}

	@NonNull
	@Override
	public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		if (view instanceof TextView) {
			TextView checkedTextView = (TextView) view;
			if (position == selectedPosition) {// 设置选中项的选中图片
				Resources resource = context.getResources();
				Drawable selected = resource.getDrawable(R.drawable.ic_selected_green);
				// Bounds come from the drawable's minimum size because setCompoundDrawables draws
				// with whatever bounds the drawable already has.
				selected.setBounds(0, 0, selected.getMinimumWidth(), selected.getMinimumHeight());
				checkedTextView.setCompoundDrawablePadding(DensityUtil.dpToPx(10.0F));
				checkedTextView.setCompoundDrawables(null, null, selected, null);
			} else {
				// Clearing is needed because a recycled convertView can still carry the check from
				// the row that was selected.
				checkedTextView.setCompoundDrawables(null, null, null, null);
			}
		}
		return view;
	}
}
