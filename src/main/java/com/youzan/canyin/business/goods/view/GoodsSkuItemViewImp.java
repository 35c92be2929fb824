package com.youzan.canyin.business.goods.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.youzan.canyin.business.goods.R;
import com.youzan.canyin.business.goods.entity.GoodsSkuItemEntity;
import com.youzan.canyin.business.goods.util.GoodsUtils;
import com.youzan.canyin.core.utils.DigitUtil;

/**
 * One SKU row of the goods editor: specification, price (yuan) and stock (empty for unlimited).
 */
public class GoodsSkuItemViewImp extends FrameLayout implements GoodsSkuItemView {

    private final EditText specification;
    private final EditText price;
    private final EditText stock;
    private GoodsSkuItemEntity entity = new GoodsSkuItemEntity();

    public GoodsSkuItemViewImp(Context context) {
        super(context);
        inflate(context, R.layout.view_goods_sku_item, this);
        specification = (EditText) findViewById(R.id.goods_sku_specification);
        price = (EditText) findViewById(R.id.goods_sku_price);
        stock = (EditText) findViewById(R.id.goods_sku_stock);
    }

    @Override
    public void setShowSpecification(boolean showSpecification) {
        specification.setVisibility(showSpecification ? VISIBLE : GONE);
    }

    /**
     * A row without a stored sku is new.
     */
    @Override
    public boolean isNew() {
        return entity.skuId <= 0;
    }

    @Override
    public GoodsSkuItemEntity getEditGoodsSkuEntity() {
        GoodsSkuItemEntity edited = GoodsSkuItemEntity.copy(entity);
        edited.value = specification.getText().toString().trim();
        edited.price = TextUtils.isEmpty(price.getText()) ? 0 : GoodsUtils.parsePrice(price.getText().toString());
        edited.isUnLimited = TextUtils.isEmpty(stock.getText()) ? 1 : 0;
        edited.stockNum = TextUtils.isEmpty(stock.getText()) ? 0 : Integer.parseInt(stock.getText().toString());
        return edited;
    }

    @Override
    public boolean hasEmptyParam() {
        return TextUtils.isEmpty(specification.getText().toString().trim()) || TextUtils.isEmpty(price.getText());
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setGoodsSkuEntity(GoodsSkuItemEntity item) {
        entity = item;
        specification.setText(item.value);
        price.setText(item.price > 0 ? DigitUtil.formatDecimal(item.price / 100.0) : "");
        stock.setText(item.isUnLimited == 1 ? "" : String.valueOf(item.stockNum));
    }

    @Override
    public void getFocus() {
        specification.requestFocus();
    }
}
