/*
 * Drives the item edit screen: it loads an existing item into the view, collects image, tag and
 * specification (sku) edits, checks the form and then uploads local images before sending an add
 * or update request. Control comes in through the view's callbacks (save, addSku, chooseTags,
 * addImages, editImage, leave, deleteGoods). Results of started activities come back through
 * onActivityResult, keyed by request codes 1000 (image pick), 1001 (tag choice) and 1002
 * (single-image edit). A goodsId above zero selects the update and delete paths; otherwise a new
 * item is added. Across calls the presenter keeps skuViews in step with the rows of the view's
 * edit container, holds the chosen tags, refills uploadedImages on each save, and uses hasChanges
 * to let leave() warn about image or tag edits that field comparison cannot see.
 */
package com.youzan.canyin.business.goods.presenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.youzan.canyin.business.goods.R;
import com.youzan.canyin.business.goods.contract.GoodsAddContract;
import com.youzan.canyin.business.goods.entity.GoodsEntity;
import com.youzan.canyin.business.goods.entity.GoodsSkuItemEntity;
import com.youzan.canyin.business.goods.entity.GoodsTagEntity;
import com.youzan.canyin.business.goods.entity.ItemImgEntity;
import com.youzan.canyin.business.goods.remote.GoodsService;
import com.youzan.canyin.business.goods.remote.response.CreateGoodsResponse;
import com.youzan.canyin.business.goods.remote.response.GoodsListGetResponse;
import com.youzan.canyin.business.goods.ui.TagMultiChooseFragment;
import com.youzan.canyin.business.goods.util.GoodsUtils;
import com.youzan.canyin.business.goods.util.Util;
import com.youzan.canyin.business.goods.view.GoodsSkuItemView;
import com.youzan.canyin.business.goods.view.GoodsSkuItemViewImp;
import com.youzan.canyin.common.Constants;
import com.youzan.canyin.common.CyQiniuProgressDialog;
import com.youzan.canyin.common.activity.CommonFragmentActivityHandler;
import com.youzan.canyin.common.photo.ImagePickerActivity;
import com.youzan.canyin.common.photo.SingleImageEditActivity;
import com.youzan.canyin.common.remote.CanyinCarmenServiceFactory;
import com.youzan.canyin.common.remote.response.common.BooleanCommonResponse;
import com.youzan.canyin.common.utils.DialogBuilder;
import com.youzan.canyin.common.view.CyEditItem;
import com.youzan.canyin.core.module.qiniu.QiNiuCallBack;
import com.youzan.canyin.core.module.qiniu.QiNiuService;
import com.youzan.canyin.core.remote.rx.subscriber.ToastSubscriber;
import com.youzan.canyin.core.remote.rx.transformer.RemoteTransformerWrapper;
import com.youzan.canyin.core.utils.DialogUtil;
import com.youzan.canyin.core.utils.JsonUtil;
import com.youzan.canyin.core.utils.Res;
import com.youzan.canyin.core.utils.StringUtil;
import com.youzan.canyin.core.utils.ToastUtil;
import com.youzan.fringe.util.Logger;
import com.youzan.mobile.rigorimagedragview.data.DraggableData;
import com.youzan.mobile.zanuploader.http.response.QiNiuUploadResponse;
import com.youzan.mobile.zui.editcontainer.EditContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

public class GoodsEditPresenter implements GoodsAddContract.Presenter {
    /**
     * Screen this presenter serves; the constructor registers the presenter on it, and every UI
     * update and context lookup goes through it.
     */
    private GoodsAddContract.View view;

    /**
     * One entry per specification row added to the edit container. Its size switches save
     * validation, submitted price and stock, and whether the single-price fields are hidden.
     */
    private List<GoodsSkuItemView> skuViews;

