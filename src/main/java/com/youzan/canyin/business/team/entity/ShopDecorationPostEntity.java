/*
 * Builds the request body for saving shop decoration: a list of components, each with a type,
 * plugin settings copied from the loaded settings, and extra data that holds recommended goods ids
 * and the style config. Unlike the settings side, recommended goods are sent as ids rather than
 * full goods entities.
 */
package com.youzan.canyin.business.team.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

@Keep
public class ShopDecorationPostEntity {

    @Keep
    public static class PostPluginSetting {
        public String name;
        public String title;
        public int isShow;
        public boolean isSet;

        /**
         * Copies name, title, isShow and isSet but not isCanCheck, so that flag is not sent back.
         */
        public PostPluginSetting(ShopDecorationSettingEntity.PluginSetting pluginSetting) {
            this.name = pluginSetting.name;
            this.title = pluginSetting.title;
            this.isShow = pluginSetting.isShow;
            this.isSet = pluginSetting.isSet;
        }
    }

    @Keep
    public static class PostExtraData {
        @SerializedName("signsRecommended")
        public List<Long> goodsEntities;
        @SerializedName("styleConfig")
        public StyleConfigEntity styleConfigEntity;
    }

    @Keep
    public static class PostComponent {
        @SerializedName("type")
        public String type;
        @SerializedName("pluginList")
        public List<PostPluginSetting> pluginSetting = new ArrayList<>();
        @SerializedName("extraPluginList")
        public List<PostPluginSetting> extraPluginList = new ArrayList<>();
        @SerializedName("extraData")
        public PostExtraData extraData = new PostExtraData();

        public void setType(String type) {
            this.type = type;
        }

        public void setPostGoodsList(List<Long> goodsEntities) {
            // Does nothing if extraData has been set to null; it starts as an empty PostExtraData.
            if (this.extraData != null) {
                this.extraData.goodsEntities = goodsEntities;
            }
        }

    }

    @SerializedName("components")
    public List<PostComponent> componentList = new ArrayList<>();
}
