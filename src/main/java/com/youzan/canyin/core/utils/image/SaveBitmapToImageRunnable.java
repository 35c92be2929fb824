/*
 * Scales bitmap to BitmapUtil.maxWidth, saves it as PNG at a path from FileUtil, then posts the
 * outcome to the activity's UI thread. All fields must be set before run. onSaveSuccess may
 * receive null when the file cannot be opened; exceptions such as a null bitmap lead to
 * onSaveFailed.
 */
package com.youzan.canyin.core.utils.image;

import android.app.Activity;
import android.graphics.Bitmap;

import com.youzan.canyin.core.utils.FileUtil;

import java.io.File;

final class SaveBitmapToImageRunnable implements Runnable {
    Activity activity;
    Bitmap bitmap;
    BitmapUtil.onBitmapSaveListener listener;
    @Override
    public void run() {
        try {
            final File file = BitmapUtil.saveBitmapToFile(FileUtil.getImageFilePath(), BitmapUtil.scaleBitmap(bitmap,BitmapUtil.maxWidth));
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onSaveSuccess(file);
                }
            });
        }catch (Exception e) {
            e.printStackTrace();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onSaveFailed();
                }
            });
        }
    }

}
