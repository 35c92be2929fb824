/*
 * Draws a QR code for text passed in by newInstance and wires a save button to store the drawn
 * image. The content travels in the fragment arguments, so the framework hands it back when it
 * recreates the fragment.
 */
package com.youzan.canyin.common.qrcode;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.zxing.WriterException;
import com.youzan.canyin.common.R;
import com.youzan.canyin.core.base.fragment.BaseFragment;
import com.youzan.canyin.core.utils.DensityUtil;
import com.youzan.canyin.core.utils.LogUtil;

/**
 * The plain QR code of the shared link, with a button that saves it to the gallery.
 */
public class SimpleQrcodeFragment extends BaseFragment {

    private String qrcodeContent;

    /**
     * The only route that sets the arguments that onCreate reads.
     */
    public static SimpleQrcodeFragment newInstance(String qrcodeContent) {
        SimpleQrcodeFragment fragment = new SimpleQrcodeFragment();
        Bundle args = new Bundle();
        args.putString("qrcode_content", qrcodeContent);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments; a fragment made without newInstance has none, and getArguments()
        // returns null here.
        qrcodeContent = getArguments().getString("qrcode_content");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.common_simple_qrcode, container, false);
        final ImageView qrcodeView = (ImageView) view.findViewById(R.id.common_qrcode_image);
        try {
            // The code is drawn 230 dp wide, converted to pixels for the screen density, with an
            // opaque white (0xFFFFFFFF) color argument.
            qrcodeView.setImageBitmap(QrcodeUtil.encodeQrcode(qrcodeContent, DensityUtil.dpToPx(230), 2, 0xFFFFFFFF));
        } catch (WriterException e) {
            // On an encoding error the message is logged and the view stays empty, but the save
            // button is still wired.
            LogUtil.log("SimpleQrcodeFragment", e.getMessage());
        }
        view.findViewById(R.id.common_qrcode_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves whatever the view currently shows, using the fragment's context at click
                // time.
                QrcodeUtil.saveViewImage(getContext(), qrcodeView);
            }
        });
        return view;
    }
}
