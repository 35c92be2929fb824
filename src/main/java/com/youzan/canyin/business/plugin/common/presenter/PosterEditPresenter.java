/*
 * Edits a shop poster by showing one poster variant and saving changes to its theme text,
 * description or three pictures. showThemePoster or showLargePoster must run first: they set the
 * poster type and, through buildPosterUI, load the theme, content and picture list from the
 * matching entry. submitPoster sends all four fields each time, so every single edit resubmits the
 * whole current poster. Images come from the camera, a gallery or a goods picker; local files are
 * compressed and uploaded to Qiniu, and the resulting key is placed in the picture slot chosen by
 * the request code. sharePoster saves a rendered bitmap and offers it to several share targets.
 */
package com.youzan.canyin.business.plugin.common.presenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.youzan.canyin.business.plugin.R;
import com.youzan.canyin.business.plugin.common.contract.PosterEditContract;
import com.youzan.canyin.business.plugin.common.model.PosterModel;
import com.youzan.canyin.business.plugin.common.model.PosterUIModel;
import com.youzan.canyin.business.plugin.common.remote.PosterService;
import com.youzan.canyin.business.plugin.common.remote.response.PosterResponse;
import com.youzan.canyin.common.CyQiniuProgressDialog;
import com.youzan.canyin.common.ShopUtils;
import com.youzan.canyin.common.entity.goods.PanzerGoodsEntity;
import com.youzan.canyin.common.qiniu.QiNiuImageUtils;
import com.youzan.canyin.common.remote.CanyinCarmenServiceFactory;
import com.youzan.canyin.common.share.model.ShareData;
import com.youzan.canyin.common.share.util.ShareChain;
import com.youzan.canyin.common.url.WapUrls;
import com.youzan.canyin.core.module.qiniu.QiNiuCallBack;
import com.youzan.canyin.core.module.qiniu.QiNiuService;
import com.youzan.canyin.core.remote.rx.subscriber.ToastSubscriber;
import com.youzan.canyin.core.remote.rx.transformer.RemoteTransformerWrapper;
import com.youzan.canyin.core.utils.FileUtil;
import com.youzan.canyin.core.utils.ToastUtil;
import com.youzan.canyin.core.utils.image.BitmapUtil;
import com.youzan.mobile.remote.response.BaseResponse;
import com.youzan.mobile.zanuploader.http.response.QiNiuUploadResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Func1;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;

public class PosterEditPresenter implements PosterEditContract.Presenter {

    private PosterEditContract.View view;
    private PosterResponse poster;
    private PosterService service;
    private CyQiniuProgressDialog progressDialog;
    /**
     * Current poster state read by submitPoster; themeName, content and picUrls are filled when a
     * poster variant is shown and then changed by each edit.
     */
    private String posterType, themeName, content, imagePath;
    private List<String> picUrls;

    public PosterEditPresenter(PosterEditContract.View view, PosterResponse poster) {
        this.view = view;
        this.view.setPresenter(this);
        this.poster = poster;

        service = CanyinCarmenServiceFactory.createService(PosterService.class);
    }

    @Override
    public void showThemePoster() {
        // The poster type is sent as a string with the next submit; 0 here and 1 in showLargePoster
        // select which list entry is shown.
        posterType = "0";
        if (poster != null)
          view.showPoster(buildPosterUI(0));
    }

    @Override
    public void showLargePoster() {
        posterType = "1";
        if (poster != null)
          view.showPoster(buildPosterUI(1));
    }

