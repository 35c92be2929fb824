/*
 * A list row that shows one goods entity's cover, title, content and price. Depending on the
 * inherited mMode, it also shows either edit and shelf buttons or a checkbox. Every constructor
 * runs init, which inflates getLayoutId and looks up the child views. bind then fills them and
 * wires the buttons to the inherited onGoods…BtnClicked callbacks, passing this view and the
 * entity.
 */
package com.youzan.canyin.business.goods.view;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.youzan.canyin.business.goods.R;
import com.youzan.canyin.business.goods.entity.GoodsEntity;
import com.youzan.canyin.business.goods.implement.GoodsOpItemView;
import com.youzan.canyin.core.utils.ViewUtil;

public class CommonGoodsOpItemView extends GoodsOpItemView {

    private GoodsCoverView cover;
    private TextView title;
    private TextView content;
    private TextView price;
    private CheckBox checkBox;

    private View opLayout;
    private TextView btnEdit;
    private TextView btnDownShelf;
    private TextView btnUpShelf;

    /**
     * Called from init inside the constructor, so an override runs before the subclass's own
     * fields are initialized. Its layout must contain every id that init looks up.
     */
    protected int getLayoutId() {
        return R.layout.view_goods_op_item;
    }

    public CommonGoodsOpItemView(@NonNull Context context) {
        super(context);
        init();
    }

    public CommonGoodsOpItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CommonGoodsOpItemView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public void setChecked(boolean b) {
        // The null check lets setChecked be called safely even if the layout has no checkbox view.
        if (checkBox != null) {
            checkBox.setChecked(b);
        }
    }

    @Override
    public boolean isChecked() {
        return checkBox.isChecked();
    }

    private void init() {
        inflate(getContext(), getLayoutId(), this);

        cover = (GoodsCoverView) ViewUtil.findViewSafe(this, R.id.goods_cover);
        title = (TextView) ViewUtil.findViewSafe(this, R.id.title);
        content = (TextView) ViewUtil.findViewSafe(this, R.id.content);
        price = (TextView) ViewUtil.findViewSafe(this, R.id.price);

        checkBox = (CheckBox) ViewUtil.findViewSafe(this, R.id.checkbox);

        opLayout = ViewUtil.findViewSafe(this, R.id.btn_layout);
        btnEdit = (TextView) ViewUtil.findViewSafe(this, R.id.btn_edit);
        btnDownShelf = (TextView) ViewUtil.findViewSafe(this, R.id.btn_down_shelf);
        btnUpShelf = (TextView) ViewUtil.findViewSafe(this, R.id.btn_up_shelf);

        // The checkbox stays hidden until bind selects checkbox mode.
        checkBox.setVisibility(View.GONE);

        // Makes the row span its parent's width.
        ViewUtil.newBuilder(this)
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .apply();
    }

    @Override
    public void bind(final GoodsEntity goodsEntity, int opMode) {
        if (goodsEntity != null) {
            setVisibility(View.VISIBLE);

            cover.bindGoods(goodsEntity);

            title.setText(goodsEntity.title);
            content.setText(goodsEntity.content);
            price.setText(goodsEntity.getFormatPrice());

            // Mode 0 shows the op buttons and mode 1 the checkbox. Any other value leaves both as
            // they were, either from init or from the previous bind.
            if (mMode == 0) {
                opLayout.setVisibility(VISIBLE);
                checkBox.setVisibility(GONE);
            } else if (mMode == 1) {
                opLayout.setVisibility(GONE);
                checkBox.setVisibility(VISIBLE);
            }

            // Exactly one shelf button is visible: isDisplay 1 shows down-shelf, and every other
            // value shows up-shelf.
            if (goodsEntity.isDisplay == 1) {
                btnUpShelf.setVisibility(GONE);
                btnDownShelf.setVisibility(VISIBLE);
            } else {
                btnUpShelf.setVisibility(VISIBLE);
                btnDownShelf.setVisibility(GONE);
            }

            // The listeners are set again on every bind and capture the current entity, so a
            // recycled row reports the item it now shows.
            btnEdit.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    onGoodsEditBtnClicked(CommonGoodsOpItemView.this, goodsEntity);
                }
            });

            btnDownShelf.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    onGoodsDownShelfBtnClicked(CommonGoodsOpItemView.this, goodsEntity);
                }
            });

            btnUpShelf.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    onGoodsUpShelfBtnClicked(CommonGoodsOpItemView.this, goodsEntity);
                }
            });

            // A non-clickable checkbox does not take taps for itself; its state changes only
            // through setChecked.
            checkBox.setClickable(false);
        } else {
            // A null entity hides the whole row; the next non-null bind makes it visible again.
            setVisibility(View.GONE);
        }
    }
}
