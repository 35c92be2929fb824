/*
 * Opens the QR share screen from either intent extras or a data URI. With no URI, the extras give
 * the QR content, image URL, name and toolbar title. With a URI, its share_model query parameter
 * is parsed as JSON into ShareData. The values then go to a QrcodeSharePagerFragment, which
 * replaces the contents of the common container.
 */
package com.youzan.canyin.common.qrcode;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.google.gson.Gson;
import com.youzan.canyin.common.R;
import com.youzan.canyin.common.share.model.ShareData;
import com.youzan.canyin.core.base.activity.BackableActivity;
import com.youzan.canyin.core.utils.LogUtil;

public class ShareQrcodeActivity extends BackableActivity {

    /**
     * Extra keys read when the activity is started without a data URI.
     */
    public static String EXTRA_SHARE_URL = "share_url";
    public static String EXTRA_SHARE_TITLE = "share_title";
    public static String EXTRA_IMAGE_URL = "image_text_img_url";
    public static String EXTRA_IMAGE_NAME = "image_text_name";


    private QrcodeSharePagerFragment pagerFragment;
    private String shareUrl;    //    shareUrl => qrcodeContent
    private String imageUrl;
    private String imageName;   // shopName
    private String shareTitle;
    private String shareModelJson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);

        Intent intent = getIntent();
        // A data URI selects the JSON path; otherwise the extras are used.
        Uri uri = intent.getData();
        if (null == uri) {
            shareUrl = intent.getStringExtra(EXTRA_SHARE_URL);
            // A null extra becomes an empty string, so the QR content is never null on this path.
            shareUrl = null == shareUrl ? "" : shareUrl;
            imageUrl = intent.getStringExtra(EXTRA_IMAGE_URL);
            imageName = intent.getStringExtra(EXTRA_IMAGE_NAME);
            shareTitle = intent.getStringExtra(EXTRA_SHARE_TITLE);
        } else {
            shareModelJson = uri.getQueryParameter("share_model");
            LogUtil.log(simpleName, shareModelJson);
            // Malformed JSON fails here, since nothing is caught; missing JSON leaves the fields
            // unset and the QR content empty.
            ShareData shareModel = new Gson().fromJson(shareModelJson, ShareData.class);
            if (null != shareModel) {
                // Maps picUrl to the poster image, detailUrl to the QR content, title to the shop
                // name and shareName to the toolbar title.
                imageUrl = shareModel.picUrl;
                shareUrl = shareModel.detailUrl;
                imageName = shareModel.title;
                shareTitle = shareModel.shareName;
            } else {
                shareUrl = "";
            }
        }
        setToolbarTitle(shareTitle);

        // The activity passes its share URL in as the QR content and the image name in as the shop
        // name.
        pagerFragment = QrcodeSharePagerFragment.newInstance(shareUrl, imageUrl, imageName);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.common_fragment_container, pagerFragment)
                .commit();
    }
}
