/*
 * Goods item as returned in JSON, with its price in cents, display state, attribute key/value
 * lists and pictures, plus helpers that format the price and choose a cover image URL.
 */
package com.youzan.canyin.common.entity.goods;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.canyin.common.R;
import com.youzan.canyin.core.utils.DigitUtil;
import com.youzan.canyin.core.utils.Res;
import com.youzan.canyin.core.utils.StringUtil;

import java.util.List;

@Keep
public class PanzerGoodsEntity {
    public long id;
    public String title;
    public String content;
    public double price;
    @SerializedName("soldCnt")
    public int soldCount;
    public int status;
    public int isDisplay;
    public List<GoodsAttribute> attributes;
    @SerializedName("picture")
    public List<Picture> pictureList;
    public String thumbCoverUrl;

    /**
     * Prefixes the yuan_symbol string resource, so a price of 1250 is formatted from 12.5.
     */
    public String getFormatPrice() {
        return Res.getString(R.string.yuan_symbol) + DigitUtil.formatDecimal(price/100);//从分变成元
    }

    /**
     * Prefers thumbCoverUrl when StringUtil.isNotEmpty accepts it; otherwise builds a URL from the first
     * picture's relative path, and returns "" when there is none.
     */
    public String getCoverUrl(){
        if(StringUtil.isNotEmpty(thumbCoverUrl)){
            return thumbCoverUrl;
        }else if(pictureList != null
                && pictureList.size() > 0){
            // Picture urls are relative paths here and are joined to a fixed image host. Only the
            // first picture is used.
            return "https://img.cdn.example/" + pictureList.get(0).url;
        }
        return "";
    }

    /**
     * pictureList must already be non-null because the new Picture is added to it directly. The
     * argument order is the reverse of the Picture constructor's (id, url).
     */
    public void addPic(String url,long id){
        pictureList.add(new Picture(id,url));
    }


    @Keep
    public static class Picture {
        public long id;
        public String url;

        public Picture(long id, String url) {
            this.id = id;
            this.url = url;
        }
    }

    @Keep
    public static class GoodsAttribute {
        /**
         * Gson maps the short JSON keys k and v, and one key can carry several values.
         */
        @SerializedName("k")
        public String key;
        @SerializedName("v")
        public List<String> values;
    }

}
