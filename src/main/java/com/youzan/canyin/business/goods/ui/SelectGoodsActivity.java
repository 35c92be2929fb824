package com.youzan.canyin.business.goods.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.youzan.canyin.business.goods.R;
import com.youzan.canyin.business.goods.adapter.TagChooseGoodsAdapter;
import com.youzan.canyin.business.goods.entity.GoodsEntity;
import com.youzan.canyin.business.goods.implement.GoodsOpClickListener;
import com.youzan.canyin.business.goods.implement.GoodsOpItemView;
import com.youzan.canyin.business.goods.remote.GoodsService;
import com.youzan.canyin.business.goods.remote.response.GoodsListGetResponse;
import com.youzan.canyin.common.entity.goods.PanzerGoodsEntity;
import com.youzan.canyin.common.remote.CanyinCarmenServiceFactory;
import com.youzan.canyin.common.widget.multichoose.MultiChooseItemView;
import com.youzan.canyin.common.widget.multichoose.MultiChooseRecyclerViewAdapter;
import com.youzan.canyin.core.base.activity.BackableActivity;
import com.youzan.canyin.core.remote.rx.subscriber.ToastSubscriber;
import com.youzan.canyin.core.remote.rx.transformer.RemoteTransformerWrapper;
import com.youzan.canyin.core.utils.JsonUtil;
import com.youzan.canyin.core.utils.StringUtil;
import com.youzan.canyin.core.utils.ToastUtil;
import com.youzan.titan.TitanRecyclerView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

/**
 * Goods picker (canyin://goods/select). Extras: "key_single_mode" (default true: a tap returns that
 * goods), "max_num" (most goods in multi mode) and "key_init_check" (JSON list of the goods ids
 * checked at start). The result "result" is the picked goods as JSON: one
 * {@link PanzerGoodsEntity} in single mode, a list of them in check order in multi mode.
 */
public class SelectGoodsActivity extends BackableActivity implements GoodsOpClickListener {

    private static final int PAGE_SIZE = 20;

    private GoodsService goodsService;
    private TitanRecyclerView listView;
    private View emptyView;
    private final TagChooseGoodsAdapter adapter = new TagChooseGoodsAdapter();

