package com.youzan.canyin.common.url;

import com.youzan.canyin.common.ShopUtils;

/**
 * 所有的html地址，都存储在此
 */
public class WapUrls {
    /**
     * These static fields are read once, when the class is first loaded; later config center
     * changes are not seen, and a missing key becomes the prefix "null".
     */
    private static final String wapUrl = URLHelper.Youzan.getWapUrl();
    private static final String h5Url = URLHelper.Youzan.getH5Url();
    private static final String canyinHost = URLHelper.Canyin.getHost();
    private static final String shareUrl = URLHelper.Canyin.getShareUrl();
    public static final String showDeliveryPageUrl = URLHelper.Canyin.getShowDeliveryPageUrl();
    private static final String bbsUrl = URLHelper.getBbsUrl();

    public static String getOfficialWebUrl() {
        return URLHelper.getOfficialWebUrl();
    }

    /**
     * Read on every call, unlike the cached fields above.
     */
    public static String getUpdateAppUrl() {
        return URLHelper.Canyin.getUpdateAppAddress();
    }

    public static String getChangePasswordUrl() {
        return Urls.of(wapUrl + "/v2/buyer/auth/changepassword")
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
        return Urls.of(wapUrl + "/v2/kdtapp/setting/brotherapp")
                .build();
    }

    //预览微小站
    public static String getPreviewShowcaseUrl() {
        return Urls.of(canyinHost + "/h5/showcase")
                .withKdtId()
                .withParam("mod", "preview")
                .build();
    }

    /**
     * 获取分享的微小站首页链接
     */
    public static String getShopShowcaseUrl() {
        // shareUrl is a format template that takes the kdt id.
        return Urls.of(String.format(shareUrl, ShopUtils.getKdtId()) + "/h5/showcase")
                .withKdtId()
                .build();
    }

    //有赞订单详情页链接
    public static String getOrderDetailUrl(String orderNo) {
        return Urls.of(wapUrl + "/v2/kdtapp/order/detail")
                .withAccessToken()
                .withParam("order_number", orderNo)
                .build();
    }

    //有赞查看配送团队
    public static String getTeamPhysicalUrl(String originalAddress) {
        // Uses UrlBuilder, so wapUrl must contain "://"; originalAddress is encoded as the type
        // parameter.
        return UrlBuilder.of(wapUrl + "/v2/kdtapp/teamphysical")
                .withAccessToken()
                .appendParam("pagetype", "wm")
                .appendParam("coord_type", "amap")
                .appendParam("type", originalAddress)
                .build();
    }

    //增加授权参数 kdt_id & access_token
    public static String buildAuthorizedUrl(String prevUrl) {
        return Urls.of(prevUrl)
                .withAccessToken()
                .withKdtId()
                .build();
    }

    //发票信息
    public static String getInvoiceUrl() {
        return Urls.of(wapUrl + "/v2/kdtapp/invoice/index")
                .withAccessToken()
                .build();
    }

    public static String getRechargePayUrl() {
        // hide_tab goes in first, so the token parameters follow with "&".
        return Urls.of(h5Url + "/v2/kdtapp/commonRecharge/pay.html")
                .withParam("hide_tab", "1")
                .withAccessToken()
                .build();
    }

    public static String getPreviewShowcasePagesUrl() {
        return Urls.of(canyinHost + "/h5/showcase/pages")
                .withKdtId()
                .withParam("mod", "preview")
                .build();
    }

    public static String getShopShowcasePagesUrl() {
        return Urls.of(String.format(shareUrl, ShopUtils.getKdtId()) + "/h5/showcase/pages")
                .withKdtId()
                .build();
    }

    public static String getBuyInfoUrl() {
        return Urls.of(canyinHost + "/app/shop/showBuyInfo")
                .withAccessToken()
                .build();
    }

    public static String getForumThreadOneUrl() {
        return Urls.of(bbsUrl + "/thread-433936-1-1.html")
                .withAccessToken()
                .build();
    }

    public static String getForumThreadTwoUrl() {
        return Urls.of(bbsUrl + "/thread-631678-1-1.html")
                .withAccessToken()
                .build();
    }

    public static String getForumThreadThreeUrl() {
        return Urls.of(bbsUrl + "/thread-631677-1-1.html")
                .withAccessToken()
                .build();
    }

    public static String getForumThreadFourUrl() {
        return Urls.of(bbsUrl + "/thread-631943-1-1.html")
                .withAccessToken()
                .build();
    }

    public static String getForumPostUrl() {
        // bbsUrl must contain "://", or UrlBuilder fails when parsing it.
        return UrlBuilder.of(bbsUrl)
                .appendPath("forum.php")
                .appendParam("mod", "viewthread")
                .appendParam("tid", "633629")
                .withAccessToken()
                .build();
    }
}
