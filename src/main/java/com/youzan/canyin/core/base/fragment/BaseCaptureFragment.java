/*
 * Runs a barcode scanner over a camera preview. The surface callbacks own the camera, opening and
 * starting it in surfaceCreated and releasing it in surfaceDestroyed. Frames are requested one at
 * a time with a one-shot preview callback. A frame with no code re-arms the callback. A frame with
 * a code clears the scanning flag and passes the code to the listener without re-arming, so
 * scanning stays paused until restartScan. setCaptureLayout must be called before the view is
 * created.
 */
package com.youzan.canyin.core.base.fragment;

import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.youzan.canyin.core.R;
import com.youzan.scan.FinderView;
import com.youzan.scan.OnDecodedListener;

/**
 * A scanner screen: the camera preview of the capture layout (a SurfaceView with id
 * capture_preview_view, under a FinderView with id capture_finder_view); preview frames are
 * decoded with ZXing inside the finder's frame, and the first code read goes to the listener.
 * Scanning then pauses until {@link #restartScan(boolean)}.
 */
public abstract class BaseCaptureFragment extends BaseFragment implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private int captureLayoutRes;

    private FinderView finderView;

    private Camera camera;

    private OnDecodedListener decodedListener;

    private final MultiFormatReader reader = new MultiFormatReader();

    private boolean scanning = true;

    protected void setCaptureLayout(int layoutRes) {
        captureLayoutRes = layoutRes;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(captureLayoutRes, container, false);
        finderView = (FinderView) view.findViewById(R.id.capture_finder_view);
        SurfaceView preview = (SurfaceView) view.findViewById(R.id.capture_preview_view);
        preview.getHolder().addCallback(this);
        return view;
    }

    public FinderView getFinderView() {
        return finderView;
    }

    public void setOnDecodedListener(OnDecodedListener listener) {
        decodedListener = listener;
    }

    /**
     * Reads codes again; with restartPreview the camera preview is started anew too.
     */
    public void restartScan(boolean restartPreview) {
        scanning = true;
        if (camera != null) {
            if (restartPreview) {
                // Needed when the preview was stopped; a running preview only needs the callback
                // re-armed below.
                camera.startPreview();
            }
            camera.setOneShotPreviewCallback(this);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
            // Rotates only what is shown on screen; the frame bytes passed to onPreviewFrame keep
            // the sensor's orientation, and the crop below is measured in those unrotated frame
            // coordinates.
            camera.setDisplayOrientation(90);
            camera.startPreview();
            camera.setOneShotPreviewCallback(this);
        } catch (Exception e) {
            // On any failure the camera is released, so it stays null and restartScan does nothing
            // until the surface is created again.
            e.printStackTrace();
            releaseCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (!scanning) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        Rect frame = finderView.getPreviewRect();
        // The finder's rect is used only when it is non-empty and lies inside the frame; otherwise
        // the whole frame is decoded. For a 1280x720 preview, (100,100,500,500) is used as is,
        // while (0,0,800,800) runs past the 720 height and gives way to (0,0,1280,720).
        Rect crop = frame == null || frame.isEmpty() || !new Rect(0, 0, size.width, size.height).contains(frame)
                ? new Rect(0, 0, size.width, size.height) : frame;
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(
                    data, size.width, size.height, crop.left, crop.top, crop.width(), crop.height(), false))));
            scanning = false;
            if (decodedListener != null) {
                decodedListener.onDecoded(result.getText());
            }
        } catch (ReaderException e) {
            camera.setOneShotPreviewCallback(this);
        } finally {
            // Clears the reader's state after every attempt, whether it found a code or not.
            reader.reset();
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            // The callback is cleared before stop and release so no frame arrives for a released
            // camera; the null check lets this run twice.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