    /**
     * The first list entry whose type equals status fills the UI and the editing state; with no
     * match the UI has only shop name, phone and QR URL, and the earlier editing state is kept.
     */
    private PosterUIModel buildPosterUI(int status) {

        PosterUIModel posterUI = new PosterUIModel();
        posterUI.teamName = ShopUtils.getShopName();
        posterUI.teamPhone = ShopUtils.getShopPhone();
        posterUI.qrCodeUrl = WapUrls.getShopShowcaseUrl();

        for (int i = 0; i < poster.list.size(); i++) {
            PosterModel posterModel = poster.list.get(i);

            if (status == poster.list.get(i).type) {
                posterUI.themeText = posterModel.name;
                // Each of the three slots gets a full URL, or an empty string when the entry has
                // fewer pictures.
                posterUI.imageUrl1 = getPicUrl(0,posterModel);
                posterUI.imageUrl2 = getPicUrl(1,posterModel);
                posterUI.imageUrl3 = getPicUrl(2,posterModel);
                posterUI.describe = posterModel.content;
                themeName = posterModel.name;
                content = posterModel.content;
                loadPics(posterModel);
                break;
            }
        }

        return posterUI;
    }

    private void loadPics(PosterModel posterModel) {
        // picUrls is the model's own list, so later slot edits change that entry's pics too.
        picUrls = posterModel.pics;
        // A missing or empty list is replaced with three empty slots so each picture position
        // exists before editing.
        if (picUrls == null || picUrls.size() == 0){
            picUrls = new ArrayList<>();
            picUrls.add("");
            picUrls.add("");
            picUrls.add("");
        } 
    }

    private String getPicUrl(int index,PosterModel item) {
        // Stored keys become display URLs through poster.getUrl; an index past the stored pictures
        // yields an empty string.
        if (item.pics != null && index < item.pics.size())
            return poster.getUrl(item.pics.get(index));
        return "";
    }

    @Override
    public void setTitle(final String title) {
        // The theme text must be exactly 4 characters; 3 or 5 are rejected with a toast and
        // nothing is sent.
        if (4 != title.length()){
            ToastUtil.showToastWithResId(view.getViewContext(), R.string.marketing_poster_theme_text_error);
            return;
        }

        // Set before the request, so the new title is kept locally even if saving fails; the view
        // is updated only on success.
        themeName = title;
        submitPoster(new ToastSubscriber<BaseResponse>(view.getViewContext()) {
            @Override
            public void onNext(BaseResponse response) {
                onThemeSaved(response);
            }

            public void onThemeSaved(BaseResponse response) {
                view.showTheme(title);
            }
        });
    }

    @Override
    public void setContent(final String content) {
        this.content = content;
        submitPoster(new ToastSubscriber<BaseResponse>(view.getViewContext()) {
            @Override
            public void onNext(BaseResponse response) {
                onDescribeSaved(response);
            }

            public void onDescribeSaved(BaseResponse response) {
                view.showDescription(content);
            }
        });
    }

    @Override
    public String newImagePath() {
        // Remembered so a later camera result with no intent data can be found, uploaded or
        // deleted.
        imagePath = FileUtil.getImageFile().getPath();
        return imagePath;
    }

