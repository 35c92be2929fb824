package com.youzan.canyin.business.team.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.youzan.canyin.business.team.R;
import com.youzan.canyin.business.team.entity.ShopDecorationPostEntity;
import com.youzan.canyin.business.team.entity.ShopDecorationSettingEntity;
import com.youzan.canyin.business.team.remote.ShopService;
import com.youzan.canyin.common.Constants;
import com.youzan.canyin.common.remote.CanyinCarmenServiceFactory;
import com.youzan.canyin.core.base.fragment.BaseFragment;
import com.youzan.canyin.core.remote.response.BooleanResponse;
import com.youzan.canyin.core.remote.rx.subscriber.ToastSubscriber;
import com.youzan.canyin.core.remote.rx.transformer.RemoteTransformerWrapper;
import com.youzan.canyin.core.utils.JsonUtil;
import com.youzan.canyin.core.utils.ToastUtil;
import com.youzan.mobile.remote.response.RemoteResponse;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action0;

/**
 * 店铺装修 (ShopDecorationActivity, canyin://team/decoration): the parts of the shop's showcase
 * page (cy.showcase.page) each with its "show" switch, the recommended goods in their grid
 * (SettingShopRecommendView, goods chosen through canyin://goods/select); "完成" saves them.
 */
public class ShopDecorationFragment extends BaseFragment {

    private ShopService shopService;
    private LinearLayout pluginContainer;
    private SettingShopRecommendView recommendView;
    private ShopDecorationSettingEntity setting;

    public static ShopDecorationFragment newInstance() {
        return new ShopDecorationFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        shopService = CanyinCarmenServiceFactory.createService(ShopService.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.team_shop_decoration_fragment, container, false);
        pluginContainer = (LinearLayout) view.findViewById(R.id.team_decoration_plugins);
        recommendView = (SettingShopRecommendView) view.findViewById(R.id.team_decoration_recommend);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        shopService.getShowcasePage()
                .compose(new RemoteTransformerWrapper<RemoteResponse<ShopDecorationSettingEntity>>(getActivity()))
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        showLoadingDialog();
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        hideLoadingDialog();
                    }
                })
                .subscribe(new ToastSubscriber<RemoteResponse<ShopDecorationSettingEntity>>(getActivity()) {
                    @Override
                    public void onNext(RemoteResponse<ShopDecorationSettingEntity> response) {
                        showSetting(response.response);
                    }
                });
    }

    private void showSetting(ShopDecorationSettingEntity setting) {
        this.setting = setting;
        pluginContainer.removeAllViews();
        if (setting == null || setting.getComponent() == null) {
            return;
        }
        addPluginRows(setting.getPluginSetting());
        addPluginRows(setting.getExtraPluginSetting());
        recommendView.setSelectedGoods(setting.getComponent().getRecommendsList());
    }

    private void addPluginRows(List<ShopDecorationSettingEntity.PluginSetting> plugins) {
        if (plugins == null) {
            return;
        }
        for (final ShopDecorationSettingEntity.PluginSetting plugin : plugins) {
            if (ShopDecorationSettingEntity.KEY_PLUGIN_RECOMMAND.equals(plugin.name)) {
                recommendView.setPluginSetting(plugin);
                continue;
            }
            CheckBox row = (CheckBox) LayoutInflater.from(getActivity()).inflate(R.layout.team_decoration_plugin_item, pluginContainer, false);
            row.setText(plugin.title);
            row.setChecked(Constants.toBoolean(plugin.isShow));
            row.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    plugin.isShow = isChecked ? 1 : 0;
                }
            });
            pluginContainer.addView(row);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_finish, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_complete) {
            save();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void save() {
        if (setting == null || setting.getComponent() == null) {
            return;
        }
        ShopDecorationSettingEntity.Component component = setting.getComponent();
        ShopDecorationPostEntity post = new ShopDecorationPostEntity();
        ShopDecorationPostEntity.PostComponent postComponent = new ShopDecorationPostEntity.PostComponent();
        postComponent.setType(component.type);
        postComponent.pluginSetting = toPost(component.pluginSetting);
        postComponent.extraPluginList = toPost(component.extraPluginList);
        postComponent.setPostGoodsList(recommendView.getSelectedGoods());
        postComponent.extraData.styleConfigEntity = component.extraData == null ? null : component.extraData.styleConfigEntity;
        post.componentList.add(postComponent);
        shopService.saveShowcaseComponents(setting.featureId, JsonUtil.toJson(post.componentList))
                .compose(new RemoteTransformerWrapper<BooleanResponse>(getActivity()))
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        showLoadingDialog();
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        hideLoadingDialog();
                    }
                })
                .subscribe(new ToastSubscriber<BooleanResponse>(getActivity()) {
                    @Override
                    public void onNext(BooleanResponse response) {
                        ToastUtil.showToastWithResId(getActivity(), R.string.team_decoration_saved);
                        finishActivity();
                    }
                });
    }

    private static List<ShopDecorationPostEntity.PostPluginSetting> toPost(List<ShopDecorationSettingEntity.PluginSetting> plugins) {
        List<ShopDecorationPostEntity.PostPluginSetting> posted = new ArrayList<>();
        if (plugins != null) {
            for (ShopDecorationSettingEntity.PluginSetting plugin : plugins) {
                posted.add(new ShopDecorationPostEntity.PostPluginSetting(plugin));
            }
        }
        return posted;
    }

    /**
     * The goods picked for the grid (ShopDecorationActivity passes every result here).
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        recommendView.onAddPicCallBack(requestCode, resultCode, data);
    }
}
