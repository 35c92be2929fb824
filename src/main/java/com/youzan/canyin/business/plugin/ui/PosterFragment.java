/*
 * Shows a poster filled by the presenter and lets the user save it to the gallery or share it as a
 * picture. The presenter must be set through setPresenter before the view exists, because
 * onViewCreated calls the showPoster hook, which asks the presenter for the large poster. The
 * presenter answers through showPoster(model), and later through showTheme, showDescription and
 * showPicture as single fields change. Saving and sharing both draw the poster view into a fresh
 * bitmap.
 */
package com.youzan.canyin.business.plugin.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.youzan.canyin.business.plugin.R;
import com.youzan.canyin.business.plugin.common.contract.PosterEditContract;
import com.youzan.canyin.business.plugin.common.model.PosterUIModel;
import com.youzan.canyin.common.qrcode.QrcodeUtil;
import com.youzan.canyin.core.base.fragment.BaseFragment;
import com.youzan.canyin.core.utils.ToastUtil;
import com.youzan.canyin.core.utils.image.BitmapUtil;
import com.youzan.yzimg.YzImgView;

/**
 * The large poster (PosterLargeActivity): the shop's poster with its theme text, three pictures,
 * description, name, phone and the QR code of its showcase; it is saved to the gallery or shared
 * through the share sheet as a picture. {@link com.youzan.canyin.business.plugin.common.presenter.PosterEditPresenter}
 * drives it.
 */
public class PosterFragment extends BaseFragment implements PosterEditContract.View, View.OnClickListener {

    /**
     * Used from onViewCreated onward, so it must be set before the view is created.
     */
    protected PosterEditContract.Presenter presenter;
    /**
     * The root of the area that gets captured; buttons outside it do not appear in the saved
     * picture.
     */
    protected View poster;
    protected TextView theme;
    protected TextView describe;
    /**
     * Slots 0 to 2, matching the request-code offsets that showPicture and the theme editor use.
     */
    protected final YzImgView[] images = new YzImgView[3];
    private TextView shopName;
    private TextView shopPhone;
    private ImageView qrCode;

    public static PosterFragment newInstance() {
        return new PosterFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.plugin_poster, container, false);
        poster = view.findViewById(R.id.plugin_poster);
        theme = (TextView) view.findViewById(R.id.plugin_poster_theme);
        describe = (TextView) view.findViewById(R.id.plugin_poster_describe);
        images[0] = (YzImgView) view.findViewById(R.id.plugin_poster_image1);
        images[1] = (YzImgView) view.findViewById(R.id.plugin_poster_image2);
        images[2] = (YzImgView) view.findViewById(R.id.plugin_poster_image3);
        shopName = (TextView) view.findViewById(R.id.plugin_poster_shop_name);
        shopPhone = (TextView) view.findViewById(R.id.plugin_poster_shop_phone);
        qrCode = (ImageView) view.findViewById(R.id.plugin_poster_qr_code);
        view.findViewById(R.id.plugin_poster_save).setOnClickListener(this);
        view.findViewById(R.id.plugin_poster_share).setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A template hook that subclasses override to ask for a different poster type.
        showPoster();
    }

    protected void showPoster() {
        // The large poster is the posters' second type.
        presenter.showLargePoster();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.plugin_poster_save) {
            // saveBitmapToGallery reports success as a boolean, which picks the toast text.
            boolean saved = BitmapUtil.saveBitmapToGallery(getContext(), capturePoster());
            ToastUtil.showToastWithResId(getContext(), saved ? R.string.save_ok : R.string.save_failed);
        } else if (v.getId() == R.id.plugin_poster_share) {
            presenter.sharePoster(capturePoster());
        }
    }

    private Bitmap capturePoster() {
        // The poster must already be laid out: the bitmap takes its current size, and
        // Bitmap.createBitmap rejects a zero width or height. At ARGB_8888 a 1080×1920 poster
        // takes 1080 × 1920 × 4 = 8,294,400 bytes.
        Bitmap bitmap = Bitmap.createBitmap(poster.getWidth(), poster.getHeight(), Bitmap.Config.ARGB_8888);
        // Draws the view tree as it currently looks, so any picture still loading is captured as
        // it is at that moment.
        poster.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Override
    public void showPoster(PosterUIModel model) {
        theme.setText(model.themeText);
        describe.setText(model.describe);
        images[0].loadUrl(model.imageUrl1);
        images[1].loadUrl(model.imageUrl2);
        images[2].loadUrl(model.imageUrl3);
        shopName.setText(model.teamName);
        shopPhone.setText(model.teamPhone);
        try {
            // The QR code is encoded at the dimension's pixel size, so it fills its ImageView
            // without scaling.
            int size = getResources().getDimensionPixelSize(R.dimen.plugin_poster_qr_code);
            qrCode.setImageBitmap(QrcodeUtil.encodeQrcode(model.qrCodeUrl, size, 0, Color.WHITE));
        } catch (WriterException e) {
            // If encoding fails, the image is cleared so an older code does not stay on screen.
            qrCode.setImageBitmap(null);
        }
    }

    @Override
    public String getPosterTitle() {
        // Read from the view, so it reflects the latest showTheme or edit.
        return theme.getText().toString();
    }

    /**
     * Called with the theme text once it is saved.
     */
    @Override
    public void showTheme(String themeText) {
        theme.setText(themeText);
    }

    /**
     * Called with the description once it is saved.
     */
    @Override
    public void showDescription(String description) {
        describe.setText(description);
    }

    /**
     * Called once a picture is saved, with the request code that picked it (1000 + its slot) and
     * its url.
     */
    @Override
    public void showPicture(int requestCode, String imageUrl) {
        // Request code 1001 goes to slot 1 and 1002 to slot 2; 1000, or any other code, falls back
        // to slot 0.
        images[requestCode == 1001 || requestCode == 1002 ? requestCode - 1000 : 0].loadUrl(imageUrl);
    }

    @Override
    public Context getViewContext() {
        return getContext();
    }

    @Override
    public void setPresenter(PosterEditContract.Presenter presenter) {
        this.presenter = presenter;
    }
}