    /**
     * Zero means a new item; loadGoods sets it and then replaces it with the id from the response.
     */
    protected long goodsId = 0;
    /**
     * Item last shown by loadGoods, or null for a new item. It is used to reuse ids of stored
     * images and to compare fields for unsaved changes.
     */
    protected GoodsEntity goodsEntity;
    /**
     * Replaced as a whole by setTags with a fresh list, so addTag never appends to a list the
     * caller passed in.
     */
    protected List<GoodsTagEntity> tags;

    /**
     * Set to true by image and tag edits, which hasUnsavedChanges cannot detect by comparing
     * fields.
     */
    private boolean hasChanges = false;

    /**
     * Image list sent with add/update. uploadImagesAndSave clears it, then fills it with
     * already-remote images and with each upload result.
     */
    private List<UploadImage> uploadedImages;
    private GoodsService goodsService;

    /**
     * Serialized by field name with JsonUtil.toJson as the image list of the add/update request.
     */
    @Keep
    @SuppressWarnings("UnusedDeclaration")
    private class UploadImage {
        public String url;
        public long id;
        public int width;
        public int height;

        public UploadImage(String url, long id) {
            // Only the path is stored; scheme, host and query are dropped by getUrlPath.
            this.url = getUrlPath(url);
            this.id = id;
        }

        public UploadImage(String url, long id, int width, int height) {
            this.url = getUrlPath(url);
            this.id = id;
            this.width = width;
            this.height = height;
        }

        public String getUrlPath(String url) {
            try {
                Uri uri = Uri.parse(url);
                url = uri.getPath();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return url;
        }
    }

    public GoodsEditPresenter(GoodsAddContract.View view) {
        this.view = view;
        // Registering here means the view has its presenter as soon as the constructor returns.
        this.view.setPresenter(this);
        this.skuViews = new ArrayList<GoodsSkuItemView>();
        this.tags = new ArrayList<GoodsTagEntity>();
        this.uploadedImages = new ArrayList<UploadImage>();
        // One service proxy per presenter; it serves load, delete, add and update.
        goodsService = CanyinCarmenServiceFactory.createService(GoodsService.class);
    }

    @Override
    public void addTag(GoodsTagEntity goodsTagEntity) {
        // Null tags are ignored; otherwise the tag is appended and setTags copies the list and
        // refreshes the label.
        if (goodsTagEntity != null) {
            tags.add(goodsTagEntity);
            setTags(tags);
        }
    }

