/*
 * Pairs a string resource id for a title with a drawable resource id for an icon; @Keep keeps the
 * class and its public fields through code shrinking.
 */
package com.youzan.canyin.business.overview.entity;

import android.support.annotation.DrawableRes;
import android.support.annotation.Keep;
import android.support.annotation.StringRes;

@Keep
public class GridItemEntity {
    @StringRes
    public int titleId;
    @DrawableRes
    public int drawableId;

    public GridItemEntity(@StringRes int titleId,
            @DrawableRes int drawableId) {
        this.titleId = titleId;
        this.drawableId = drawableId;
    }
}
