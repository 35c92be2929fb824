/*
 * Drop-menu popup that shows a table's scan QR code above the shop name and logo. init sizes the
 * panels once from the screen width. loadQrcode then builds the table page URL, encodes it as a
 * bitmap on a new thread, sets it on the main thread and calls the optional callback. The encoding
 * size is read from the layout params set in init, which the constructor runs first.
 */
package com.youzan.canyin.business.diancan.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.youzan.canyin.business.diancan.R;
import com.youzan.canyin.business.diancan.entity.TableEntity;
import com.youzan.canyin.business.diancan.utils.WapUtils;
import com.youzan.canyin.common.ShopUtils;
import com.youzan.canyin.common.qrcode.QrcodeUtil;
import com.youzan.canyin.core.remote.rx.subscriber.ActionError;
import com.youzan.canyin.core.utils.ViewUtil;
import com.youzan.mobile.zui.dropmenu.DropMenuView;
import com.youzan.yzimg.YzImgView;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 预览二维码弹出窗口
 */
public class TableQrcodeDropMenu extends DropMenuView {

    private LinearLayout qrcodeLayout;
    private TextView tableNameView;
    private ImageView qrcodeView;

    private LinearLayout shopLayout;
    private TextView shopNameView;
    private YzImgView shopLogoView;


    public TableQrcodeDropMenu(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Inflated with no parent and handed to setContentView, so the lookups below search
        // contentView.
        View contentView = inflate(getContext(), R.layout.popup_table_qrcode, null);
        setContentView(contentView);

        qrcodeLayout = ViewUtil.findViewSafe(contentView, R.id.table_qrcode_layout);
        tableNameView = ViewUtil.findViewSafe(contentView, R.id.table_name);
        qrcodeView = ViewUtil.findViewSafe(contentView, R.id.qrcode_view);

        shopLayout = ViewUtil.findViewSafe(contentView, R.id.shop_layout);
        shopNameView = ViewUtil.findViewSafe(contentView, R.id.shop_name);
        shopLogoView = ViewUtil.findViewSafe(contentView, R.id.shop_logo);

        //不超过最大尺寸，放不下时取屏幕宽度的0.9
        int qrcodeMaxSize = getResources().getDimensionPixelSize(R.dimen.table_qrcode_layout_max_size);
        // The width is 90% of the screen width, capped at the dimension: a 1080 px screen gives
        // 972, which an 800 px maximum lowers to 800.
        int qrcodeSize = (int) (ViewUtil.getScreenWidth(getContext()) * 0.9) > qrcodeMaxSize ? qrcodeMaxSize : (int) (ViewUtil.getScreenWidth(getContext()) * 0.9);
        ViewGroup.LayoutParams layoutParams = qrcodeLayout.getLayoutParams();
        layoutParams.width = qrcodeSize;
        qrcodeLayout.setLayoutParams(layoutParams);
        ViewGroup.LayoutParams shopLayoutParams = shopLayout.getLayoutParams();
        shopLayoutParams.width = qrcodeSize;
        shopLayout.setLayoutParams(shopLayoutParams);

        ViewGroup.LayoutParams qrcodeViewParams = qrcodeView.getLayoutParams();
        // The image is 60% of that width on each side, 480 by 480 for an 800 px panel; the cast
        // drops fractions.
        qrcodeViewParams.height = (int) (qrcodeSize * 0.6);
        qrcodeViewParams.width = (int) (qrcodeSize * 0.6);
        qrcodeView.setLayoutParams(qrcodeViewParams);

        // Shop name and logo are read once here, so later changes to them don't show until a new
        // popup is built.
        shopNameView.setText(ShopUtils.getShopName());
        shopLogoView.loadUrl(ShopUtils.getShopLogo());

        setAnimationStyle(R.style.PopupWindowZoomAnimation);
    }

    public void loadQrcode(TableEntity table, final QrcodeCreatedCallback callback){
        // The table name is set at once, before the code image is ready.
        tableNameView.setText(table.tableNo);

        // getTablePageUrl runs on the calling thread as the argument to just. An empty URL is
        // filtered out, and then no bitmap arrives and the callback is not called.
        Observable.just(WapUtils.getTablePageUrl(table.tableId))
                .filter(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String urlStr) {
                        return !TextUtils.isEmpty(urlStr);
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .map(new Func1<String, Bitmap>() {
                    @Override
                    public Bitmap call(String urlStr) {
                        Bitmap qrcodeBitmap = null;
                        try {
                            // Encoding runs on the new thread and uses the image height from init
                            // as its size; a WriterException gives a null bitmap.
                            qrcodeBitmap = QrcodeUtil.encodeQrcode(urlStr, qrcodeView.getLayoutParams().height, 2, Color.WHITE);
                        } catch (WriterException e) {
                            e.printStackTrace();
                        }
                        return qrcodeBitmap;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(new Func1<Throwable, Bitmap>() {
                    @Override
                    public Bitmap call(Throwable throwable) {
                        return null;
                    }
                })
                .subscribe(new Action1<Bitmap>() {
                    @Override
                    public void call(Bitmap bitmap) {
                        setQrcode(bitmap);
                    }

                    void setQrcode(Bitmap bitmap) {
                        // A null bitmap leaves the image unchanged and skips the callback, so
                        // onQrcodeCreated means an image is on screen.
                        if (null != bitmap) {
                            qrcodeView.setImageBitmap(bitmap);
                            if (null != callback) {
                                callback.onQrcodeCreated();
                            }
                        }
                    }
                }, ActionError.getDefault());
    }

    public interface QrcodeCreatedCallback{
        void onQrcodeCreated();
    }
}
