/*
 * Returns web page addresses, either straight from URLHelper's config lookups or built from such a
 * base plus a fixed path and query parameters; buildAuthorizedUrl instead extends a url passed in.
 * Two assembly routes are used. Urls appends raw text through UrlUtil, adds access_token plus
 * access_token_type=oauth, and skips keys already present. UrlBuilder parses the base into a Uri,
 * encodes segments and parameters, and adds only access_token. On both routes, parameter order
 * follows the order of the chained calls.
 */
package com.youzan.canyin.common.url;

import com.youzan.canyin.common.ShopUtils;

/**
 * 所有的html地址，都存储在此
 */
public class WapUrls {
    /**
     * Each address is read from the config center at each call, so a config that arrives after
     * start is seen; a missing key becomes the prefix "null".
     */
    public static String getShowDeliveryPageUrl() {
        return URLHelper.Canyin.getShowDeliveryPageUrl();
    }

    public static String getOfficialWebUrl() {
        return URLHelper.getOfficialWebUrl();
    }

    public static String getUpdateAppUrl() {
        return URLHelper.Canyin.getUpdateAppAddress();
    }

    public static String getChangePasswordUrl() {
        return Urls.of(URLHelper.Youzan.getWapUrl() + "/v2/buyer/auth/changepassword")
                .withParam("kdtfrom", "waimai")
                .build();
    }

    /**
     * 入驻
     */
    public static String getJoinUrl() {
        return URLHelper.getJoinUrl();
    }

    //品牌应用
    public static String getBrotherAppUrl() {
        return Urls.of(URLHelper.Youzan.getWapUrl() + "/v2/kdtapp/setting/brotherapp")
                .build();
    }

    //预览微小站
    public static String getPreviewShowcaseUrl() {
        // kdt_id is added before mod, giving host + "/h5/showcase?kdt_id=<id>&mod=preview".
        return Urls.of(URLHelper.Canyin.getHost() + "/h5/showcase")
                .withKdtId()
                .withParam("mod", "preview")
                .build();
    }

    /**
     * 获取分享的微小站首页链接
     */
    public static String getShopShowcaseUrl() {
        // The share url is a format template that takes the kdt id.
        return Urls.of(String.format(URLHelper.Canyin.getShareUrl(), ShopUtils.getKdtId()) + "/h5/showcase")
                .withKdtId()
                .build();
    }

    //有赞订单详情页链接
    public static String getOrderDetailUrl(String orderNo) {
        // Parameters come out as access_token, access_token_type=oauth, then order_number. orderNo
        // is appended without encoding.
        return Urls.of(URLHelper.Youzan.getWapUrl() + "/v2/kdtapp/order/detail")
                .withAccessToken()
                .withParam("order_number", orderNo)
                .build();
    }

    //有赞查看配送团队
    public static String getTeamPhysicalUrl(String originalAddress) {
        // Uses UrlBuilder, so the wap url must contain "://"; originalAddress is encoded as the type
        // parameter.
        return UrlBuilder.of(URLHelper.Youzan.getWapUrl() + "/v2/kdtapp/teamphysical")
                .withAccessToken()
                .appendParam("pagetype", "wm")
                .appendParam("coord_type", "amap")
                .appendParam("type", originalAddress)
                .build();
    }

    //增加授权参数 kdt_id & access_token
    public static String buildAuthorizedUrl(String prevUrl) {
        // Keys already present after '?' in prevUrl are left untouched, and an empty prevUrl gives
        // an empty string.
        return Urls.of(prevUrl)
                .withAccessToken()
                .withKdtId()
                .build();
    }

    //发票信息
    public static String getInvoiceUrl() {
        return Urls.of(URLHelper.Youzan.getWapUrl() + "/v2/kdtapp/invoice/index")
                .withAccessToken()
                .build();
    }

    public static String getRechargePayUrl() {
        // hide_tab is chained before withAccessToken, so the query reads
        // "?hide_tab=1&access_token=<token>&access_token_type=oauth".
        return Urls.of(URLHelper.Youzan.getH5Url() + "/v2/kdtapp/commonRecharge/pay.html")
                .withParam("hide_tab", "1")
                .withAccessToken()
                .build();
    }

    public static String getPreviewShowcasePagesUrl() {
        // Same assembly as getPreviewShowcaseUrl, but for the pages path.
        return Urls.of(URLHelper.Canyin.getHost() + "/h5/showcase/pages")
                .withKdtId()
                .withParam("mod", "preview")
                .build();
    }

    public static String getShopShowcasePagesUrl() {
        // As in getShopShowcaseUrl, the share address is formatted with the kdt id, and a missing
        // share address makes String.format throw NullPointerException.
        return Urls.of(String.format(URLHelper.Canyin.getShareUrl(), ShopUtils.getKdtId()) + "/h5/showcase/pages")
                .withKdtId()
                .build();
    }

    public static String getBuyInfoUrl() {
        return Urls.of(URLHelper.Canyin.getHost() + "/app/shop/showBuyInfo")
                .withAccessToken()
                .build();
    }

    public static String getForumThreadOneUrl() {
        // The four forum thread getters differ only in their fixed thread path; each adds the
        // token pair through Urls.
        return Urls.of(URLHelper.getBbsUrl() + "/thread-433936-1-1.html")
                .withAccessToken()
                .build();
    }

    public static String getForumThreadTwoUrl() {
        return Urls.of(URLHelper.getBbsUrl() + "/thread-631678-1-1.html")
                .withAccessToken()
                .build();
    }

    public static String getForumThreadThreeUrl() {
        return Urls.of(URLHelper.getBbsUrl() + "/thread-631677-1-1.html")
                .withAccessToken()
                .build();
    }

    public static String getForumThreadFourUrl() {
        return Urls.of(URLHelper.getBbsUrl() + "/thread-631943-1-1.html")
                .withAccessToken()
                .build();
    }

    public static String getForumPostUrl() {
        // The bbs url must contain "://", or UrlBuilder fails when parsing it.
        return UrlBuilder.of(URLHelper.getBbsUrl())
                .appendPath("forum.php")
                .appendParam("mod", "viewthread")
                .appendParam("tid", "633629")
                .withAccessToken()
                .build();
    }
}
