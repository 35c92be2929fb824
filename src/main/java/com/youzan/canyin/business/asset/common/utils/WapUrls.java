/*
 * Builds an authorized link to one fixed forum section on the BBS host from URLHelper.
 */
package com.youzan.canyin.business.asset.common.utils;

import com.youzan.canyin.common.url.URLHelper;

public class WapUrls {

    public static String getForumUrl() {
        return com.youzan.canyin.common.url.WapUrls.buildAuthorizedUrl(URLHelper.getBbsUrl()
                + "/forum.php?mod=forumdisplay&fid=59");
    }
}
