/*
 * Collects share targets for one piece of content and opens them in a share screen or a dialog.
 * The nested Builder gathers the content and per-channel texts; build fills empty texts from the
 * shared data, and the new chain hands that builder to a ShareItemFactory. Each add call asks the
 * factory for one item and appends it in call order, and share or showShareDialog passes the
 * finished list on with its source tag.
 */
package com.youzan.canyin.common.share.util;

import android.content.Context;
import android.text.TextUtils;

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
import com.youzan.canyin.common.share.ui.ShareActivity;
import com.youzan.canyin.common.share.ui.ShareDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class ShareChain {
    private Context context;

    /**
     * Holds the builder itself, not a copy, so each item is made from the builder's fields as they
     * are when its add method is called.
     */
    private ShareItemFactory factory;
    /**
     * Items keep the order of the add calls; calling the same add method twice adds two items.
     */
    private List<HunterItem> items;
    private String from;

    public ShareChain(Context context, Builder builder) {
        this.context = context;
        from = builder.from;

        items = new ArrayList<>();
        factory = new ShareItemFactory();
        factory.setBuilder(builder);
    }

    public ShareChain addWeChat() {
        items.add(factory.create(ShareToWeChatItemWrapper.class));
        return this;
    }

    public ShareChain addWeChatMoments() {
        items.add(factory.create(ShareToWeChatMomentsItemWrapper.class));
        return this;
    }

    public ShareChain addCopyUrl() {
        items.add(factory.create(CopyUrlItemWrapper.class));
        return this;
    }

    public ShareChain addQQ() {
        items.add(factory.create(ShareToQQItemWrapper.class));
        return this;
    }

    public ShareChain addQZone() {
        items.add(factory.create(ShareToQZoneItemWrapper.class));
        return this;
    }

    public ShareChain addWeibo() {
        items.add(factory.create(ShareToWeiBoItemWrapper.class));
        return this;
    }

    public ShareChain addQrCode() {
        items.add(factory.create(CreateQrCodeItemWrapper.class));
        return this;
    }

    public ShareChain addSms() {
        items.add(factory.create(SendSMSItemWrapper.class));
        return this;
    }

    public void share() {
        // A null source is sent as unknown, the same default ShareFragment falls back to.
        ShareActivity.start(context, items, from == null ? "unknown" : from);
    }

    public void showShareDialog(String url, String shareName) {
        ShareDialogFragment.show(context, url, shareName, items, from == null ? "unknown" : from);
    }

    /**
     * Fields are package-private so ShareItemFactory can read them directly.
     */
    public static class Builder {
        private ShareChain chain;

        String from;
        ShareData shareData;
        String weiboText = "";
        String smsText = "";
        boolean multiImage = false;
        String singleImage = "";
        boolean singleImageMode = false;
        String title;
        String shareName;

        public Builder from(String from) {
            this.from = from;
            return this;
        }

        public Builder shareData(ShareData shareData) {
            this.shareData = shareData;
            return this;
        }

        public Builder weiboText(String weiboText) {
            this.weiboText = weiboText;
            return this;
        }

        public Builder smsText(String smsText) {
            this.smsText = smsText;
            return this;
        }

        /**
         * Turns on single-image mode; every item the factory creates afterwards gets this image
         * through setSingleImageMode.
         */
        public Builder singleImage(String imageUrl) {
            this.singleImageMode = true;
            this.singleImage = imageUrl;
            return this;
        }

        public Builder shareName(String name) {
            this.shareName = name;
            return this;
        }

        public ShareChain build(Context context) {
            // shareData must be set before build, since it is read here. Empty or null texts fall
            // back to it: with weiboText left empty, Weibo shares shareData.content. title has no
            // setter in this builder, so it starts null and takes shareData.title.
            weiboText = TextUtils.isEmpty(weiboText) ? shareData.content : weiboText;
            smsText = TextUtils.isEmpty(smsText) ? shareData.content : smsText;
            title = TextUtils.isEmpty(title) ? shareData.title : title;

            chain = new ShareChain(context, this);
            return chain;
        }

    }

}
