package com.youzan.canyin.business.goods.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.youzan.canyin.business.goods.R;
import com.youzan.canyin.business.goods.contract.GoodsAddContract;
import com.youzan.canyin.business.goods.entity.GoodsEntity;
import com.youzan.canyin.business.goods.entity.GoodsSkuItemEntity;
import com.youzan.canyin.business.goods.entity.ItemImgEntity;
import com.youzan.canyin.business.goods.presenter.GoodsEditPresenter;
import com.youzan.canyin.business.goods.util.GoodsUtils;
import com.youzan.canyin.core.base.activity.BaseActivity;
import com.youzan.canyin.core.base.fragment.BaseFragment;
import com.youzan.canyin.core.utils.DigitUtil;
import com.youzan.mobile.rigorimagedragview.data.DraggableData;
import com.youzan.mobile.rigorimagedragview.draggable.DraggableGridFragment;
import com.youzan.mobile.rigorimagedragview.event.ItemAddCallback;
import com.youzan.mobile.rigorimagedragview.event.ItemClickCallback;
import com.youzan.mobile.zui.editcontainer.EditContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * Create or edit one goods (canyin://goods/create; argument {@link #KEY_GOODS_ID} for an existing
 * one): images in the draggable grid, name, description, price and stock or SKU rows, and tags.
 * {@link GoodsEditPresenter} drives it; the comments on the view methods say what the presenter
 * calls each one for.
 */
public class GoodsEditFragment extends BaseFragment implements GoodsAddContract.View {

    public static final String KEY_GOODS_ID = "key_goods_id";
    private static final int MAX_IMAGES = 6;

