/*
 * Shows a 1080x1360 share poster and lets the user save it to the gallery. Once the view exists,
 * it loads the image at imageUrl and composes the poster on a worker thread from a blurred copy
 * and a circular copy of that image, the QR code for qrcodeContent, two notice lines and the shop
 * name. It then posts message 1000 to a handler that displays the result. Saving checks the
 * storage write permission, writes posterBitmap on another worker thread and posts 1001 with the
 * outcome. The spinner marks work in progress, and the save button ignores taps while it shows.
 */
package com.youzan.canyin.common.qrcode;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.zxing.WriterException;
import com.youzan.canyin.common.R;
import com.youzan.canyin.core.base.fragment.BaseDataFragment;
import com.youzan.canyin.core.utils.ToastUtil;
import com.youzan.canyin.core.utils.ViewUtil;
import com.youzan.canyin.core.utils.image.BitmapUtil;
import com.youzan.canyin.core.utils.image.BlurUtil;
import com.youzan.mobile.zanpermissions.AfterPermissionGranted;
import com.youzan.mobile.zanpermissions.AppSettingsDialog;
import com.youzan.mobile.zanpermissions.PermissionCallbacks;
import com.youzan.mobile.zanpermissions.ZanPermissions;
import com.youzan.mobile.zui.progress.ProgressWheel;
import com.youzan.yzimg.BaseListener;
import com.youzan.yzimg.YzImg;

import java.util.List;

public class ImageTextQrcodeShopFragment extends BaseDataFragment implements PermissionCallbacks {

    private String qrcodeContent, imageUrl, shopName;
    private ImageView imageView;
    private Button saveButton;
    /**
     * Written by the poster worker thread and read by the handler and the save thread; recycled in
     * onDestroy.
     */
    private Bitmap posterBitmap;
    private ProgressWheel progressWheel;
    /**
     * Bound to the looper of the thread that constructs the fragment, so worker threads hand their
     * results back through it. Each message first stops the spinner. Code 1000 shows the poster,
     * 1001 reports a save with arg1 1 for success and anything else for failure, and 1002 shows a
     * data failure toast.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            progressWheel.stopSpinning();
            switch (msg.what) {
                case 1000:
                    imageView.setImageBitmap(posterBitmap);
                    break;
                case 1001:
                    if (1 == msg.arg1) {
                        ToastUtil.showToastWithResId(activity, R.string.save_ok);
                    } else {
                        ToastUtil.showToastWithResId(activity, R.string.save_failed);
                    }
                    break;
                case 1002:
                    ToastUtil.showGetDataFailToast(activity);
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well; this plain Handler
            // adds nothing there.
            return false;
        }
    });


    public static ImageTextQrcodeShopFragment newInstance(String qrcodeContent, String imageUrl, String shopName) {
        ImageTextQrcodeShopFragment fragment = new ImageTextQrcodeShopFragment();
        // Arguments are also kept in the arguments bundle so they survive recreation by the system.
        Bundle args = new Bundle();
        args.putString("qrcodeContent", qrcodeContent);
        args.putString("imageUrl", imageUrl);
        args.putString("shopName", shopName);
        fragment.setArguments(args);
        // The fields are also set directly, so the values are present even before onCreateView
        // reads the bundle.
        fragment.qrcodeContent = qrcodeContent;
        fragment.imageUrl = imageUrl;
        fragment.shopName = shopName;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the arguments bundle is present, it overrides the fields, including with null for a
        // missing key.
        Bundle args = getArguments();
        if (args != null) {
            qrcodeContent = args.getString("qrcodeContent");
            imageUrl = args.getString("imageUrl");
            shopName = args.getString("shopName");
        }
        View view = inflater.inflate(R.layout.fragment_image_text_qcode, container, false);
        bindViews(view);
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The view is 72% of the screen width and keeps the poster's 1080:1360 ratio; for a 1000px
        // screen, w = 720 and h = 720 * 1360 / 1080 = 906 after integer division.
        int w = (int) (ViewUtil.getScreenWidth(activity) * 0.72);
        int h = w * 1360 / 1080;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.topMargin = ViewUtil.dpToPx(activity, 40.f);
        params.bottomMargin = ViewUtil.dpToPx(activity, 20.f);
        imageView.setLayoutParams(params);

        saveButton.setOnClickListener(new View.OnClickListener() {  // 点击保存
            @Override
            public void onClick(View view) {
                // Taps are ignored while any work is spinning or before a poster has been
                // composed.
                if (progressWheel.isShown() || posterBitmap == null) return;
                if (!ZanPermissions.hasPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                    // Request code 26 matches the @AfterPermissionGranted value on save, tying the
                    // grant result to that method.
                    ZanPermissions.requestPermissions(ImageTextQrcodeShopFragment.this, 26, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
                    return;
                }
                save();
            }
        });
        drawPoster();
    }

    @AfterPermissionGranted(value = 26)
    private void save() {
        progressWheel.spin();
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ret = BitmapUtil.saveBitmapToGallery(activity, posterBitmap);
                // arg1 carries the save result as 1 or 0 for the 1001 branch of the handler.
                Message msg = handler.obtainMessage(1001, ret ? 1 : 0, 0);
                handler.sendMessage(msg);
            }
        }).start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the raw result to ZanPermissions, which reports back through this fragment's
        // PermissionCallbacks methods.
        ZanPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A plain denial does nothing; only a permanent denial offers the dialog that leads to the
        // app settings.
        if (ZanPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog
                    .Builder(this)
                    .setRationale(getString(R.string.permission_denied_notice, getString(R.string.app_name)))
                    .setPositiveButton(R.string.permission_setting)
                    .setNegativeButton(R.string.cancel_cy)
                    .build()
                    .show();
        }
    }

    /**
     * 初始化控件
     */
    private void bindViews(View view) {
        imageView = (ImageView) view.findViewById(R.id.img_main);
        saveButton = (Button) view.findViewById(R.id.fragment_image_text_qrcode_btn);
        progressWheel = (ProgressWheel) view.findViewById(R.id.fragment_image_text_qrcode_progressbar);
    }