    private boolean singleMode;
    private int maxNum;
    /** Checked goods ids in check order, with their goods once loaded. */
    private final Map<Long, GoodsEntity> checked = new LinkedHashMap<>();
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_select);
        setToolbarTitle(getString(R.string.goods_select_title));
        goodsService = CanyinCarmenServiceFactory.createService(GoodsService.class);
        singleMode = getIntent().getBooleanExtra("key_single_mode", true);
        maxNum = getIntent().getIntExtra("max_num", singleMode ? 1 : Integer.MAX_VALUE);
        String initCheck = getIntent().getStringExtra("key_init_check");
        if (StringUtil.isNotEmpty(initCheck)) {
            List<Long> ids = JsonUtil.fromJson(initCheck, new TypeToken<List<Long>>() {
            }.getType());
            for (Long id : ids) {
                checked.put(id, null);
            }
        }

        emptyView = findViewById(R.id.goods_select_empty);
        listView = (TitanRecyclerView) findViewById(R.id.goods_select_list);
        listView.setLayoutManager(new LinearLayoutManager(this));
        adapter.setMultiEditMode(MultiChooseRecyclerViewAdapter.MODE_MULTI);
        adapter.setOpClickListener(this);
        listView.setAdapter(adapter);
        listView.setOnLoadMoreListener(new TitanRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadGoods(page + 1);
            }
        });
        loadGoods(1);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (!singleMode) {
            getMenuInflater().inflate(R.menu.menu_finish, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_complete) {
            returnChecked();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadGoods(final int page) {
        goodsService.getGoodsList(0, page, PAGE_SIZE)
                .compose(new RemoteTransformerWrapper<GoodsListGetResponse>(this))
                .subscribe(new ToastSubscriber<GoodsListGetResponse>(this) {
                    @Override
                    public void onNext(GoodsListGetResponse response) {
                        showGoods(page, response.response);
                    }
                });
    }

    private void showGoods(int page, GoodsListGetResponse.Response response) {
        List<Object> goods = new ArrayList<>();
        if (response != null && response.goodsEntityList != null) {
            for (GoodsEntity entity : response.goodsEntityList) {
                entity.setHostUrl(response.imgUrl, response.imgPostFix);
            }
            goods.addAll(response.goodsEntityList);
        }
        this.page = page;
        int start = adapter.getAdapterItemCount();
        adapter.addDataEnd(goods);
        for (int i = 0; i < goods.size(); i++) {
            GoodsEntity entity = (GoodsEntity) goods.get(i);
            if (checked.containsKey(entity.goodsId)) {
                checked.put(entity.goodsId, entity);
                adapter.setItemChecked(start + i, true);
            }
        }
        listView.setHasMore(response != null && response.hasNext);
        emptyView.setVisibility(adapter.getAdapterItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemChecked(MultiChooseItemView listItem, GoodsEntity goods, int count) {
        int position = adapter.getData().indexOf(goods);
        if (singleMode) {
            finishWith(JsonUtil.toJson(toPanzer(goods)));
        } else if (!adapter.checkItemChecked(position)) {
            checked.remove(goods.goodsId);
        } else if (checked.size() >= maxNum) {
            adapter.setItemChecked(position, false);
            ToastUtil.showToastText(this, getString(R.string.goods_select_max, maxNum));
        } else {
            checked.put(goods.goodsId, goods);
        }
    }

    /**
     * Checked goods that no loaded page holds (checked at start) are fetched by id first.
     */
    private void returnChecked() {
        List<Long> missing = new ArrayList<>();
        for (Map.Entry<Long, GoodsEntity> entry : checked.entrySet()) {
            if (entry.getValue() == null) {
                missing.add(entry.getKey());
            }
        }
        Observable.from(missing)
                .concatMap(new Func1<Long, Observable<GoodsListGetResponse>>() {
                    @Override
                    public Observable<GoodsListGetResponse> call(Long id) {
                        return goodsService.getGoodsByIds(id).compose(new RemoteTransformerWrapper<GoodsListGetResponse>(SelectGoodsActivity.this));
                    }
                })
                .toList()
                .subscribe(new ToastSubscriber<List<GoodsListGetResponse>>(this) {
                    @Override
                    public void onNext(List<GoodsListGetResponse> responses) {
                        for (GoodsListGetResponse response : responses) {
                            if (response.response != null && response.response.goodsEntityList != null) {
                                for (GoodsEntity entity : response.response.goodsEntityList) {
                                    entity.setHostUrl(response.response.imgUrl, response.response.imgPostFix);
                                    if (checked.containsKey(entity.goodsId)) {
                                        checked.put(entity.goodsId, entity);
                                    }
                                }
                            }
                        }
                        List<PanzerGoodsEntity> result = new ArrayList<>();
                        for (GoodsEntity entity : checked.values()) {
                            if (entity != null) {
                                result.add(toPanzer(entity));
                            }
                        }
                        finishWith(JsonUtil.toJson(result));
                    }
                });
    }

    private static PanzerGoodsEntity toPanzer(GoodsEntity goods) {
        if (goods.pictureList == null) {
            goods.pictureList = new ArrayList<>();
        }
        return GoodsEntity.toPanzerGoodsEntity(goods);
    }

    private void finishWith(String result) {
        setResult(RESULT_OK, new Intent().putExtra("result", result));
        finish();
    }

    @Override
    public void onGoodsEditBtnClicked(GoodsOpItemView item, GoodsEntity goodsEntity) {
    }

    @Override
    public void onGoodsDeleteBtnClicked(GoodsOpItemView goodsItemView, GoodsEntity goodsEntity) {
    }

    @Override
    public void onGoodsUpShelfBtnClicked(GoodsOpItemView goodsItemView, GoodsEntity goodsEntity) {
    }

    @Override
    public void onGoodsDownShelfBtnClicked(GoodsOpItemView goodsItemView, GoodsEntity goodsEntity) {
    }
}
