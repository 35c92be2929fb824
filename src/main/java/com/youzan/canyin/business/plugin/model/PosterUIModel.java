/*
 * Plain holder of eight public strings with no JSON mapping: team name and phone, a QR code URL,
 * two texts and three image URLs.
 */
package com.youzan.canyin.business.plugin.model;

import android.support.annotation.Keep;

@Keep
public class PosterUIModel {
    public String teamName;
    public String teamPhone;
    public String qrCodeUrl;
    public String describe;
    public String themeText;
    public String imageUrl1;
    public String imageUrl2;
    public String imageUrl3;
}
