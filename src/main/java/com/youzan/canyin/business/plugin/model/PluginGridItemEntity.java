/*
 * Adds a drawable resource id for the tool icon to ServerActionModel; the field carries no
 * SerializedName.
 */
package com.youzan.canyin.business.plugin.model;

import android.support.annotation.DrawableRes;
import android.support.annotation.Keep;

import com.youzan.canyin.common.action.ServerActionModel;

@Keep
public class PluginGridItemEntity extends ServerActionModel {

    @DrawableRes
    public int toolIconRes;

}
