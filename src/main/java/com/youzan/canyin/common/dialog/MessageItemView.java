/*
 * A row that inflates a title and content layout and shows two string resources from an item
 * entity, hiding itself completely when the entity is null.
 */
package com.youzan.canyin.common.dialog;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youzan.canyin.common.R;

public class MessageItemView extends LinearLayout {

    public MessageItemView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        // Inflating with this view as the root attaches the layout's children, so findViewById in
        // bindEntity can find title and content.
        inflate(getContext(), R.layout.view_item_message, this);
    }

    public void bindEntity(MultiMessageContentView.ItemEntity entity) {
        if (entity != null) {
            setVisibility(VISIBLE);
            ((TextView)findViewById(R.id.title)).setText(entity.titleResId);
            ((TextView)findViewById(R.id.content)).setText(entity.contentResId);
        } else {
            setVisibility(GONE);
        }
    }


}
