/*
 * Builds web page URLs on the host from URLHelper.Canyin: a table's scan page, a batch QR-code
 * download for several tables, and the in-app ordering page. All three go through
 * Urls.of(...).withKdtId(); only the table page URL is built without withAccessToken.
 */
package com.youzan.canyin.business.diancan.utils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.youzan.canyin.business.diancan.entity.TableEntity;
import com.youzan.canyin.common.ShopUtils;
import com.youzan.canyin.common.url.URLHelper;
import com.youzan.canyin.common.url.Urls;

import java.util.List;

public class WapUtils {

    /**
     * 获取餐桌扫码跳转页面url
     * @param tableId 餐桌id
     */
    public static String getTablePageUrl(long tableId){
        String resUrl = Urls.of(URLHelper.Canyin.getHost() + "/h5/diancan/pages")
                .withKdtId()
                .withParam("tableId", String.valueOf(tableId))
                .build();
        return resUrl;
    }

    /**
     * 获取批量生成二维码下载链接
     * @param tables 需要下载的餐桌列表
     */
    public static String getTablesDownloadUrl(List<TableEntity> tables){
        // Each table becomes an object with id and name, so tables with ids 5 and 6 named A1 and
        // B2 give [{"id":5,"name":"A1"},{"id":6,"name":"B2"}], sent whole as the tables parameter;
        // an empty list gives [].
        JsonArray jsons = new JsonArray();
        for (TableEntity table : tables){
            JsonObject json = new JsonObject();
            json.addProperty("id", table.tableId);
            json.addProperty("name", table.tableNo);
            jsons.add(json);
        }
        String resUrl = Urls.of(URLHelper.Canyin.getHost() + "/tool/download/tables")
                .withKdtId()
                .withAccessToken()
                .withParam("shopName", ShopUtils.getShopName())
                .withParam("logo", ShopUtils.getShopLogo())
                .withParam("tables", jsons.toString())
                .build();
        return resUrl;
    }

    /**
     * 获取点餐Web页面url
     *
     * @param tableId 餐桌id
     * @param isAlreadyDiancan 是继续点餐还是已经点过餐再加台
     */
    public static String getDiancanPageUrl(long tableId, boolean isAlreadyDiancan) {
        String resUrl = Urls.of(URLHelper.Canyin.getHost() + "/app/diancan/pages")
                .withKdtId()
                .withAccessToken()
                .withParam("tableId", String.valueOf(tableId))
                .build();
        // The #/addfood fragment is appended after build(), so it follows the query string of the
        // finished URL.
        if (isAlreadyDiancan) {
            resUrl = resUrl + "#/addfood";
        }
        return resUrl;
    }
}
