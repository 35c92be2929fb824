package com.youzan.canyin.business.goods.view;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.youzan.canyin.business.goods.R;
import com.youzan.canyin.business.goods.entity.GoodsTagEntity;
import com.youzan.canyin.business.goods.implement.BinderView;
import com.youzan.canyin.common.widget.multichoose.MultiChooseItemView;

/**
 * Row of the tag sort list: the tag's title and goods count, with edit and "create goods" buttons
 * in mode 0 and a checkbox in mode 1; a long press is reported too.
 */
public class PhoneTagDragSortableItemView extends MultiChooseItemView<GoodsTagEntity> implements BinderView<GoodsTagEntity> {

    private final CheckBox checkBox;
    private final TextView title;
    private final TextView count;
    private final View buttons;
    private GoodsTagEntity tag;
    private int position;
    private TagDragSortableItemOpClickListener opListener;

    public PhoneTagDragSortableItemView(Context context) {
        super(context);
        inflate(context, R.layout.view_tag_sortable_item, this);
        checkBox = (CheckBox) findViewById(R.id.tag_check);
        title = (TextView) findViewById(R.id.tag_name);
        count = (TextView) findViewById(R.id.item_num);
        buttons = findViewById(R.id.tag_buttons);
        checkBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (opListener != null) {
                    opListener.onItemChecked(PhoneTagDragSortableItemView.this, tag, position);
                }
            }
        });
        findViewById(R.id.tag_edit).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (opListener != null) {
                    opListener.onTagBtnEditClicked(PhoneTagDragSortableItemView.this, tag);
                }
            }
        });
        findViewById(R.id.tag_create_goods).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (opListener != null) {
                    opListener.onTagBtnCreateGoodsClicked(PhoneTagDragSortableItemView.this, tag);
                }
            }
        });
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (opListener != null) {
                    opListener.onTagBtnLongClicked(PhoneTagDragSortableItemView.this, tag);
                }
                return true;
            }
        });
    }

    public void setItemOpListener(TagDragSortableItemOpClickListener listener) {
        this.opListener = listener;
    }

    @Override
    public void bind(GoodsTagEntity item, int position) {
        this.tag = item;
        this.position = position;
        title.setText(item.title);
        count.setText(item.itemNum);
        checkBox.setVisibility(mMode == 1 ? VISIBLE : GONE);
        buttons.setVisibility(mMode == 1 ? GONE : VISIBLE);
    }

    @Override
    public boolean isChecked() {
        return checkBox.isChecked();
    }

    @Override
    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
    }

    public interface TagDragSortableItemOpClickListener extends MultiChooseItemView.ItemCheckChangedListener<GoodsTagEntity> {
        void onTagBtnEditClicked(PhoneTagDragSortableItemView view, GoodsTagEntity tag);

        void onTagBtnCreateGoodsClicked(PhoneTagDragSortableItemView view, GoodsTagEntity tag);

        void onTagBtnLongClicked(PhoneTagDragSortableItemView view, GoodsTagEntity tag);
    }
}
