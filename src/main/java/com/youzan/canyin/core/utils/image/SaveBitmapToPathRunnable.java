/*
 * Saves bitmap unchanged as PNG at path, then posts the outcome to listener on the activity's UI
 * thread; all four fields must be set before run. A null File from saveBitmapToFile still goes to
 * onSaveSuccess; only thrown exceptions reach onSaveFailed.
 */
package com.youzan.canyin.core.utils.image;

import android.app.Activity;
import android.graphics.Bitmap;

import java.io.File;

final class SaveBitmapToPathRunnable implements Runnable {
    Activity activity;
    String path;
    Bitmap bitmap;
    BitmapUtil.onBitmapSaveListener listener;

    @Override
    public void run() {
        try {
            final File file = BitmapUtil.saveBitmapToFile(path, bitmap);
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
