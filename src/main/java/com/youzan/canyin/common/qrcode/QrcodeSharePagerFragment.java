/*
 * Two-tab share screen built on the common pager base. It supplies titles for the poster tab and
 * the plain QR tab, builds a QrcodePagerAdapter on the child fragment manager with the share
 * values, and sets it on the pager.
 */
package com.youzan.canyin.common.qrcode;

import android.os.Bundle;

import com.youzan.canyin.core.R;

import java.util.ArrayList;
import java.util.List;

public class QrcodeSharePagerFragment extends CommonBasePagerFragment {

    private String qrcodeContent, imageUrl, shopName;

    private QrcodePagerAdapter pagerAdapter;
    /**
     * Used instead of the inherited titles list; created in onCreate and filled in addPageTitles.
     */
    private List<String> pageTitles;

    /**
     * The values are stored in fields only, not in an arguments bundle.
     */
    public static QrcodeSharePagerFragment newInstance(String qrcodeContent, String imageUrl, String shopName) {
        QrcodeSharePagerFragment fragment = new QrcodeSharePagerFragment();
        fragment.qrcodeContent = qrcodeContent;
        fragment.imageUrl = imageUrl;
        fragment.shopName = shopName;
        return fragment;
    }

    @Override
    protected void addPageTitles() {
        // Title order must match the adapter's positions: index 0 is the poster page and index 1
        // is the plain QR page.
        pageTitles.add(activity.getString(R.string.pic_qrcode_title));
        pageTitles.add(activity.getString(R.string.simple_qrcode_title));
    }

    @Override
    protected void createAdapter() {
        // The child fragment manager keeps the page fragments owned by this fragment.
        pagerAdapter = new QrcodePagerAdapter(activity, getChildFragmentManager(), pageTitles);
        pagerAdapter.setQrcodeContent(qrcodeContent);
        pagerAdapter.setImageUrl(imageUrl);
        pagerAdapter.setShopName(shopName);
    }

    @Override
    protected void bindAdapter() {
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to two pages on either side of the current one alive, so switching tabs does
        // not rebuild the poster.
        viewPager.setOffscreenPageLimit(2);
    }

    @Override
    public String getFragmentName() {
        return "QrcodeSharePagerFragment";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageTitles = new ArrayList<>();
    }
}