    @Override
    public void handleImageResult(final int requestCode, int resultCode, Intent data) {

        // Null data is taken as a camera result: OK uploads the file at imagePath, while cancel
        // removes its media store row and the file.
        if (data == null) {
            if (RESULT_OK == resultCode) {
                uploadImage("file://"+imagePath, requestCode);
            }else if(resultCode == RESULT_CANCELED){
                view.getViewContext().getContentResolver()
                        .delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + " = ?", new String[]{imagePath});
                FileUtil.deleteFile(imagePath);
            }
        } else {
            // A gallery result is read from "selected_urls" and only its first entry is used;
            // otherwise "result" is parsed as a goods JSON and its first picture is used.
            List<String> selectedUrls = data.getStringArrayListExtra("selected_urls");
            if (selectedUrls != null && selectedUrls.size() > 0){
                uploadImage(selectedUrls.get(0), requestCode);
            } else {
                String result = data.getStringExtra("result");
                if (!TextUtils.isEmpty(result)) {
                    PanzerGoodsEntity goodsEntity = new Gson().fromJson(result, PanzerGoodsEntity.class);
                    if (goodsEntity != null && goodsEntity.pictureList != null && goodsEntity.pictureList.size() > 0) {
                        // A goods picture URL is stored directly without uploading.
                        uploadAndSetPic(goodsEntity.pictureList.get(0).url,requestCode);
                    }
                }
            }
        }
    }

    private void uploadAndSetPic(final String picUrl,final int requestCode) {
        // Request code 1001 selects slot 1, 1002 selects slot 2 and any other code selects slot 0.
        int index = 0;
        switch (requestCode) {
            case 1001:
                index = 1;
                break;
            case 1002:
                index = 2;
                break;
        }
        // Remove and add at the same index keep the list size; a shorter list gets empty slots
        // up to that index first.
        while (picUrls.size() <= index) {
            picUrls.add("");
        }
        picUrls.remove(index);
        // The slot stores the URL converted by getToSerUrl, while the view receives the display
        // URL built from picUrl.
        picUrls.add(index,poster.getToSerUrl(picUrl));
        submitPoster(new ToastSubscriber<BaseResponse>(view.getViewContext()) {
            @Override
            public void onNext(BaseResponse response) {
                onPicSaved(response);
            }

            public void onPicSaved(BaseResponse response) {
                view.showPicture(requestCode, QiNiuImageUtils.toImageUrl(picUrl));
            }
        });
    }


    @Override
    public void sharePoster(Bitmap bitmap) {
        // The share file has a fixed name, so each share overwrites the previous image.
        FileUtil.checkDirExist();
        String path = FileUtil.IMAGE_PATH + File.separator + "post_share.jpg";
        // Nothing is shared if the bitmap cannot be written.
        if (BitmapUtil.saveBitmapAsPng(bitmap, path)) {
            new ShareChain.Builder()
                    .shareData(new ShareData())
                    .singleImage(path)
                    .from(view.getPosterTitle())
                    .build(view.getViewContext())
                    .addWeChat()
                    .addWeChatMoments()
                    .addQQ()
                    .addQZone()
                    .addWeibo()
                    .share();
        }
    }

    private void uploadImage(String imagePath, final int requestCode) {

        String path = view.getViewContext().getCacheDir() + File.separator + "poster_image.jpg";

        // Width passed to the compressor before upload.
        int width = 1000;

        final String outPutPath = BitmapUtil.compressImageToFile(imagePath, path, width, 0, 0);
        progressDialog = new CyQiniuProgressDialog(view.getViewContext());

        QiNiuService qiNiuService = new QiNiuService(view.getViewContext());
        qiNiuService.setProgress(progressDialog)
                .addFilePath(outPutPath)
                .setCallback(new QiNiuCallBack() {
                    @Override
                    public void onSuccess(QiNiuUploadResponse response, int index) {
                        // Only a response carrying a Qiniu result passes its key on to the picture
                        // slot; otherwise nothing changes.
                        if (response != null && response.qiniuResponse != null) {
                            String picUrl = response.qiniuResponse.key;
                            uploadAndSetPic(picUrl,requestCode);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Resets the upload progress dialog when the upload fails; the poster is
                        // left unchanged.
                        progressDialog.reset();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                }).start();
    }

    private void submitPoster(final ToastSubscriber<BaseResponse> subscriber) {

        Map<String, String> params = new HashMap<>();
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        params.put("type", posterType);
        params.put("name", themeName);
        params.put("content", content);
        // The three picture entries are sent as one JSON array string.
        params.put("pics",gson.toJson(picUrls));

        service.putPoster(params).compose(
                new RemoteTransformerWrapper<BaseResponse>(view.getViewContext())
        ).map(
                new Func1<BaseResponse, BaseResponse>() {
                    // Passes each response through unchanged to the caller's subscriber.
                    @Override
                    public BaseResponse call(BaseResponse response) {
                        return response;
                    }
                }
        ).subscribe(subscriber);
    }

}
