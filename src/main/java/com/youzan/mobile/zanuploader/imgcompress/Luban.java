/*
 * Compresses an image on demand through a builder. compress sets the cache directory, then
 * setMaxSize, putGear and load give the limit, scaling rule and source. asObservable defers the
 * work until subscription. compressFile first reads only the bounds and picks a power-of-two
 * sample size. It then decodes, re-encodes as JPEG at falling quality until the size fits, and
 * writes the bytes to a new file. load must be called before subscribing, because compressFile
 * reads the file field directly.
 */
package com.youzan.mobile.zanuploader.imgcompress;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * Shrinks an image file before upload: scales it down by the gear, then lowers the JPEG quality
 * until the file fits the size limit. A file that is not an image is passed on unchanged.
 */
public class Luban {

    /** Long side at most 1280 px. */
    public static final int THIRD_GEAR = 3;

    private final String cacheDir;
    private long maxSize;
    private int gear;
    private File file;

    private Luban(String cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static Luban compress(String cacheDir) {
        return new Luban(cacheDir);
    }

    public Luban setMaxSize(long maxSize) {
        this.maxSize = maxSize;
        return this;
    }

    public Luban putGear(int gear) {
        this.gear = gear;
        return this;
    }

    public Luban load(File file) {
        this.file = file;
        return this;
    }

    /**
     * fromCallable runs compressFile only when subscribed, on the subscriber's scheduler, and
     * turns a thrown IOException into onError.
     */
    public Observable<File> asObservable() {
        return Observable.fromCallable(new Callable<File>() {
            @Override
            public File call() throws IOException {
                return compressFile();
            }
        });
    }

    private File compressFile() throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        // A bounds-only decode that yields no size means the file could not be read as an image.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return file;
        }
        int longSide = Math.max(options.outWidth, options.outHeight);
        int sampleSize = 1;
        if (gear == THIRD_GEAR) {
            // Doubles the sample size until the long side fits. For a 5000 px side: 5000 > 1280
            // gives 2, 2500 > 1280 gives 4, and 1250 stops, so the image is decoded at a quarter
            // scale.
            while (longSide / sampleSize > 1280) {
                sampleSize *= 2;
            }
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        if (bitmap == null) {
            return file;
        }

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        // Quality steps down 90, 80, … 10 and stops at 10 even if the file is still too large. A
        // maxSize of zero or less means one encode at 90.
        while (maxSize > 0 && stream.size() > maxSize && quality > 10) {
            quality -= 10;
            stream.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        }
        bitmap.recycle();

        // Writes to cacheDir, or to the source's own folder when none was given. The millisecond
        // prefix keeps repeated compressions of one file apart.
        File dir = cacheDir != null ? new File(cacheDir) : file.getParentFile();
        dir.mkdirs();
        File out = new File(dir, "luban_" + System.currentTimeMillis() + "_" + file.getName() + ".jpg");
        FileOutputStream fos = new FileOutputStream(out);
        try {
            stream.writeTo(fos);
        } finally {
            fos.close();
        }
        return out;
    }
}
