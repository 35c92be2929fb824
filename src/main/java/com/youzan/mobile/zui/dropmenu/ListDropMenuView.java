/*
 * Drop menu whose content is a vertical list of ListDropMenuItemView rows built from
 * ListDropMenuItem data. Width, height, padding and gravity are copied into each row when setData
 * creates it. These setters therefore affect only rows made after they are called.
 */
package com.youzan.mobile.zui.dropmenu;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.youzan.mobile.zui.R;

import java.util.List;

public class ListDropMenuView extends DropMenuView {

	private LinearLayout popupContainer;

	private int gravity = Gravity.START | Gravity.CENTER_VERTICAL;

	private int itemWidth = 120;
	private int itemHeight = 45;
	private int itemPadding = 15;

	public ListDropMenuView(Context context) {
		super(context);
		init();
	}

	private void init() {
		setContentView(View.inflate(getContext(), R.layout.zui_popup_container, null));
		popupContainer = (LinearLayout) findViewById(R.id.popup_container);
	}

	public void setPopupItemWidth(int itemWidth){
		this.itemWidth = itemWidth;
	}

	public void setPopupItemHeight(int itemHeight){
		this.itemHeight = itemHeight;
	}

	public void setPopupItemPadding(int itemPadding){
		this.itemPadding = itemPadding;
	}

	public void setPopupItemGravity(int gravity){
		this.gravity = gravity;
	}

	/**
	 * Each call appends rows after any already present. The divider shows on every row but the
	 * last: with three items, rows 0 and 1 get one.
	 */
	public void setData(@NonNull final List<ListDropMenuItem> items) {
		for (int i = 0; i < items.size(); i++) {
			final ListDropMenuItem item = items.get(i);
			ListDropMenuItemView itemView = new ListDropMenuItemView(getContext());
			itemView.setPopupItemGravity(gravity);
			itemView.setItemSize(itemWidth, itemHeight, itemPadding);
			itemView.bind(
				item.title,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The menu is dismissed before the item's callback runs.
						ListDropMenuView.this.dismiss();

						if (item.clickListener != null) {
							item.clickListener.onItemClick();
						}
					}
				},
				i < items.size() - 1
			);
			popupContainer.addView(itemView);
		}
	}
}
