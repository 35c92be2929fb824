/*
 * Pager adapter for two QR pages. Position 0 builds the image poster fragment from the QR content,
 * image URL and shop name, and position 1 builds the plain QR fragment from the QR content alone.
 */
package com.youzan.canyin.common.qrcode;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.youzan.canyin.core.base.adapter.BaseFragmentPagerAdapter;
import com.youzan.canyin.core.base.fragment.BaseFragment;

import java.util.List;

public class QrcodePagerAdapter extends BaseFragmentPagerAdapter {

    /**
     * Read only when a page is created, so the setters must be called before the pager first asks
     * for items.
     */
    private String qrcodeContent, imageUrl, shopName;

    @Override
    public Fragment getItem(int position) {
        return createFragment(position);
    }

    public QrcodePagerAdapter(Context context, FragmentManager fm, List<String> titles) {
        super(context, fm, titles);
    }

    /**
     * Any position other than 0 or 1 yields null, so the titles list passed in must not contain
     * more than two entries.
     */
    public BaseFragment createFragment(int position) {
        BaseFragment fragment = null;
        if (0 == position) {
            fragment = ImageTextQrcodeShopFragment.newInstance(qrcodeContent, imageUrl, shopName);
        }else if (1 == position) {
            fragment = SimpleQrcodeFragment.newInstance(qrcodeContent);
        }
        return fragment;
    }

    public void setQrcodeContent(String qrcodeContent) {
        this.qrcodeContent = qrcodeContent;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }


}
