/*
 * Saves, scales, decodes and compresses bitmaps. saveBitmapToFile writes a PNG and is used by
 * saveBitmapToGallery and by the two save runnables. compressImages runs compressImageToFile over
 * a list of image URIs on a new thread. compressImageToFile picks a sampled decode
 * (decodeSampledBitmap with calculateInSampleSize) or a full decode (decodeBitmapFile), then
 * writes a JPEG whose quality depends on the source file size.
 */
package com.youzan.canyin.core.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.youzan.canyin.core.app.BaseApplication;
import com.youzan.canyin.core.utils.FileUtil;
import com.youzan.canyin.core.utils.MediaUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class BitmapUtil {

    /**
     * Width that SaveBitmapToImageRunnable scales to before saving; it is public and mutable, so
     * changing it affects every later save there.
     */
    public static int maxWidth = 400;    // 最大宽度
    public static int maxHeight = 258;    // 最大高度

    /**
     * Callback for the save runnables; they invoke it on the activity's UI thread.
     */
    public interface onBitmapSaveListener{
        void onSaveSuccess(File file);
        void onSaveFailed();
    }

    /**
     * 保存bitmap到指定的文件中
     */
    public static File saveBitmapToFile(String path, Bitmap b) {
        File file = new File(path);
        file.deleteOnExit();

        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            // PNG is lossless, so the quality argument 100 does not change the output.
            b.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        try {
            // The stream is open here; errors on flush or close are caught and printed.
            outputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The File is returned once it could be opened; null when opening it failed.
        return file;
    }

    /**
     * 保存bitmap到系统相册
     */
    public static boolean saveBitmapToGallery(Context context, Bitmap bitmap) {
        if (context == null) {
            return false;
        }
        if (bitmap == null) {
            return false;
        }
        boolean isSucceed = false;
        // The file name and its full path both come from FileUtil; the same name is passed on to
        // MediaUtil for the gallery entry.
        String imagePath = FileUtil.getImageFileName();
        String path = FileUtil.getImageFilePath(imagePath);
        File file = saveBitmapToFile(path, bitmap);
        // saveBitmapToFile returns null when the file cannot be opened.
        if(file != null) {
            isSucceed = true;
            MediaUtil.insertImageToGallery(context, path, imagePath);
        }
        return isSucceed;
    }

    /**
     * 按宽度等比缩小
     */
    public static Bitmap scaleBitmap(Bitmap origin, int maxWidth) {
        // Only shrinks: a width at or below maxWidth keeps scale 1. For example, 800x600 with
        // maxWidth 400 gives scale 0.5 and a 400x300 result, because height uses the same factor
        // to keep the aspect ratio.
        int w = origin.getWidth();
        int h = origin.getHeight();
        float scaleWidth = 1;    // 缩放比例
        if(w > maxWidth) {
            scaleWidth = ((float) maxWidth) / w;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleWidth);
        Bitmap newBmp = Bitmap.createBitmap(origin, 0, 0, w, h, matrix, true);
        return newBmp;
    }

    /**
     * Returns outPutPath on success. It returns an empty string when the URI has no path, decoding
     * fails or the output file cannot be opened. maxSize is in kilobytes, and a zero requireWidth
     * or requiredHeight means a full-size decode.
     */
    public static String compressImageToFile(String path, String outPutPath, int maxSize, int requireWidth, int requiredHeight) {
        String compressPath = null;
        // Uri.parse followed by getPath turns a file URI into a plain filesystem path; a plain
        // absolute path comes back as its own path part.
        Uri compressedImageUri = Uri.parse(path);
        String m_fileAddres = compressedImageUri.getPath();
        if (m_fileAddres == null) {
            compressPath = "";
            return compressPath;
        }

        Bitmap bm = null;

        //当需要采样图片的大小时采用decodeSampledBitmap方法解析，否则采用decodeBitmapFile方法
        if (requireWidth != 0 && requiredHeight != 0) {
            bm = decodeSampledBitmap(m_fileAddres, requireWidth, requiredHeight);
        } else {
            bm = decodeBitmapFile(m_fileAddres);
        }

        FileOutputStream stream = null;
        boolean flag = true;
        try {
            stream = new FileOutputStream(outPutPath);
            int options = 90;
            // Quality starts at 90. When the source file is at least maxSize KB, quality drops to
            // 90% of maxSize divided by the source bytes. For a 500 KB source and maxSize 200: 0.9
            // * 204800 / 512000 * 100 = 36. The ratio uses the source file size, not the decoded
            // bitmap.
            long length = FileUtil.getFileLength(m_fileAddres) / 1024;
            if (length >= maxSize) {
                options = (int) ((0.9 * (maxSize * 1024)) / FileUtil.getFileLength(m_fileAddres) * 100);
            }

            // bm is null when decoding failed; the entry is then reported as failed.
            if (bm != null) {
                bm.compress(Bitmap.CompressFormat.JPEG, options, stream);
            } else {
                flag = false;
            }

        } catch (FileNotFoundException e) {
            flag = false;
            e.printStackTrace();
        } finally {
            // Flush and close run whether or not compression succeeded; an IOException here is
            // printed but leaves flag unchanged.
            if (stream != null) {
                try {
                    stream.flush();
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (flag) {
            compressPath = outPutPath;
        } else {
            compressPath = "";
        }

        return compressPath;
    }

    /**
     * 解析Bitmap文件
     *
     * @param path 本地图片路径
     */
    public static Bitmap decodeBitmapFile(String path) {
        Bitmap result = null;

        // Decodes at full size in ARGB_8888 with dithering turned off.
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inPreferredConfig = Bitmap.Config.ARGB_8888;
        o.inDither = false;
        o.inPurgeable = true;
        o.inInputShareable = true;

        File file = new File(path);
        FileInputStream is = null;
        try {
            is = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // 指定的图片路径有可能被删除了
        try {
            // Decoding reads through the stream's file descriptor, and the stream is closed in
            // finally. A missing file leaves both is and result null.
            if (is != null)
                result = BitmapFactory.decodeFileDescriptor(is.getFD(), null, o);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * 根据路径保存Bitmap
     */
    public static boolean saveBitmapAsPng(Bitmap bitmap, String path) {
        // Any exception while opening or compressing returns false. Errors on flush or close are
        // ignored and do not change the result.
        int quality = 90;
        boolean success = true;
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.PNG, quality, stream);
        } catch (Exception e) {
            success = false;
            e.printStackTrace();
        } finally {
            try {
                if (stream != null) {
                    stream.flush();
                    stream.close();
                }
            } catch (Throwable e) {
            }
        }

        return success;
    }

    /**
     * Makes two passes over the file. The first, with inJustDecodeBounds, reads only outWidth and
     * outHeight; the second decodes pixels at the computed inSampleSize.
     */
    public static Bitmap decodeSampledBitmap(String path, int reqWidth,
                                              int reqHeight) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth,
                reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);

    }

    /**
     * 当options.inJustDecodeBounds为true的时候只返回图片的宽高，而不需要带图片像素信息。
     * 根据返回的图像中的宽和高以及我们指定的宽和高可以计算出一个比例。
     * 该函数的功能就是计算图片宽高与指定宽高的比例
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        // Stays 1 unless the image exceeds the request in either dimension; otherwise the larger
        // rounded ratio wins. For a 1000x500 image requested at 400x400, height gives
        // round(1.25)=1 and width gives round(2.5)=3, so the result is 3.
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int heightRatio = Math.round((float) height
                    / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            inSampleSize = heightRatio < widthRatio ? widthRatio : heightRatio;
        }
        return inSampleSize;
    }

    /**
     * 将文件系统的图片压缩至指定大小并保存到缓存目录。
     */
    public static Observable<List<String>> compressImages(@NonNull final List<String> imageUris, final int maxSize, final int requireWidth, final int requiredHeight) {
        final Context context = BaseApplication.instance();
        // Emits the whole list once and delivers the result list on the main thread. The list
        // keeps input order, with an empty string for each image that failed.
        return Observable.just(imageUris)
                .subscribeOn(Schedulers.newThread())
                .map(new Func1<List<String>, List<String>>() {
                    @Override
                    public List<String> call(List<String> imageUris) {
                        List<String> fileUriList = new ArrayList<>();
                        for (String uri : imageUris) {
                            // Output files are named by position in the cache directory, so each
                            // run overwrites earlier outputs at the same index. indexOf returns
                            // the first match, so a repeated URI reuses its first occurrence's
                            // name.
                            String outPutPath = context.getCacheDir()
                                    + File.separator
                                    + "compress_" + imageUris.indexOf(uri) + ".jpg";
                            String path = compressImageToFile(uri, outPutPath, maxSize, requireWidth, requiredHeight);
                            fileUriList.add(path);
                        }
                        return fileUriList;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

}
