/*
 * Plain mutable holder for the strings a poster screen shows, with no serialization annotations or
 * logic.
 */
package com.youzan.canyin.business.plugin.common.model;

import android.support.annotation.Keep;

@Keep
public class PosterUIModel {
    public String teamName;
    public String themeText;
    public String teamPhone;
    public String qrCodeUrl;
    public String describe;
    public String imageUrl1;
    public String imageUrl2;
    public String imageUrl3;
}