    private void drawPoster() {
        // The spinner keeps spinning until the handler or the failure callback stops it.
        progressWheel.spin();
        YzImg.with(getActivity()).loadBitmap(imageUrl, new BaseListener() {
            @Override
            public void onBitmapLoaded(final Bitmap bitmap) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null) {
                            try {
                                // The poster is composed off the main thread, and only the
                                // finished bitmap is handed over through message 1000.
                                posterBitmap = drawPoster(bitmap);
                                handler.sendEmptyMessage(1000);
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).start();
            }

            @Override
            public void onLoadFailed(Throwable e) {
                progressWheel.stopSpinning();
                ToastUtil.showRequestDataFailToast(activity);
            }
        });
    }

    /**
     * Draws on a fixed 1080x1360 canvas: a blurred, darkened 1080x1080 square on top, with a
     * circular copy of the image in a translucent ring, the shop name beside it and the QR code on
     * a framed white panel. A white band from y = 1080 to 1360 carries the two notice lines.
     */
    private Bitmap drawPoster(Bitmap bitmap) {
        final int w = 1080, h = 1360;
        final int padding = 40, spcSize = 80;
        Bitmap bg = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bg);
        Paint paint = new Paint();

        // 背景图 use 正方形
        paint.setAntiAlias(true);
        Rect rect = new Rect(0, 0, w, w);
        RectF rectF = new RectF(rect);
        // The canvas starts fully transparent, so the gray square drawn next is the only opaque
        // area.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(Color.rgb(66, 66, 66));
        canvas.drawRoundRect(rectF, 0, 0, paint);
        // With SRC_IN, the blurred image that follows appears only where the gray square was
        // painted, and it takes that square's shape.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        Bitmap bmpBlurTmp = BlurUtil.blur(activity, bitmap, 15);
        Matrix matrix = new Matrix();
        // Scales the blurred bitmap so its width matches the canvas; a 540px-wide blur gets scale
        // 2.0, and its height is scaled by the same factor.
        float scale = w * 1.f / bmpBlurTmp.getWidth();
        matrix.postScale(scale, scale);
        Bitmap bmpBlur = Bitmap.createBitmap(bmpBlurTmp, 0, 0, bmpBlurTmp.getWidth(),
                bmpBlurTmp.getHeight(), matrix, true);
        canvas.drawBitmap(bmpBlur, rect, rect, paint);
        Paint mPaint = new Paint();
        mPaint.setColor(Color.BLACK);
        // A black layer at alpha 40 darkens the blurred square so the white elements stand out.
        mPaint.setAlpha(40);
        canvas.drawRoundRect(rectF, 0, 0, mPaint);

        // 底层的白色背景圆角矩形
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.WHITE);
        mPaint.setAlpha(40);
        // Spans 160..344 by 80..264, a 184px square; with radius 92, half its side, the rounded
        // rectangle is a circle.
        Rect whiteRect1 = new Rect(padding * 4, padding * 2, padding * 4 + spcSize * 2 + 24, padding * 2 + spcSize * 2 + 24);
        RectF whiteRectF1 = new RectF(whiteRect1);
        canvas.drawRoundRect(whiteRectF1, 92.f, 92.f, mPaint);

        // 底层图片
        Bitmap bitmapCircle = BlurUtil.toCircleBitmap(bitmap);
        // Spans 172..332 by 92..252, a 160px square inset 12px inside the ring; radius 80 makes
        // the white backing a circle under the circular image.
        Rect rectBitmap = new Rect(padding * 4 + 12, padding * 2 + 12, padding * 4 + spcSize * 2 + 12, padding * 2 + spcSize * 2 + 12);
        RectF rectFBitmap = new RectF(rectBitmap);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        canvas.drawRoundRect(rectFBitmap, spcSize, spcSize, paint);
        canvas.drawBitmap(bitmapCircle, null, rectBitmap, paint);

        // 半透明白色背景矩形
        Rect rect2 = new Rect(206, 344, 874, 1012);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.WHITE);
        mPaint.setAlpha(50);
        canvas.drawRect(rect2, mPaint);

        // 白色背景矩形
        Rect rect3 = new Rect(224, 362, 856, 994);
        mPaint = new Paint();
        mPaint.setColor(Color.WHITE);
        canvas.drawRect(rect3, mPaint);

        // 二维码
        try {
            // The code is 570px with margin 1 on white; left = (1080 - 570) / 2 = 255 and top =
            // 393, so its center y of 678 matches the white panel's center (362 + 994) / 2.
            Bitmap qrBmp = QrcodeUtil.encodeQrcode(qrcodeContent, padding * 14 + 10, 1, Color.WHITE);
            float left = (w - padding * 14 - 10) / 2.f;
            float top = padding * 10 - 7.f;
            canvas.drawBitmap(qrBmp, left, top, mPaint);
        } catch (WriterException e) {
            e.printStackTrace();
        }

        // 底层的白色背景
        RectF whiteRect2 = new RectF(0, w, w, h);
        // mPaint is still opaque white here; this must stay before the text calls, because they
        // change its color.
        canvas.drawRoundRect(whiteRect2, 0, 0, mPaint);

        // 绘制文字
        drawCenteredText(canvas, mPaint, w, padding * 29, activity.getString(R.string.image_text_notice_1), Color.rgb(102, 102, 102), 48);
        drawCenteredText(canvas, mPaint, w, padding * 30 + 20, activity.getString(R.string.image_text_notice_2), Color.rgb(102, 102, 102), 48);

        // 绘制商店名称
        Rect shopRect = new Rect(padding * 10 + 4, padding * 2, padding * 23, padding * 6 + 24);
        // Drawn last because drawMultilineText translates the canvas without restoring it.
        drawMultilineText(canvas, shopName, 62, shopRect);

        return bg;
    }

    /**
     * This method changes the color, size, style and alignment of the paint it is given. The text
     * is centered on w / 2, and the baseline sits one bounds-height below top, so the glyphs start
     * near top.
     */
    private void drawCenteredText(Canvas canvas, Paint paint, int w, int top, String text,
                                  int color, float textSize) {
        paint.setColor(color);
        paint.setTextSize(textSize);
        paint.setStyle(Paint.Style.FILL);
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, w / 2, top + rect.height(), paint);
    }

    private void drawMultilineText(Canvas canvas, String text, float textSize, Rect rect) {
        TextPaint textPaint = new TextPaint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(textSize);
        // The layout wraps the text to the rectangle's width, with normal line spacing and no
        // extra spacing.
        StaticLayout layout = new StaticLayout(text, textPaint, rect.width(), Layout.Alignment.ALIGN_NORMAL, 1.f, 0.f, true);
        textPaint.setTextAlign(Paint.Align.LEFT);
        // Centers the wrapped block vertically; for a 184px rect at top 80 and an 80px layout,
        // drawing starts at 80 + (184 - 80) / 2 = 132.
        canvas.translate(rect.left, rect.top + (rect.height() - layout.getHeight()) / 2);
        layout.draw(canvas);
    }

    @Override
    protected void loadData() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the poster's pixel memory when the fragment is destroyed.
        if (null != posterBitmap) {
            posterBitmap.recycle();
        }
    }
}
