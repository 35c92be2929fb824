/*
 * Turns a requested share-target class into a configured item for ShareChain. create compares the
 * class against each known wrapper and calls the matching maker method. Each maker starts from a
 * fresh ShareData copied from the builder's content and then applies that channel's own overrides.
 * setBuilder must be called before create, since every path reads the builder.
 */
package com.youzan.canyin.common.share.util;

import com.youzan.canyin.common.share.hunterview.HunterItem;
import com.youzan.canyin.common.share.model.ShareData;
import com.youzan.canyin.common.share.type.CopyUrlItemWrapper;
import com.youzan.canyin.common.share.type.CreateQrCodeItemWrapper;
import com.youzan.canyin.common.share.type.SendSMSItemWrapper;
import com.youzan.canyin.common.share.type.ShareToQQItemWrapper;
import com.youzan.canyin.common.share.type.ShareToQZoneItemWrapper;
import com.youzan.canyin.common.share.type.ShareToWeChatItemWrapper;
import com.youzan.canyin.common.share.type.ShareToWeChatMomentsItemWrapper;
import com.youzan.canyin.common.share.type.ShareToWeiBoItemWrapper;

class ShareItemFactory {

    private ShareChain.Builder builder;

    void setBuilder(ShareChain.Builder builder) {
        this.builder = builder;
    }

    <T extends HunterItem> T create(Class<? extends HunterItem> clazz) {
        // Matching uses equals on Class objects, so a subclass of a wrapper or any other class
        // falls through to null, which ShareChain appends as is. The cast to T is unchecked.
        if (ShareToWeChatItemWrapper.class.equals(clazz)) {
            return (T) createWeChat();
        } else if (ShareToWeChatMomentsItemWrapper.class.equals(clazz)) {
            return (T) createWeChatMoments();
        } else if (CopyUrlItemWrapper.class.equals(clazz)) {
            return (T) createCopyUrl();
        } else if (ShareToQQItemWrapper.class.equals(clazz)) {
            return (T) createQQ();
        } else if (ShareToQZoneItemWrapper.class.equals(clazz)) {
            return (T) createQZone();
        } else if (ShareToWeiBoItemWrapper.class.equals(clazz)) {
            return (T) createWeibo();
        } else if (CreateQrCodeItemWrapper.class.equals(clazz)) {
            return (T) createQrCode();
        } else if (SendSMSItemWrapper.class.equals(clazz)) {
            return (T) createSms();
        }

        return null;
    }

    private ShareToWeChatItemWrapper createWeChat() {
        ShareData data = createShareData();
        // The constructor gets the shareType read after createShareData has applied any
        // single-image mode.
        ShareToWeChatItemWrapper item = new ShareToWeChatItemWrapper(data.shareType);
        item.setShareData(data);
        return item;
    }

    private ShareToWeChatMomentsItemWrapper createWeChatMoments() {
        ShareData data = createShareData();
        // Only the Moments item carries the builder's multi-image flag.
        data.multiImage = builder.multiImage;
        ShareToWeChatMomentsItemWrapper item = new ShareToWeChatMomentsItemWrapper(data.shareType);
        item.setShareData(data);
        return item;
    }

    private CopyUrlItemWrapper createCopyUrl() {
        ShareData data = createShareData();
        CopyUrlItemWrapper item = new CopyUrlItemWrapper();
        item.setShareData(data);
        return item;
    }

    private ShareToQQItemWrapper createQQ() {
        ShareData data = createShareData();
        ShareToQQItemWrapper item = new ShareToQQItemWrapper(data.shareType);
        item.setShareData(data);
        return item;
    }

    private ShareToQZoneItemWrapper createQZone() {
        ShareData data = createShareData();
        ShareToQZoneItemWrapper item = new ShareToQZoneItemWrapper(data.shareType);
        item.setShareData(data);
        return item;
    }

    private ShareToWeiBoItemWrapper createWeibo() {
        ShareData data = createShareData();
        // Weibo uses one text for both title and content; build has already replaced an empty
        // weiboText with the shared content.
        data.title = builder.weiboText;
        data.content = builder.weiboText;
        ShareToWeiBoItemWrapper item = new ShareToWeiBoItemWrapper(data.shareType);
        item.setShareData(data);
        return item;
    }

    private CreateQrCodeItemWrapper createQrCode() {
        ShareData data = createShareData();
        // Only the QR code item takes the builder's title and shareName.
        data.title = builder.title;
        data.shareName = builder.shareName;
        CreateQrCodeItemWrapper item = new CreateQrCodeItemWrapper();
        item.setShareData(data);
        return item;
    }

    private SendSMSItemWrapper createSms() {
        ShareData data = createShareData();
        // SMS likewise uses one text for title and content, defaulted in build to the shared
        // content when empty.
        data.title = builder.smsText;
        data.content = builder.smsText;
        SendSMSItemWrapper item = new SendSMSItemWrapper();
        item.setShareData(data);
        return item;
    }

    private ShareData createShareData() {
        // A new ShareData per item, so one channel's overrides change neither another item nor the
        // builder's shareData; builder.shareData must not be null here.
        ShareData data = new ShareData(builder.shareData.title, builder.shareData.content, builder.shareData.detailUrl, builder.shareData.picUrl);
        // Single-image mode applies to every channel, not just one.
        if (builder.singleImageMode) {
            data.setSingleImageMode(builder.singleImage);
        }
        return data;
    }
}
