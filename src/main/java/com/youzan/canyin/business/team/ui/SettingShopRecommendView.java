/*
 * Shows the setting for the shop's recommended goods: a check box that toggles the plugin's isShow
 * value, its title, and a draggable grid of up to ten goods covers. The grid's add button opens
 * the goods picker for a result, with the current ids pre-checked. That result reaches the
 * activity, so the host has to pass it on to onAddPicCallBack, which replaces the grid contents.
 * The grid fragment is added through the hosting activity's fragment manager, so the view must
 * live inside a BaseActivity.
 */
package com.youzan.canyin.business.team.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Keep;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.youzan.canyin.business.team.R;
import com.youzan.canyin.business.team.entity.ImgItemEntity;
import com.youzan.canyin.business.team.entity.ShopDecorationSettingEntity;
import com.youzan.canyin.common.Constants;
import com.youzan.canyin.common.entity.goods.PanzerGoodsEntity;
import com.youzan.canyin.core.base.activity.BaseActivity;
import com.youzan.canyin.core.utils.JsonUtil;
import com.youzan.mobile.rigorimagedragview.data.DraggableData;
import com.youzan.mobile.rigorimagedragview.draggable.DraggableGridFragment;
import com.youzan.mobile.rigorimagedragview.event.ItemAddCallback;
import com.youzan.mobile.rigorimagedragview.event.ItemClickCallback;
import com.youzan.mobile.zanrouter.ZanRouterUri;
import com.youzan.mobile.zanrouter.ZanURLRouter;

import java.util.ArrayList;
import java.util.List;

/**
 * The annotation keeps the class from being removed or renamed during code shrinking.
 */
@Keep
public class SettingShopRecommendView extends FrameLayout {

    /**
     * Setting object held by reference from the caller; check box changes are written straight
     * into it.
     */
    private ShopDecorationSettingEntity.PluginSetting mPluginSetting;
    private CheckBox mItemRecommendCheckBox;
    private TextView mTitle;

    private static final int REQUEST_CODE_SELECT_MULTI_PIC = 1001;
    /**
     * Caps both the grid and the goods picker at ten selections.
     */
    private static final int MAX_SELECTED_PIC_NUM = 10;

    private DraggableGridFragment mDraggableGridFragment;


    public SettingShopRecommendView(Context context) {
        super(context);
        init();
    }

    public SettingShopRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SettingShopRecommendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor ends here, so each one inflates the layout and adds a fresh grid fragment.
     * Casting the context to BaseActivity fails for any other host, and commitAllowingStateLoss
     * lets the add go through even after the activity has saved its state.
     */
    private void init() {
        inflate(getContext(), R.layout.view_setting_shop_recommend, this);
        mItemRecommendCheckBox = (CheckBox) findViewById(R.id.ic_recommend);
        mTitle = (TextView) findViewById(R.id.title_recommend);


        mDraggableGridFragment = DraggableGridFragment.newInstance(4, MAX_SELECTED_PIC_NUM, true, true);
        mDraggableGridFragment.setCustomLayoutRes(R.layout.common_dragview_add_button);
        mDraggableGridFragment.setItemClickCallback(new ItemClickCallback() {
            @Override
            public void onItemClick(int i, DraggableData draggableData) {

            }
        });

        mDraggableGridFragment.setItemAddCallback(new ItemAddCallback() {
            @Override
            public void onItemAdd() {
                // Ids already in the grid, in grid order, become the picker's initial selection as
                // a JSON array; an empty grid sends an empty list.
                List<DraggableData> list = mDraggableGridFragment.getDraggableItems();
                List<Long> tmpList = new ArrayList<>();
                if (list != null) {
                    for (DraggableData item : list) {
                        tmpList.add(item.getId());
                    }
                }
                ZanURLRouter.from(getContext())
                        .setAction(Intent.ACTION_VIEW)
                        .setUri(ZanRouterUri
                                .scheme("canyin")
                                .host("goods")
                                .path("select"))
                        .putExtra("key_single_mode", false)
                        .putExtra("max_num", MAX_SELECTED_PIC_NUM)
                        .putExtra("key_init_check", JsonUtil.toJson(tmpList))
                        .setRequestCode(REQUEST_CODE_SELECT_MULTI_PIC)
                        .navigate();
            }
        });

        ((BaseActivity) getContext()).getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.pic_edit_container, mDraggableGridFragment, "TAG_DRAGGABLE_GRID_VIEW")
                .commitAllowingStateLoss();
    }

    /**
     * A null list leaves the grid as it is. Otherwise each goods item becomes a grid entry with
     * its cover URL in both image slots plus its id, and the new entries replace the current
     * items.
     */
    public void setSelectedGoods(List<PanzerGoodsEntity> list) {
        if (list != null) {
            List<DraggableData> draggableList = new ArrayList<>();
            for (PanzerGoodsEntity imgEntity : list) {
                DraggableData entity = new ImgItemEntity(imgEntity.getCoverUrl(), imgEntity.getCoverUrl(), imgEntity.id);
                draggableList.add(entity);
            }
            mDraggableGridFragment.setItems(draggableList);
        }
    }

    /**
     * Returns the ids in the grid's current order, dragged order included, or an empty list when
     * the grid holds nothing.
     */
    public List<Long> getSelectedGoods() {
        List<Long> ids = new ArrayList<>();
        List<DraggableData> list = mDraggableGridFragment.getDraggableItems();
        if (list != null) {
            for (DraggableData item : list) {
                ids.add(item.getId());
            }
        }
        return ids;
    }

    /**
     * The listener is attached after the initial setChecked, so loading a setting does not write
     * back into it. With a null setting the box still toggles but nothing is recorded; otherwise
     * isShow becomes 1 when checked and 0 when not.
     */
    public void setPluginSetting(ShopDecorationSettingEntity.PluginSetting pluginSetting) {
        mPluginSetting = pluginSetting;
        if (mPluginSetting != null) {
            mItemRecommendCheckBox.setChecked(Constants.toBoolean(mPluginSetting.isShow));
            mTitle.setText(mPluginSetting.title);
        }
        mItemRecommendCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mPluginSetting != null) {
                    mPluginSetting.isShow = isChecked ? 1 : 0;
                }
            }
        });
    }

    public ShopDecorationSettingEntity.PluginSetting getPluginSetting() {
        return mPluginSetting;
    }

    /**
     * Acts only on an OK result for request 1001 that carries data. The result extra is a JSON
     * list of goods, so two goods give a two-entry grid that replaces what was there.
     */
    public void onAddPicCallBack(int requestCode, int resultCode, Intent data) {
        if (data != null && resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_SELECT_MULTI_PIC) {
            String result = data.getStringExtra("result");
            List<PanzerGoodsEntity> tmpList = JsonUtil.fromJson(result, PanzerGoodsEntity.class);
            setSelectedGoods(tmpList);
        }
    }
}
