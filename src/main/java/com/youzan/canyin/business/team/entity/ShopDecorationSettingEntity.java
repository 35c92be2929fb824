/*
 * Holds the loaded shop decoration settings parsed by Gson, together with key constants for plugin
 * and extra-data names. Every getter reads only the first entry of componentList and returns null
 * when the list is null or empty, so callers must handle null. These accessors ignore any later
 * components.
 */
package com.youzan.canyin.business.team.entity;

import android.support.annotation.Keep;
import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.youzan.canyin.common.entity.goods.PanzerGoodsEntity;

import java.util.List;

@Keep
public class ShopDecorationSettingEntity {

    public static final String KEY_SIGNS_RECOMMANDED = "signsRecommended";
    public static final String KEY_PLUGIN_CONCAT = "concat";
    public static final String KEY_PLUGIN_RECOMMAND = "recommend";
    public static final String KEY_PLUGIN_WAIMAI = "waimai";
    public static final String KEY_PLUGIN_NAVIGATE = "navigate";
    public static final String KEY_STORE_PICS = "store_pics";

    @Keep
    public static class PluginSetting {
        public int isCanCheck;
        public String name;
        public String title;
        public int isShow;
        public boolean isSet;

    }

    @Keep
    public static class ExtraData {
        /**
         * Recommended goods arrive here as full goods entities, while the post body sends only
         * their ids under the same JSON key.
         */
        @SerializedName("signsRecommended")
        public List<PanzerGoodsEntity> goodsEntities;
        @SerializedName("styleConfig")
        public StyleConfigEntity styleConfigEntity;
    }

    @Keep
    public static class Component {
        @SerializedName("type")
        public String type;
        @SerializedName("pluginList")
        public List<PluginSetting> pluginSetting;
        @SerializedName("extraPluginList")
        public List<PluginSetting> extraPluginList;
        @SerializedName("extraData")
        public ExtraData extraData;

        /**
         * Returns null when extraData is absent; otherwise it returns the list Gson parsed, which
         * may itself be null.
         */
        @Nullable
        public List<PanzerGoodsEntity> getRecommendsList() {
            if (extraData != null) {
                return extraData.goodsEntities;
            }
            return null;
        }
    }

    public long featureId;
    public long id;
    public long kdtId;
    public String alias;
    @SerializedName("components")
    public List<Component> componentList;

    @Nullable
    public List<PluginSetting> getPluginSetting() {
        // The size check guards get(0), so an empty list returns null instead of throwing
        // IndexOutOfBoundsException.
        if (componentList != null && componentList.size() >= 1) {
            return componentList.get(0).pluginSetting;
        }
        return null;
    }

    @Nullable
    public StyleConfigEntity getStyleConfigEntity() {
        if (componentList != null && componentList.size() >= 1) {
            // Like the other getters, this returns null if the first component has no extraData.
            ExtraData extraData = componentList.get(0).extraData;
            return extraData != null ? extraData.styleConfigEntity : null;
        }
        return null;
    }

    /**
     * Only a non-null argument is stored, into the first component's extraData, so passing null
     * leaves the current style config unchanged.
     */
    @Nullable
    public void setStyleConfigEntity(StyleConfigEntity styleConfigEntity) {
        if (styleConfigEntity != null) {
            componentList.get(0).extraData.styleConfigEntity = styleConfigEntity;
        }
    }

    /**
     * Returns the first component's extra plugin list, which is separate from the main pluginList
     * that getPluginSetting returns.
     */
    @Nullable
    public List<PluginSetting> getExtraPluginSetting() {
        if (componentList != null && componentList.size() >= 1) {
            return componentList.get(0).extraPluginList;
        }
        return null;
    }

    /**
     * Returns the first component itself, so callers that change it change this entity's data.
     */
    @Nullable
    public Component getComponent() {
        if (componentList != null && componentList.size() >= 1) {
            return componentList.get(0);
        }
        return null;
    }

}