    /**
     * Fetches the item by id and shows it. The goodsId is taken again from the response, so it
     * always matches what is shown. An empty list or a request failure closes the screen
     * instead.
     */
    @Override
    public void loadGoods(long itemId) {
        this.goodsId = itemId;
        goodsService.getGoodsByIds(itemId)
                .compose(new RemoteTransformerWrapper<GoodsListGetResponse>(view.getViewContext()))
                .map(new Func1<GoodsListGetResponse, GoodsListGetResponse.Response>() {
                    @Override
                    public GoodsListGetResponse.Response call(GoodsListGetResponse goodsListGetResponse) {
                        return goodsListGetResponse.response;
                    }
                })
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.showLoading();
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        view.hideLoading();
                    }
                })
                .subscribe(new ToastSubscriber<GoodsListGetResponse.Response>(view.getViewContext()) {
                    @Override
                    public void onNext(GoodsListGetResponse.Response response) {
                        handleResponse(response);
                    }

                    public void handleResponse(GoodsListGetResponse.Response response) {
                        // Only the first entity of the list is used; a null response or empty list
                        // counts as bad data.
                        if (response != null && response.goodsEntityList != null && response.goodsEntityList.size() > 0) {
                            GoodsEntity goods = response.goodsEntityList.get(0);
                            // The host url and postfix come from the response and are set on the
                            // entity before it is shown.
                            goods.setHostUrl(response.imgUrl, response.imgPostFix);
                            goodsId = goods.goodsId;
                            showGoods(goods, response.tagList);
                        } else {
                            ToastUtil.showToast(R.string.error_data);
                            view.finishScreen();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.hideLoading();
                        // A failed load also closes the screen, so the user never edits a
                        // half-loaded item.
                        view.finishScreen();
                    }
                });
    }

    @Override
    public void showEditMode() {
        // Passes the id as it stands; before loadGoods finishes this is 0 or the requested id.
        view.showEditMode(goodsId);
    }

    @Override
    public void addImages(List<DraggableData> items, int position) {
        // At most 6 images per pick, cropped square (1:1).
        ImagePickerActivity.PickParamsHolder paramsHolder = new ImagePickerActivity.PickParamsHolder().setMaxCount(6);
        // -1 means no target slot; any other value is passed to the picker as the position to
        // fill.
        if (-1 == position) {
            paramsHolder.setYRatio(1).setXRatio(1);
        } else {
            paramsHolder.setYRatio(1).setXRatio(1).setPosition(position);
        }
        // The result returns to onActivityResult with request code 1000.
        ImagePickerActivity.pickImages((Activity) view.getViewContext(), paramsHolder, 1000);
    }

    @Override
    public void editImage(DraggableData uriEntity, int position) {
        Intent intent = new Intent(view.getViewContext(), SingleImageEditActivity.class);
        intent.putExtra("EXTRA_IMAGE_URI", uriEntity.getUri());
        // The position travels through the editor as a JSON map {"position": "<n>"} and is read
        // back in onImageEdited.
        HashMap<String, String> map = new HashMap<>();
        map.put("position", String.valueOf(position));
        intent.putExtra("EXTRA_ORIGIN_PARAMS", JsonUtil.toJson(map));
        ((Activity) view.getViewContext()).startActivityForResult(intent, 1002);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not RESULT_OK, or that carry no data, are dropped for all three request
        // codes.
        if (1000 == requestCode && resultCode == Activity.RESULT_OK && data != null) {
            onImagesPicked(data);
        } else if (1001 == requestCode && resultCode == Activity.RESULT_OK && data != null) {
            onTagsChosen(data);
        } else if (1002 == requestCode && resultCode == Activity.RESULT_OK && data != null) {
            onImageEdited(data);
        }
    }

    public void onImagesPicked(Intent data) {
        // Picked entries come from "selected_urls" and are converted to file uris before merging.
        List<String> fileUris = GoodsUtils.toFileUris(data.getStringArrayListExtra("selected_urls"));
        this.addImageUrls(fileUris);
    }

    /**
     * Rebuilds the whole image list: the view's current images first, then the new urls, each
     * given a stable id, and shows the result in place of the old list.
     */
    protected void addImageUrls(@NonNull List<String> urls) {
        List<String> seenUrls = new ArrayList<String>();
        List<DraggableData> entities = new ArrayList<DraggableData>();
        List<String> currentUrls = new ArrayList<String>();
        for (DraggableData data : view.getImages()) {
            currentUrls.add(data.getUri());
        }
        currentUrls.addAll(urls);
        for (int i = 0; i < currentUrls.size(); i++) {
            String url = currentUrls.get(i);
            long time = 0L;
            // A remote url that matches an image of the loaded item keeps that image's stored id.
            if ((url.startsWith("https") || url.startsWith("http")) && goodsEntity != null && goodsEntity.getImageDraggaleData() != null) {
                for (DraggableData draggableData : goodsEntity.getImageDraggaleData()) {
                    if (StringUtil.isEqual(draggableData.getUri(), url)) {
                        time = draggableData.getId();
                        break;
                    }
                }
            }
            // images without a known id get one derived from the url and how often it already occurred
            if (time == 0) {
                int repeatCount = 0;
                for (String seenUrl : seenUrls) {
                    if (seenUrl.equals(url)) {
                        repeatCount++;
                    }
                }
                time = (url + repeatCount).hashCode();
            }
            // Each url is recorded after its id is made, so the count covers only earlier
            // occurrences in this list.
            seenUrls.add(url);
            entities.add(new ItemImgEntity(url, url, time));
        }
        view.showImages(entities);
        // Any image change marks the form dirty for leave().
        hasChanges = true;
    }

    @SuppressWarnings("unchecked")
    public GoodsSkuItemView createSkuItemView() {
        return new GoodsSkuItemViewImp(view.getViewContext());
    }

    @Override
    public void chooseTags() {
        // The chooser starts with the current tag ids joined by Util.joinTagIds, and returns
        // through request code 1001.
        CommonFragmentActivityHandler.newBuilder(TagMultiChooseFragment.class)
                .putString("key_init_selected_tags", Util.joinTagIds(tags))
                .startForResult((Activity) view.getViewContext(), 1001);
    }

    public void onTagsChosen(Intent data) {
        // The result is a JSON array of tag objects, not just ids, despite the key name.
        String json = data.getStringExtra("key_selected_tags_id");
        try {
            if (StringUtil.isNotEmpty(json)) {
                // The local tags shadows the field; setTags then copies it into the field.
                List<GoodsTagEntity> tags = (List<GoodsTagEntity>) JsonUtil.fromJson(json, new TypeToken<List<GoodsTagEntity>>() {
                }.getType());
                this.setTags(tags);
            } else {
                // An empty or missing result clears all tags.
                this.setTags(new ArrayList<GoodsTagEntity>());
            }
        } catch (Exception e) {
            // A parse failure is only logged and leaves the tags as they were, but hasChanges is
            // still set below.
            Logger.error("GoodsEditPresenter", "error");
            Logger.error("GoodsEditPresenter", e.getMessage());
        }
        hasChanges = true;
    }

    /**
     * The position saved in the intent sent by editImage is read back here. If params or
     * position are missing, this throws.
     */
    public void onImageEdited(Intent data) {
        String uri = data.getStringExtra("EXTRA_IMAGE_URI");
        String params = data.getStringExtra("EXTRA_ORIGIN_PARAMS");
        HashMap map = (HashMap) JsonUtil.fromJson(params);
        int position = Integer.valueOf((String) map.get("position"));
        // A non-empty uri replaces the image at that position; an empty or missing one removes it.
        if (StringUtil.isNotEmpty(uri)) {
            view.replaceImage(position, uri);
        } else {
            view.removeImage(position);
        }
        hasChanges = true;
    }

    @Override
    public void save() {
        // Checks run in order and the first failure shows a dialog and stops: title, then price,
        // then stock of the single-price fields (these two only when no sku rows exist), then
        // every sku row. focusField gets 1, 2 or 3 to point at the failing field.
        GoodsSkuItemEntity skuItem = view.getSkuItem();
        if (TextUtils.isEmpty(view.getGoodsTitle())) {
            DialogUtil.showResMessageDialog(view.getViewContext(), R.string.item_title_hint, R.string.know, false);
            view.focusField(1);
        } else if (skuViews.size() == 0 && (skuItem == null || skuItem.price <= 0)) {
            DialogUtil.showResMessageDialog(view.getViewContext(), R.string.item_price_hint, R.string.know, false);
            view.focusField(2);
        } else if (skuViews.size() == 0 && (skuItem == null || skuItem.stockNum < 0 ||
                (!Constants.toBoolean(skuItem.isUnLimited) && skuItem.stockNum < 0))) {
            DialogUtil.showResMessageDialog(view.getViewContext(), R.string.item_num_hint, R.string.know, false);
            view.focusField(3);
        } else {
            if (skuViews.size() > 0) {
                for (int i = 0; i < skuViews.size(); i++) {
                    // With sku rows, each row must have all its parameters filled; the first
                    // incomplete row stops the save.
                    if (skuViews.get(i).hasEmptyParam()) {
                        DialogUtil.showResMessageDialog(view.getViewContext(), R.string.goods_sku_empty, R.string.know, false);
                        return;
                    }
                }
            }
            // Reached only when all checks pass.
            uploadImagesAndSave();
        }
    }

    @Override
    public void addSku() {
        // Null means an empty row; addSkuView decides whether it takes the single-price values.
        addSkuView(null);
    }

    @Override
    public void leave() {
        // A prompt appears only when hasUnsavedChanges finds something; otherwise the screen
        // closes at once.
        boolean changes = hasUnsavedChanges();
        if (changes) {
            DialogBuilder.createBuilder(view.getViewContext()).enableBackNotice().show();
        } else {
            view.finishScreen();
        }
    }

    @Override
    public void deleteGoods() {
        // Only a stored item can be deleted; for a new item this does nothing.
        if (goodsId > 0) {
            final List<Long> goodsIds = new ArrayList<Long>();
            goodsIds.add(goodsId);
            DialogUtil.showCancelDialog(view.getViewContext(), R.string.msg_multi_delete_goods, R.string.delete, new DialogUtil.OnClickListener() {
                @Override
                public void onClick() {
                    // Runs only after the user confirms the dialog, with a one-element id list.
                    deleteGoodsByIds(goodsIds);
                }
            }, false);
        }
    }

    private void deleteGoodsByIds(final List<Long> ids) {
        // Ids are joined by Util.joinIds into one request parameter.
        goodsService.deleteGoods(Util.joinIds(ids))
                .compose(new RemoteTransformerWrapper<BooleanCommonResponse>(view.getViewContext()))
                .map(new Func1<BooleanCommonResponse, Boolean>() {
                    @Override
                    public Boolean call(BooleanCommonResponse booleanCommonResponse) {
                        return booleanCommonResponse.response.result;
                    }
                })
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.showLoading();
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    public void handleError(Throwable throwable) {
                        // Errors hide loading and show a generic error toast here, before the
                        // subscriber sees them.
                        view.hideLoading();
                        ToastUtil.showToast(R.string.error_op);
                    }
                })
                .subscribe(new ToastSubscriber<Boolean>(view.getViewContext()) {
                    @Override
                    public void onNext(Boolean result) {
                        handleResult(result);
                    }

                    public void handleResult(Boolean result) {
                        view.hideLoading();
                        // Only a true result closes the screen; false or null keeps it open with
                        // an error toast.
                        if (result != null && result) {
                            ToastUtil.showToast(R.string.toast_goods_remove_success);
                            view.finishScreen();
                        } else {
                            ToastUtil.showToast(R.string.error_op);
                        }
                    }
                });
    }

    /**
     * For a new item, any entered content counts: images, a title, sku rows, or a positive price
     * or stock. For a stored item, it compares title, price, total stock and sku row count with
     * the loaded entity, and also checks hasChanges.
     */
    private boolean hasUnsavedChanges() {
        GoodsSkuItemEntity skuItem = view.getSkuItem();
        boolean changes = false;
        if (goodsId <= 0) {
            if (view.getImages().size() > 0 ||
                    StringUtil.isNotEmpty(view.getGoodsTitle()) ||
                    skuViews.size() > 0 ||
                    (skuItem != null && (skuItem.price > 0 || skuItem.stockNum > 0))) {
                changes = true;
            }
        } else {
            // While goodsId is above zero but goodsEntity is still null, this returns false even
            // if hasChanges is set.
            if (goodsEntity != null &&
                    ((!StringUtil.isEqual(goodsEntity.title, view.getGoodsTitle()) ||
                            (skuItem != null && (!StringUtil.isEqual(String.valueOf(goodsEntity.price), String.valueOf(skuItem.price)) ||
                            !StringUtil.isEqual(String.valueOf(goodsEntity.totalStock), String.valueOf(skuItem.stockNum)))) ||
                            skuViews.size() != (goodsEntity.skuEntityList == null ? 0 : goodsEntity.skuEntityList.size())) || hasChanges)) {
                changes = true;
            }
        }
        return changes;
    }

    private void showGoods(GoodsEntity goods, List<GoodsTagEntity> tagList) {
        if (goods != null) {
            // Each stored specification becomes a row before the entity is assigned; a non-null
            // entity never triggers the single-price seeding in addSkuView.
            List<GoodsSkuItemEntity> skuList = goods.skuEntityList;
            if (skuList != null) {
                for (GoodsSkuItemEntity sku : skuList) {
                    sku.setOriginValue();
                    this.addSkuView(sku);
                }
            }
            view.showGoodsDetail(goods);
            // Assigned before images are shown, so later addImageUrls calls can reuse stored image
            // ids.
            this.goodsEntity = goods;
            view.showImages(goods.getImageDraggaleData());
            // Tags are matched by id against the response's tag list, in the item's tagIds order.
            // Ids with no match are dropped, and an item without tagIds leaves the current tags
            // untouched.
            if (goods.tagIds != null && goods.tagIds.size() > 0 && tagList != null) {
                List<GoodsTagEntity> myTags = new ArrayList<GoodsTagEntity>();
                for (long id : goods.tagIds) {
                    for (GoodsTagEntity tag : tagList) {
                        if (tag.id == id) {
                            myTags.add(tag);
                        }
                    }
                }
                this.setTags(myTags);
            }
        }
    }

    protected void setTags(List<GoodsTagEntity> newTags) {
        // newTags must not be null: new ArrayList(null) throws a NullPointerException.
        this.tags = new ArrayList<GoodsTagEntity>(newTags);
        String tagContent = Res.getString(R.string.default_tag);
        if (tags != null && tags.size() > 0) {
            String content = "";
            // Titles are joined with commas, e.g. "Hot" and "New" give "Hot,New"; an empty list
            // shows the default tag string.
            for (int i = 0; i < tags.size(); i++) {
                if (i == 0) {
                    content = tags.get(i).title;
                } else {
                    content = content + "," + tags.get(i).title;
                }
            }
            tagContent = content;
        }
        view.showTags(tagContent);
    }

    protected void addSkuView(GoodsSkuItemEntity skuEntity) {
        // Adds one row to skuViews and the edit container, filled from skuEntity when one is
        // given.
        final GoodsSkuItemView skuView = createSkuItemView();
        if (skuEntity != null) {
            skuView.setGoodsSkuEntity(skuEntity);
        }
        // The remove listener is set on the shared container on every call. It keeps skuViews, the
        // single-price visibility and the add button in step with removals.
        view.getEditContainer().setOnItemRemoveClickListener(new EditContainer.onItemRemoveClickListener() {
            @Override
            public void onRemoveClick(@Nullable View deletedItem) {
                skuViews.remove(deletedItem);

                view.setSingleSkuHidden(skuViews.size() > 0);

                // 当达到60个的时候隐藏添加规格按钮，需在这里添加该隐藏逻辑
                view.setAddSkuShown(60 > skuViews.size());
            }
        });
        // The first row added without an entity is seeded from the single-price fields
        // (view.getSkuItem) and shows its specification field.
        if (skuViews.size() == 0 && skuEntity == null) {
            skuView.setGoodsSkuEntity(view.getSkuItem());
            skuView.setShowSpecification(true);
        }
        skuViews.add(skuView);

        // Single-price fields are hidden as soon as any row exists.
        view.setSingleSkuHidden(skuViews.size() > 0);

        view.getEditContainer().addItem(skuView.getView(), new CyEditItem(view.getViewContext(), R.string.btn_delete_sku));
        // The add button is shown only while fewer than 60 rows exist, e.g. 59 rows keep it and 60
        // hide it.
        view.setAddSkuShown(60 > skuViews.size());
        focusNewSku(skuView);
    }

    protected void focusNewSku(GoodsSkuItemView skuView) {
        // When the only row is new, it is focused and a second empty row is added at once. That
        // nested addSkuView sees two rows here and stops, so a fresh switch to specifications
        // starts with exactly two rows.
        if (skuView != null && skuViews.size() == 1 && skuView.isNew()) {
            skuView.getFocus();
            addSkuView(null);
        }
    }


    private void uploadImagesAndSave() {
        // Cleared first so a repeated save does not send images twice.
        uploadedImages.clear();
        List<String> url = new ArrayList<String>();
        for (DraggableData item : view.getImages()) {
            // Remote images are kept with their id and size; anything else is treated as a local
            // path to upload, and empty paths are skipped.
            if (item.getUri().startsWith("http") || item.getUri().startsWith("https")) {
                if (item instanceof ItemImgEntity) {
                    uploadedImages.add(new UploadImage(item.getUri(), item.getId(), ((ItemImgEntity) item).width, ((ItemImgEntity) item).height));
                }
            } else {
                String filePath = item.getUri();
                if (StringUtil.isNotEmpty(filePath)) {
                    url.add(filePath);
                }
            }
        }
        if (url.size() == 0) {
            // With nothing to upload, the item is sent at once.
            submitGoods();
        } else {
            final CyQiniuProgressDialog disableCancelProgress = new CyQiniuProgressDialog(view.getViewContext());
            QiNiuService qiNiuService = new QiNiuService(view.getViewContext());
            qiNiuService.setProgress(disableCancelProgress)
                    .setFilePaths(url)
                    .setCallback(new QiNiuCallBack() {
                        @Override
                        public void onSuccess(QiNiuUploadResponse response, int position) {
                            if (response != null && response.qiniuResponse != null) {
                                String id = response.qiniuResponse.imageId;
                                String url = response.qiniuResponse.imageUrl;
                                int width = response.qiniuResponse.width;
                                int height = response.qiniuResponse.height;
                                // Each upload result is added with the id, url and size returned
                                // by the upload.
                                uploadedImages.add(new UploadImage(url, Long.valueOf(id), width, height));
                            }
                            // Submits only once every image in the view is accounted for, e.g. 1
                            // remote and 2 local images submit after the second upload success
                            // brings the count to 3.
                            if (uploadedImages.size() == view.getImages().size()) {
                                submitGoods();
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            // An upload error only shows a toast; the item is not sent.
                            ToastUtil.showToastWithResId(view.getViewContext(), R.string.uploading_images_fail);
                        }
                    })
                    .start();
        }
    }

    private void submitGoods() {
        // Tag ids are sent joined by Util.joinIds; no tags sends an empty join.
        List<Long> ids = new ArrayList<Long>();
        if (tags != null) {
            for (GoodsTagEntity tag : tags) {
                ids.add(tag.id);
            }
        }
        GoodsSkuItemEntity skuItem = view.getSkuItem();

        long price = 0L;
        long wmBoxPrice = 0L;
        // Defaults when the single item is null: price 0, box price 0, stock 0, unlimited 1.
        int isUnLimited = 1;
        long stockNum = 0;
        if (skuItem != null) {
            price = skuItem.price;
            wmBoxPrice = skuItem.wmBoxPrice;

            // Stock and unlimited come from the single-price fields only when no sku rows exist.
            if (skuViews.size() <= 0) {
                stockNum = skuItem.stockNum;
                isUnLimited = skuItem.isUnLimited;
            }
        }

        List<GoodsSkuItemEntity> skuParams = new ArrayList<GoodsSkuItemEntity>();
        if (skuViews != null) {
            // Here view is the row, shadowing the presenter's view field.
            for (GoodsSkuItemView view : skuViews) {
                GoodsSkuItemEntity entity = GoodsSkuItemEntity.copy(view.getEditGoodsSkuEntity());
                // formatUploadParams is applied to the entity returned by GoodsSkuItemEntity.copy
                // before it is added to the sent list.
                entity.formatUploadParams();
                skuParams.add(entity);
            }
            if (skuViews.size() > 0) {
                // With rows, the sent price is the lowest row price, starting from 99999999; e.g.
                // rows at 1500, 800 and 1200 send 800.
                price = 99999999L;
                for (GoodsSkuItemView view : skuViews) {
                    GoodsSkuItemEntity skuItemEntity = view.getEditGoodsSkuEntity();
                    price = price > skuItemEntity.price ? skuItemEntity.price : price;
                }

                // With rows, the item-level stock is 0 and unlimited is 0; the box price still
                // comes from the single-price fields.
                stockNum = 0;
                isUnLimited = 0;
            }
        }

        // Loading is shown here rather than on subscribe; each branch hides it on error or on
        // result.
        view.showLoading();
        // A stored item is updated; otherwise a new item is added with the same parameters.
        if (goodsId > 0) {
            goodsService.updateGoods(goodsId, view.getGoodsTitle(), view.getGoodsContent(), Util.joinIds(ids),
                    JsonUtil.toJson(uploadedImages), String.valueOf(price), String.valueOf(stockNum),
                    JsonUtil.toJson(skuParams), isUnLimited, 1, String.valueOf(wmBoxPrice))
                    .compose(new RemoteTransformerWrapper<BooleanCommonResponse>(view.getViewContext()))
                    .map(new Func1<BooleanCommonResponse, BooleanCommonResponse.Response>() {
                        @Override
                        public BooleanCommonResponse.Response call(BooleanCommonResponse booleanCommonResponse) {
                            return booleanCommonResponse.response;
                        }
                    })
                    .doOnError(new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            handleError(throwable);
                        }

                        public void handleError(Throwable throwable) {
                            view.hideLoading();
                        }
                    })
                    .subscribe(new ToastSubscriber<BooleanCommonResponse.Response>(view.getViewContext()) {
                        @Override
                        public void onNext(BooleanCommonResponse.Response response) {
                            handleResult(response);
                        }

                        public void handleResult(BooleanCommonResponse.Response response) {
                            view.hideLoading();
                            // The screen closes only on a true result; otherwise it stays open for
                            // another attempt.
                            if (response != null && response.result) {
                                ToastUtil.showToastWithResId(getContext(), R.string.toast_goods_edit_success);
                                view.finishScreen();
                            }
                        }
                    });
        } else {
            goodsService.addGoods(view.getGoodsTitle(), view.getGoodsContent(), Util.joinIds(ids),
                    JsonUtil.toJson(uploadedImages), String.valueOf(price), String.valueOf(stockNum),
                    JsonUtil.toJson(skuParams), isUnLimited, 1, String.valueOf(wmBoxPrice))
                    .compose(new RemoteTransformerWrapper<CreateGoodsResponse>(view.getViewContext()))
                    .map(new Func1<CreateGoodsResponse, CreateGoodsResponse.Response>() {
                        @Override
                        public CreateGoodsResponse.Response call(CreateGoodsResponse createGoodsEntityEntityEntityEntityEntityCommonResponse) {
                            return createGoodsEntityEntityEntityEntityEntityCommonResponse.response;
                        }
                    })
                    .doOnTerminate(new Action0() {
                        @Override
                        public void call() {
                            view.hideLoading();
                        }
                    })
                    .doOnError(new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            handleError(throwable);
                        }

                        public void handleError(Throwable throwable) {
                            view.hideLoading();
                        }
                    })
                    .subscribe(new ToastSubscriber<CreateGoodsResponse.Response>(view.getViewContext()) {
                        @Override
                        public void onNext(CreateGoodsResponse.Response response) {
                            handleResult(response);
                        }

                        public void handleResult(CreateGoodsResponse.Response response) {
                            view.hideLoading();
                            // The screen closes only when the new item's id is positive.
                            if (response != null && response.id > 0) {
                                ToastUtil.showToastWithResId(getContext(), R.string.toast_goods_created_success);
                                view.finishScreen();
                            }
                        }
                    });
        }
    }
}
