/*
 * Array-backed adapter that draws each HunterItem as one text cell from the hunter_item_share
 * layout. The item's title becomes the text, and its icon is placed above the text as a compound
 * drawable. HunterView fills it through clear and addAll and shows it in a grid.
 */
package com.youzan.canyin.common.share.hunterview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.youzan.canyin.common.R;

public class HunterAdapter extends ArrayAdapter<HunterItem> {

    public HunterAdapter(Context context) {
        // Passes 0 as the layout resource because getView inflates its own cell.
        super(context, 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout
                    .hunter_item_share, null);
        }
        HunterItem item = getItem(position);
        TextView title = (TextView) convertView.findViewById(R.id.title);
        title.setText(item.getTitle(getContext()));
        Drawable top = ContextCompat.getDrawable(getContext(), item.getIconRes());
        Drawable[] drawables = title.getCompoundDrawables();
        // Keeps any left, right and bottom drawables already on the TextView and replaces only the
        // top slot.
        title.setCompoundDrawablesWithIntrinsicBounds(drawables[0], top, drawables[2], drawables[3]);
        return convertView;
    }
}
