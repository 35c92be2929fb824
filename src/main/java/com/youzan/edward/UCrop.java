/*
 * Builds the Intent that opens UCropActivity for cropping. The constructor seeds a Bundle with the
 * input and output Uris, the with methods add settings to it, and getIntent copies it into the
 * Intent. Callers go through of, chain options, call start or getIntent, then read the result with
 * getOutput and getError.
 */
package com.youzan.edward;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.FloatRange;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;

import com.youzan.edward.util.UriPathUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * UCrop 图片裁剪入口
 * 配置类，用来配置裁剪后的输出地址和裁剪后的尺寸
 */

public class UCrop {

    private Intent intent;
    private Bundle bundle;

    /**
     * The output Uri is stored under MediaStore.EXTRA_OUTPUT, the same key getOutput reads from
     * the result Intent.
     */
    private UCrop(@NonNull Uri source, @NonNull Uri destination) {
        intent = new Intent();
        bundle = new Bundle();
        bundle.putParcelable("com.youzan.edward.InputUri", source);
        bundle.putParcelable(MediaStore.EXTRA_OUTPUT, destination);
    }

    /**
     * 创建裁剪配置，裁剪结果以JPEG格式保存到缓存目录
     *
     * @param uri      源uri
     * @param activity 欲启动UCrop的activity
     * @return UCrop生成的配置类
     */
    public static UCrop of(@NonNull Activity activity, @NonNull Uri uri) {
        // A crop started at 14:05:09 gets a file name ending in _140509.jpg.
        String fromFile = "cropped_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date(System.currentTimeMillis())) + ".jpg";
        // On API 24 and above, the source becomes a content Uri from the FileProvider at authority
        // packageName.provider when UriPathUtils resolves a file path. Otherwise the original Uri
        // is kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String path = UriPathUtils.getPath(activity, uri);
            if (path != null) {
                uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", new File(path));
            }
        }

        UCrop uCrop = new UCrop(uri, Uri.fromFile(new File(activity.getCacheDir(), fromFile)));
        // Options starts as PNG and is switched to JPEG here. A later withOptions(new Options())
        // would bring PNG back, because putAll overwrites the format key.
        Options options = new Options();
        options.setCompressFormat(Bitmap.CompressFormat.JPEG);
        uCrop.withOptions(options);
        return uCrop;
    }

    @Nullable
    public static Uri getOutput(@NonNull Intent intent) {
        return intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
    }

    @Nullable
    public static Throwable getError(@NonNull Intent result) {
        // Returns null when the result Intent carries no error extra.
        return (Throwable) result.getSerializableExtra("com.youzan.edward.Error");
    }

    /**
     * 截取宽高比
     *
     * @param x
     * @param y
     * @return
     */
    public UCrop withAspectRatio(@FloatRange float x, @FloatRange float y) {
        bundle.putFloat("com.youzan.edward.AspectRatioX", x);
        bundle.putFloat("com.youzan.edward.AspectRatioY", y);
        return this;
    }

    /**
     * 设置Activity方向
     *
     * @param orientation
     * @return
     */
    public UCrop withScreenOrientation(int orientation) {
        bundle.putInt(".ScreenOrientation", orientation);
        return this;
    }

    /**
     * 设置裁剪结果的最大尺寸
     *
     * @param maxXSize 结果的最大宽度
     * @param maxYSize 结果的最大高度
     * @return
     */
    public UCrop withMaxResultSize(@IntRange int maxXSize, @IntRange int maxYSize) {
        bundle.putInt("com.youzan.edward.MaxSizeX", maxXSize);
        bundle.putInt("com.youzan.edward.MaxSizeY", maxYSize);
        return this;
    }

    /**
     * 设置UCrop各种样式，及行为设置
     *
     * @param options 裁剪相关配置
     * @return
     */
    public UCrop withOptions(@NonNull Options options) {
        // putAll copies the entries as they are now, so Options changes made later are not seen
        // unless withOptions runs again.
        bundle.putAll(options.getBundle());
        return this;
    }

    /**
     * 通过 startForResult 将Ucrop启动起来进行裁剪
     *
     * @param activity    欲启动UCrop的场景activity
     * @param requestCode 对应于onActivityResult中的requestCode
     *                    此功能与startActivityForResult的requestCode相同
     */
    public void start(@NonNull Activity activity, int requestCode) {
        activity.startActivityForResult(getIntent(activity), requestCode);
    }

    /**
     * Reuses the same Intent on each call and copies in the Bundle as it stands, so builder calls
     * made afterwards only count if getIntent runs again.
     */
    public Intent getIntent(@NonNull Context context) {
        intent.setClass(context, UCropActivity.class);
        intent.putExtras(bundle);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // setFlags replaces any flags already on the Intent with these two Uri permission
            // grants.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        return intent;
    }

    /**
     * Keeps style and behavior settings in its own Bundle, which withOptions merges into UCrop's.
     */
    public static class Options {

        /**
         * getBundle returns this same object, so callers can add keys directly.
         */
        private final Bundle bundle = new Bundle();

        public Options() {
            setCompressFormat(Bitmap.CompressFormat.PNG);
        }

        @NonNull
        public Bundle getBundle() {
            return bundle;
        }

        /**
         * 设置裁剪保存图片的格式
         *
         * @param format 输出图片的格式
         *               JPEG,PNG
         *               只有设置PNG才支持png图片的透明属性
         *               默认情况下保存为PNG格式图片
         */
        public void setCompressFormat(@NonNull Bitmap.CompressFormat format) {
            bundle.putString("com.youzan.edward.CompressionFormatName", format.name());
        }
    }

}