    private GoodsAddContract.Presenter presenter;
    private DraggableGridFragment imagesFragment;
    private EditText nameView;
    private EditText contentView;
    private EditText priceView;
    private EditText stockView;
    private View singleSkuGroup;
    private EditContainer skuContainer;
    private View addSkuView;
    private TextView tagsView;
    private View deleteView;
    private long wmBoxPrice;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new GoodsEditPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_goods_edit, container, false);
        nameView = (EditText) view.findViewById(R.id.goods_edit_name);
        contentView = (EditText) view.findViewById(R.id.goods_edit_content);
        priceView = (EditText) view.findViewById(R.id.goods_edit_price);
        stockView = (EditText) view.findViewById(R.id.goods_edit_stock);
        singleSkuGroup = view.findViewById(R.id.goods_edit_single);
        skuContainer = (EditContainer) view.findViewById(R.id.goods_edit_skus);
        addSkuView = view.findViewById(R.id.goods_edit_add_sku);
        tagsView = (TextView) view.findViewById(R.id.goods_edit_tags);
        deleteView = view.findViewById(R.id.goods_edit_delete);

        imagesFragment = (DraggableGridFragment) getChildFragmentManager().findFragmentByTag("goods_images");
        if (imagesFragment == null) {
            imagesFragment = DraggableGridFragment.newInstance(4, MAX_IMAGES, true, true);
            getChildFragmentManager().beginTransaction().add(R.id.goods_edit_images, imagesFragment, "goods_images").commit();
        }
        imagesFragment.setItemAddCallback(new ItemAddCallback() {
            @Override
            public void onItemAdd() {
                presenter.addImages(getImages(), -1);
            }
        });
        imagesFragment.setItemClickCallback(new ItemClickCallback() {
            @Override
            public void onItemClick(int position, DraggableData data) {
                presenter.editImage(data, position);
            }
        });

        addSkuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.addSku();
            }
        });
        view.findViewById(R.id.goods_edit_tags_row).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.chooseTags();
            }
        });
        view.findViewById(R.id.goods_edit_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.save();
            }
        });
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.deleteGoods();
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        long goodsId = getArguments() != null ? getArguments().getLong(KEY_GOODS_ID) : 0;
        if (goodsId > 0) {
            presenter.loadGoods(goodsId);
        }
        presenter.showEditMode();
        // the toolbar's back asks before unsaved edits are dropped
        ((BaseActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.leave();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public Context getViewContext() {
        return getActivity();
    }

    @Override
    public void setPresenter(GoodsAddContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public String getGoodsTitle() {
        return nameView.getText().toString().trim();
    }

    /**
     * The description, sent beside the name.
     */
    @Override
    public String getGoodsContent() {
        return contentView.getText().toString().trim();
    }

    /**
     * Called when a request ends: the progress goes.
     */
    @Override
    public void hideLoading() {
        hideLoadingDialog();
    }

    /**
     * Called while a request runs: the progress shows.
     */
    @Override
    public void showLoading() {
        showLoadingDialog();
    }

    /**
     * Called when the screen is done (saved, deleted, left unchanged, or the goods did not load).
     */
    @Override
    public void finishScreen() {
        finishActivity();
    }

    /**
     * Called with the goods id being edited (0 for a new one): the title and delete button follow.
     */
    @Override
    public void showEditMode(long goodsId) {
        setTitle(goodsId > 0 ? R.string.goods_edit_title : R.string.goods_edit_create_title);
        deleteView.setVisibility(goodsId > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Called with the titles of the chosen tags.
     */
    @Override
    public void showTags(String tagTitles) {
        tagsView.setText(tagTitles);
    }

    @Override
    public List<DraggableData> getImages() {
        return imagesFragment.getDraggableItems();
    }

    @Override
    public void showImages(List<DraggableData> images) {
        imagesFragment.setItems(new ArrayList<>(images));
    }

    /**
     * Called when the image at that position was edited into the given uri.
     */
    @Override
    public void replaceImage(int position, String uri) {
        List<DraggableData> images = getImages();
        if (position >= 0 && position < images.size()) {
            DraggableData old = images.get(position);
            images.set(position, new ItemImgEntity(uri, uri, uri.equals(old.getUri()) ? old.getId() : uri.hashCode()));
            imagesFragment.setItems(images);
        }
    }

    /**
     * Called when the image at that position was deleted.
     */
    @Override
    public void removeImage(int position) {
        List<DraggableData> images = getImages();
        if (position >= 0 && position < images.size()) {
            images.remove(position);
            imagesFragment.setItems(images);
        }
    }

    /**
     * Called when a required field is missing: 1 name, 2 price, 3 stock.
     */
    @Override
    public void focusField(int fieldNumber) {
        EditText field = fieldNumber == 1 ? nameView : fieldNumber == 2 ? priceView : stockView;
        field.requestFocus();
    }

    /**
     * Called with whether SKU rows exist: then the single price and stock are hidden.
     */
    @Override
    public void setSingleSkuHidden(boolean hidden) {
        singleSkuGroup.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    /**
     * Called with whether another SKU row may be added.
     */
    @Override
    public void setAddSkuShown(boolean shown) {
        addSkuView.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showGoodsDetail(GoodsEntity goodsEntity) {
        nameView.setText(goodsEntity.title);
        contentView.setText(goodsEntity.content);
        wmBoxPrice = goodsEntity.wmBoxPrice;
        if (goodsEntity.skuEntityList == null || goodsEntity.skuEntityList.isEmpty()) {
            priceView.setText(DigitUtil.formatDecimal(goodsEntity.price / 100.0));
            stockView.setText(goodsEntity.isUnLimited == 1 ? "" : String.valueOf(goodsEntity.totalStock));
        }
    }

    /**
     * The single price (fen) and stock; an empty stock is unlimited.
     */
    @Override
    public GoodsSkuItemEntity getSkuItem() {
        GoodsSkuItemEntity item = new GoodsSkuItemEntity();
        item.price = TextUtils.isEmpty(priceView.getText()) ? 0 : GoodsUtils.parsePrice(priceView.getText().toString());
        item.isUnLimited = TextUtils.isEmpty(stockView.getText()) ? 1 : 0;
        item.stockNum = TextUtils.isEmpty(stockView.getText()) ? 0 : Integer.parseInt(stockView.getText().toString());
        item.wmBoxPrice = wmBoxPrice;
        return item;
    }

    @Override
    public EditContainer getEditContainer() {
        return skuContainer;
    }
}
