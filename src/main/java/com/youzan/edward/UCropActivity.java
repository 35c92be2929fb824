/*
 * Reads an image from a content or file uri, cuts the largest centred part of the requested x:y
 * ratio, previews it and, on done, compresses it to the output uri. onCreate decodes and crops
 * first, so the shared cropped bitmap and outputUri are set before either button can be tapped; a
 * failure while reading or writing ends the activity through finishWithError.
 */
package com.youzan.edward;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.youzan.edward.model.AspectRatio;
import com.youzan.edward.view.widget.AspectRatioTextView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crop screen that {@link UCrop} starts: shows the input image cut to the requested aspect ratio
 * (the centred part); "done" writes it to the output uri in the chosen format and returns RESULT_OK
 * with that uri, "cancel" returns RESULT_CANCELED. An image that cannot be read returns
 * {@link #RESULT_ERROR} with the error.
 */
public class UCropActivity extends Activity {

    /**
     * Sent back with the throwable; it differs from RESULT_OK (-1) and RESULT_CANCELED (0).
     */
    public static final int RESULT_ERROR = 96;

    private Uri outputUri;
    /**
     * Set in onCreate and compressed by saveAndFinish; it is null only when onCreate has already
     * finished with an error.
     */
    private Bitmap cropped;
    private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edward_activity_crop);

        Intent intent = getIntent();
        Uri inputUri = intent.getParcelableExtra("com.youzan.edward.InputUri");
        outputUri = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Must be the name of a Bitmap.CompressFormat constant such as "PNG"; without it JPEG
        // stays.
        String formatName = intent.getStringExtra("com.youzan.edward.CompressionFormatName");
        if (formatName != null) {
            compressFormat = Bitmap.CompressFormat.valueOf(formatName);
        }
        // A missing or nonpositive part of the ratio means no ratio, so the whole image is kept.
        float ratioX = intent.getFloatExtra("com.youzan.edward.AspectRatioX", 0);
        float ratioY = intent.getFloatExtra("com.youzan.edward.AspectRatioY", 0);
        try {
            cropped = crop(inputUri, ratioX, ratioY);
        } catch (IOException | RuntimeException e) {
            finishWithError(e);
            return;
        }

        ((ImageView) findViewById(R.id.ucrop_preview)).setImageBitmap(cropped);
        AspectRatioTextView ratioView = (AspectRatioTextView) findViewById(R.id.ucrop_ratio);
        // With a ratio the title is null so the numbers are shown; without one the view shows the
        // original label.
        ratioView.setAspectRatio(new AspectRatio(ratioX > 0 && ratioY > 0 ? null : getString(R.string.ucrop_label_original),
                ratioX, ratioY));
        ratioView.setSelected(true);

        findViewById(R.id.ucrop_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        findViewById(R.id.ucrop_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAndFinish();
            }
        });
    }

    /**
     * The largest centred part of the image with the ratio x:y (the whole image without a ratio).
     */
    private Bitmap crop(Uri input, float ratioX, float ratioY) throws IOException {
        Bitmap source;
        InputStream in = getContentResolver().openInputStream(input);
        try {
            source = BitmapFactory.decodeStream(in);
        } finally {
            if (in != null) {
                in.close();
            }
        }
        // decodeStream yields null for data it cannot decode; turning that into an IOException
        // sends it to the error result.
        if (source == null) {
            throw new IOException("cannot decode " + input);
        }
        int width = source.getWidth();
        int height = source.getHeight();
        int cropWidth = width;
        int cropHeight = height;
        if (ratioX > 0 && ratioY > 0) {
            // Cross-multiplying compares width:height with x:y without dividing. A 4000x3000 image
            // at 1:1 passes, so the width shrinks to 3000; a 3000x4000 image at 16:9 fails, so the
            // height becomes round(1687.5) = 1688. Math.max keeps at least one pixel.
            if (width * ratioY > height * ratioX) {
                cropWidth = Math.max(1, Math.round(height * ratioX / ratioY));
            } else {
                cropHeight = Math.max(1, Math.round(width * ratioY / ratioX));
            }
        }
        // Half the leftover on each side centres the crop: a width of 4000 cut to 3000 starts at x
        // = 500; an odd leftover puts the extra pixel on the right or bottom.
        return Bitmap.createBitmap(source, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
    }

    private void saveAndFinish() {
        try {
            // File uris are opened by path, any other scheme through the resolver.
            OutputStream out = ContentResolver.SCHEME_FILE.equals(outputUri.getScheme())
                    ? new FileOutputStream(outputUri.getPath())
                    : getContentResolver().openOutputStream(outputUri);
            try {
                cropped.compress(compressFormat, 90, out);
            } finally {
                out.close();
            }
        } catch (IOException | RuntimeException e) {
            finishWithError(e);
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, outputUri));
        finish();
    }

    private void finishWithError(Throwable error) {
        setResult(RESULT_ERROR, new Intent().putExtra("com.youzan.edward.Error", error));
        finish();
    }
}
