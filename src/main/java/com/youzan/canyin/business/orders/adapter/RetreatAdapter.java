/*
 * Turns a dine-in order's goods data into one RecyclerView list that mixes diner header rows with
 * record rows. Tapping a record row's minus icon hands that record to an OnMinusListener.
 * setGoodsInfo has to run before any goods row is bound, because each record looks up its title
 * and prices by id in goodsInfo. The adapter also supplies its own dividers: a wide
 * background-coloured band with no inset before each header, and a thin inset line everywhere
 * else. A shared set of positions blocks minus taps while an icon is loading.
 */
package com.youzan.canyin.business.orders.adapter;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youzan.canyin.business.orders.R;
import com.youzan.canyin.business.orders.common.component.ImageProgressView;
import com.youzan.canyin.business.orders.common.entity.EatinOrderDetailGoodsInfo;
import com.youzan.canyin.business.orders.common.entity.EatinOrderDetailGoodsItemEntity;
import com.youzan.canyin.business.orders.common.entity.RecordItem;
import com.youzan.canyin.core.utils.DigitUtil;
import com.youzan.canyin.core.utils.StringUtil;
import com.youzan.canyin.core.utils.ViewUtil;
import com.youzan.titan.TitanAdapter;
import com.youzan.titan.divider.HorizontalDivider;
import com.youzan.titan.internal.BaseDivider;
import com.youzan.yzimg.YzImgView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class RetreatAdapter extends TitanAdapter<Object> implements HorizontalDivider.MarginProvider, BaseDivider.PaintProvider {

    /**
     * These two view type values only need to differ from each other. getAttackItemViewType picks
     * between them by the element's class.
     */
    private static final int USER_TYPE = 1000;
    private static final int GOODS_TYPE = 1001;
    private OnMinusListener minusListener;
    /**
     * Holds positions whose minus icon reported that it started loading. While the set is not
     * empty, minus taps are ignored. It is cleared on every goods bind and on every remove.
     */
    private HashSet<Integer> selectedPositions = new HashSet<>();
    private EatinOrderDetailGoodsInfo goodsInfo;

    public interface OnMinusListener {
        void onMinus(ImageProgressView imageProgressView, RecordItem recordItem);
    }

    public void setOnMinusListener(OnMinusListener minusListener) {
        this.minusListener = minusListener;
    }

    /**
     * Rebuilds mData from goodsInfo.list and redraws the whole list. The object is kept because
     * bindGoodsView reads its goods and sku lookups on every bind.
     */
    public void setGoodsInfo(@NonNull EatinOrderDetailGoodsInfo goodsInfo) {
        this.goodsInfo = goodsInfo;
        loadItems(goodsInfo.list);
        notifyDataSetChanged();
    }

    @Override
    protected RecyclerView.ViewHolder createVHolder(ViewGroup parent, int viewType) {
        return USER_TYPE == viewType ? new UserHolderView(LayoutInflater.from(parent.getContext()).inflate(R.layout.diancan_retreat_food_list_user_item, parent, false))
                : new GoodsHolderView(LayoutInflater.from(parent.getContext()).inflate(R.layout.diancan_retreat_food_list_item, parent, false));
    }

    @Override
    protected void showItemView(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case USER_TYPE:
                bindUserView(holder, position);
                break;
            case GOODS_TYPE:
                bindGoodsView(holder, position);
                break;
            default:
                break;
        }
    }

    @Override
    public long getAdapterItemId(int position) {
        // Item ids come from the element's hashCode, so equal elements get the same id.
        return mData.get(position).hashCode();
    }

    @Override
    protected int getAttackItemViewType(int position) {
        // Any element that is not a UserInfo counts as a goods row, and bindGoodsView casts it to
        // RecordItem.
        return mData.get(position) instanceof EatinOrderDetailGoodsItemEntity.UserInfo ? USER_TYPE : GOODS_TYPE;
    }

    /**
     * Always starts from a fresh list, so a null or empty input gives an empty adapter. One entry
     * gives only its records, with no header. Several entries are grouped: for example, two
     * entries holding 2 and 3 records give header, 2 rows, header, 3 rows, which is 7 items.
     */
    private void loadItems(List<EatinOrderDetailGoodsItemEntity> list) {
        mData = new ArrayList<>();
        if (list == null || list.size() == 0) {
            return;
        } else if (1 == list.size()) {
            addRecords(list.get(0));
        } else {
            loadGroupedItems(list);
        }
    }

    private void addRecords(EatinOrderDetailGoodsItemEntity item) {
        if (item.recordList != null) {
            mData.addAll(item.getShowRecordList());
        }
    }

    private void loadGroupedItems(List<EatinOrderDetailGoodsItemEntity> list) {
        for (int i = 0; i < list.size(); i++) {
            // An entry without userInfo still adds its records, just without a header row above
            // them.
            if (list.get(i).userInfo != null)
                mData.add(list.get(i).userInfo);
            // The check is made on recordList, but the rows that are added come from
            // getShowRecordList.
            if (list.get(i).recordList != null && list.get(i).recordList.size() > 0) {
                mData.addAll(list.get(i).getShowRecordList());
            }
        }
    }

    private void bindUserView(RecyclerView.ViewHolder holder, int position) {
        final UserHolderView userHolderView = (UserHolderView) holder;
        EatinOrderDetailGoodsItemEntity.UserInfo userInfo = (EatinOrderDetailGoodsItemEntity.UserInfo) mData.get(position);
        userHolderView.avatar.loadUrl(userInfo.avatar);
        userHolderView.userName.setText(userInfo.nickName);
    }

    @SuppressLint("SetTextI18n")
    private void bindGoodsView(RecyclerView.ViewHolder holder, final int position) {
        final GoodsHolderView goodsHolderView = (GoodsHolderView) holder;
        final RecordItem record = (RecordItem) mData.get(position);
        // A goods entry is expected for every record's goodsId. The sku entry is optional and is
        // only looked up when a sku list exists.
        EatinOrderDetailGoodsInfo.GoodsItem goodsItem = goodsInfo.goodsList.get(record.goodsId);
        EatinOrderDetailGoodsInfo.SkuItem skuItem = null;
        if (goodsInfo.skuList != null) {
            skuItem = goodsInfo.skuList.get(record.skuId);
        }
        // Price strings are divided by 100, and a non-empty sku price replaces the goods price.
        // For example, sku price "1250" becomes 12.5, and with a record count of 2 the row shows
        // 25.0 formatted by DigitUtil.
        double itemPrice = Double.parseDouble(goodsItem.price) / 100;
        double skuPrice = skuItem != null && StringUtil.isNotEmpty(skuItem.price) ? Double.parseDouble(skuItem.price) / 100 : itemPrice;

        goodsHolderView.goodsPrice.setText(goodsHolderView.itemView.getContext().getString(R.string.orders_yuan,
                DigitUtil.formatDecimal(skuPrice * record.getRecordNum())));

        // The spec text starts with the sku value, but only when the sku has a non-empty key.
        String sku = skuItem != null && StringUtil.isNotEmpty(skuItem.key) ? skuItem.value : "";

        // Attributes are separated by backticks. "_" entries are skipped and the rest are joined
        // with " / ". For example, sku "Large" plus "_`Spicy`Iced" gives "Large / Spicy / Iced".
        if (StringUtil.isNotEmpty(record.recordAttributes)) {
            String[] attArr = record.recordAttributes.split("`");
            for (int k = 0; k < attArr.length; k++) {
                if (!StringUtil.isEqual(attArr[k], "_")) {
                    if (StringUtil.isNotEmpty(sku)) {
                        sku = sku + " / ";
                    }
                    sku = sku + attArr[k];
                }
            }
        }
        if (StringUtil.isNotEmpty(sku)) {
            goodsHolderView.goodsSku.setVisibility(View.VISIBLE);
            goodsHolderView.goodsSku.setText(sku);
        } else {
            goodsHolderView.goodsSku.setVisibility(View.GONE);
        }


        goodsHolderView.goodsNum.setText("" + record.getRecordNum());
        goodsHolderView.goodsName.setText(goodsItem.title);
        // When this row's icon starts loading, its position goes into the shared set, which stops
        // minus taps on every row.
        goodsHolderView.minusIcon.setOnProgressChangeListener(new ImageProgressView.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(boolean isLoading) {
                if (isLoading) {
                    selectedPositions.add(position);
                }
            }
        });

        goodsHolderView.minusIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The record is only forwarded when a listener is set, this icon is not loading,
                // and no position is held in the set.
                if (minusListener != null && !goodsHolderView.minusIcon.isLoading() && selectedPositions.isEmpty()) {
                    minusListener.onMinus(goodsHolderView.minusIcon, record);
                }
            }
        });
        // The icon is reset to its image first, and then the whole set is emptied. This means any
        // goods bind lifts the tap block, not only a bind of the row that set it.
        goodsHolderView.minusIcon.showImage();
        selectedPositions.clear();
    }

    @Override
    public void remove(int index) {
        // The set is emptied before the item goes, because stored positions would point at
        // different rows after the shift.
        selectedPositions.clear();
        super.remove(index);
    }

    @Override
    public int dividerLeftMargin(int position, RecyclerView parent) {
        // A line above a header row runs from the left edge. Every other line, including the one
        // under the last item, is inset by the 15 padding dimension.
        if (position + 1 < mData.size() && mData.get(position + 1) instanceof EatinOrderDetailGoodsItemEntity.UserInfo) {
            return 0;
        }
        return parent.getContext().getResources().getDimensionPixelSize(R.dimen.item_padding_left_right_15);
    }

    @Override
    public int dividerRightMargin(int position, RecyclerView parent) {
        return 0;
    }

    @Override
    public Paint dividerPaint(int position, RecyclerView parent) {
        Paint paint = new Paint();
        // Above a header, the divider is drawn in the background colour with the
        // item_tip_marginTop width, which makes a gap band. Everywhere else it is a 1px
        // separator-coloured line.
        if (position + 1 < mData.size() && mData.get(position + 1) instanceof EatinOrderDetailGoodsItemEntity.UserInfo) {
            paint.setColor(ContextCompat.getColor(parent.getContext(), R.color.fragment_default_background));
            paint.setStrokeWidth(parent.getContext().getResources().getDimensionPixelSize(R.dimen.item_tip_marginTop));
        } else {
            paint.setColor(ContextCompat.getColor(parent.getContext(), R.color.separate_color));
            paint.setStrokeWidth(1);
        }
        return paint;
    }

    private static class UserHolderView extends RecyclerView.ViewHolder {

        YzImgView avatar;
        TextView userName;

        public UserHolderView(View itemView) {
            super(itemView);
            avatar = ViewUtil.findView(itemView, R.id.avatar);
            userName = ViewUtil.findView(itemView, R.id.user_name);
        }
    }

    private static class GoodsHolderView extends RecyclerView.ViewHolder {
        TextView goodsNum, goodsPrice, goodsName, goodsSku;
        ImageProgressView minusIcon;

        public GoodsHolderView(View itemView) {
            super(itemView);
            goodsNum = ViewUtil.findView(itemView, R.id.goods_num);
            minusIcon = ViewUtil.findView(itemView, R.id.icon_minus);
            goodsPrice = ViewUtil.findView(itemView, R.id.goods_price);
            goodsName = ViewUtil.findView(itemView, R.id.goods_name);
            goodsSku = ViewUtil.findView(itemView, R.id.goods_sku);
        }
    }
}
