/*
 * Shows a QR code built from a URL the presenter supplies, and lets the merchant save it through
 * QrcodeUtil. The presenter is created in onCreate and stored through setPresenter. It is asked
 * for the code in onViewCreated, once the views are bound. It calls back showQrCode, which encodes
 * the URL into a bitmap, and updateEmptyState, which sets the empty text and the save button from
 * whether the image view holds a drawable.
 */
package com.youzan.canyin.business.plugin.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.zxing.WriterException;
import com.youzan.canyin.business.plugin.R;
import com.youzan.canyin.business.plugin.common.contract.QrOrderContract;
import com.youzan.canyin.business.plugin.common.presenter.QrOrderPresenter;
import com.youzan.canyin.common.qrcode.QrcodeUtil;
import com.youzan.canyin.core.base.fragment.BaseFragment;

/**
 * The shop's payment QR code: the server's payment page as a QR code, which customers scan to
 * pay; it is saved to the gallery from here.
 */
public class QrOrderFragment extends BaseFragment implements QrOrderContract.View {

    private QrOrderContract.Presenter presenter;
    private ImageView qrCode;
    private View saveButton;
    private View emptyText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setPresenter stores it in the field that onViewCreated later calls.
        setPresenter(new QrOrderPresenter(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.plugin_qr_order, container, false);
        qrCode = (ImageView) view.findViewById(R.id.plugin_qr_order_code);
        saveButton = view.findViewById(R.id.plugin_qr_order_save);
        emptyText = view.findViewById(R.id.plugin_qr_order_empty);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves whatever the image view currently shows.
                QrcodeUtil.saveViewImage(getContext(), qrCode);
            }
        });
        setTitle(R.string.plugin_qr_order_title);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so qrCode, emptyText and saveButton exist when the presenter
        // calls back.
        presenter.generateQrCode();
    }

    @Override
    public void showQrCode(String url) {
        try {
            // The resource gives the bitmap's side length in pixels for the device's density.
            int size = getResources().getDimensionPixelSize(R.dimen.plugin_qr_order_code);
            qrCode.setImageBitmap(QrcodeUtil.encodeQrcode(url, size, QrcodeUtil.unsetMargin, Color.WHITE));
        } catch (WriterException e) {
            // On an encoding failure the image is cleared rather than keeping an earlier code.
            qrCode.setImageBitmap(null);
        }
    }

    /**
     * Called when the request ends: without a code the screen says so, and there is nothing to save.
     */
    @Override
    public void updateEmptyState() {
        // Emptiness is read from the view itself, not from the request's result.
        boolean empty = qrCode.getDrawable() == null;
        emptyText.setVisibility(empty ? View.VISIBLE : View.GONE);
        saveButton.setEnabled(!empty);
    }

    @Override
    public Context getViewContext() {
        // Fragment.getContext returns null while the fragment is not attached.
        return getContext();
    }

    @Override
    public void setPresenter(QrOrderContract.Presenter presenter) {
        this.presenter = presenter;
    }
}
