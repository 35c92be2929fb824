/*
 * Shows a share screen: a grid of share targets and a QR code of a URL, both passed in through the
 * fragment arguments. onCreate reads the arguments and builds the presenter; onViewCreated binds
 * the views, sizes them, wires the click handlers and then starts QR encoding, which relies on the
 * sizes set just before it. A tap on a target is logged and handed to the presenter, and the save
 * button stores the QR image. A Weibo result arriving through the activity intent is passed to the
 * presenter, after which the activity closes.
 */
package com.youzan.canyin.common.share.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.youzan.canyin.common.R;
import com.youzan.canyin.common.qrcode.QrcodeUtil;
import com.youzan.canyin.common.share.ShareContract;
import com.youzan.canyin.common.share.constant.ShareStateConstant;
import com.youzan.canyin.common.share.hunterview.HunterItem;
import com.youzan.canyin.common.share.hunterview.HunterView;
import com.youzan.canyin.common.share.presenter.SharePresenter;
import com.youzan.canyin.core.app.BaseApplication;
import com.youzan.canyin.core.base.fragment.BaseFragment;
import com.youzan.canyin.core.utils.DensityUtil;

import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Acts both as the contract view driven by SharePresenter and as the receiver of Weibo share
 * responses.
 */
public class ShareFragment extends BaseFragment implements IWeiboHandler.Response, ShareContract.View {

    private SharePresenter presenter;
    private HunterView hunterView;
    private LinearLayout shareLayout;
    private ImageView qrcodeView;
    private TextView saveButton;
    private TextView shareLabel;

    private boolean showSave = true;
    /**
     * Side of the share area in dp; the QR code and the target grid are both made 20 dp smaller
     * than this.
     */
    private int maxLayoutWidth = 250;

    private String from = "unknown";

    private List<HunterItem> hunterItems;
    /**
     * Text encoded into the QR code; when it is null or empty no code is drawn.
     */
    private String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments the field defaults stay: save button shown, width 250, source unknown,
        // no items and no URL.
        Bundle bundle = getArguments();
        if (bundle != null) {
            hunterItems = bundle.getParcelableArrayList("share_items");
            url = bundle.getString("EXTRA_URL");
            showSave = bundle.getBoolean("show_save", true);
            maxLayoutWidth = bundle.getInt("max_layout_width", 250);
            from = bundle.getString("from", "unknown");
        }

        // Built here rather than through setPresenter, so it exists before onViewCreated wires the
        // click handlers that call it.
        presenter = new SharePresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hunter_share_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        shareLayout = (LinearLayout) view.findViewById(R.id.share_layout);
        hunterView = (HunterView) view.findViewById(R.id.hunter_view);
        qrcodeView = (ImageView) view.findViewById(R.id.qrcode_view);
        saveButton = (TextView) view.findViewById(R.id.save_button);
        shareLabel = (TextView) view.findViewById(R.id.share_label);

        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
        // saving is turned off.
        saveButton.setVisibility(showSave ? View.VISIBLE : View.INVISIBLE);

        // setupViews must run first, because loadQrCode reads the QR view's height from the layout
        // params that setupViews sets.
        setupViews();
        loadQrCode();

        // Passes the activity's intent to the Weibo API so that a share result carried by it is
        // delivered to onResponse.
        WeiboShareSDK.createWeiboAPI(getActivity(), "YOUR_WEIBO_APP_KEY").handleWeiboResponse(getActivity().getIntent(), this);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.common_menu, menu);
        // The shared menu's first item is relabelled as a close action; choosing it finishes the
        // hosting activity.
        menu.getItem(0).setTitle(R.string.close);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.common_menu) {
            getActivity().finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResponse(BaseResponse baseResponse) {
        // The presenter handles the result first, then the share screen closes.
        presenter.handleShareResult(baseResponse);
        finishActivity();
    }


    /**
     * Left empty; this view uses the presenter created in onCreate.
     */
    @Override
    public void setPresenter(ShareContract.Presenter presenter) {
    }

    @Override
    public Context getViewContext() {
        return getContext();
    }

    @Override
    public void showProgress() {
        showLoadingDialog();
    }

    @Override
    public void hideProgress() {
        hideLoadingDialog();
    }

    private void setupViews() {
        // Square side is maxLayoutWidth minus 20, converted by DensityUtil.dpToPx; with the
        // default 250 that is 230 dp.
        final int qrcodeSize = DensityUtil.dpToPx(maxLayoutWidth - 20);

        // update width and height of qrcode size
        ViewGroup.LayoutParams params = qrcodeView.getLayoutParams();
        params.height = qrcodeSize;
        params.width = qrcodeSize;
        qrcodeView.setLayoutParams(params);

        params = hunterView.getLayoutParams();
        params.width = qrcodeSize;
        params.height = qrcodeSize;
        hunterView.setLayoutParams(params);

        hunterView.setHunterItemList(hunterItems);
        hunterView.setOnItemClickedListener(new HunterView.onItemClickedListener() {
            @Override
            public void onItemClicked(HunterItem item, int position) {
                // Each tap logs an event named from share.qrcode and the item's type name, tagged
                // with the source, before the presenter performs the share.
                HashMap<String, String> eventProps = new HashMap<>();
                eventProps.put("from", from);
                BaseApplication.instance().getAppTracker().trackEventWithParams(
                        ShareStateConstant.joinWithDot("share.qrcode", item.getTypeName()), eventProps);

                presenter.shareHunterItem(getActivity(), item);
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving logs its own event, share.qrcode joined with save, with the same source
                // tag.
                HashMap<String, String> eventProps = new HashMap<>();
                eventProps.put("from", from);
                BaseApplication.instance().getAppTracker().trackEventWithParams(
                        ShareStateConstant.joinWithDot("share.qrcode", "save"), eventProps);
                QrcodeUtil.saveViewImage(getContext(), qrcodeView);
            }
        });
    }

    private void loadQrCode() {
        // Encodes the URL on a new thread and delivers the result on the main thread, with a
        // loading dialog shown on subscribe and hidden when the stream terminates.
        Observable.just(url)
                .filter(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        return !TextUtils.isEmpty(s);
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .map(new Func1<String, Bitmap>() {
                    @Override
                    public Bitmap call(String s) {
                        Bitmap bitmap = null;
                        try {
                            // The side comes from the height setupViews stored, for example the
                            // pixel value of 230 dp, so the bitmap matches the view.
                            int width = qrcodeView.getLayoutParams().height;
                            // On a WriterException the bitmap stays null and the subscriber below
                            // skips it.
                            bitmap = QrcodeUtil.encodeQrcode(s, width, 2, 0xFFFFFFFF);
                        } catch (WriterException e) {
                            e.printStackTrace();
                        }
                        return bitmap;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(new Func1<Throwable, Bitmap>() {
                    @Override
                    public Bitmap call(Throwable throwable) {
                        hideLoadingDialog();
                        return null;
                    }
                })
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        showLoadingDialog();
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        hideLoadingDialog();
                    }
                })
                .subscribe(new Action1<Bitmap>() {
                    @Override
                    public void call(Bitmap bitmap) {
                        // A null bitmap, from a failed encode or a caught error, leaves the view
                        // unchanged.
                        if (bitmap != null) {
                            qrcodeView.setImageBitmap(bitmap);
                        }
                    }
                }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                hideLoadingDialog();
                            }
                        }
                );
    }
}
