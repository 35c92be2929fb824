/*
 * Runs as a short-lived screen with no layout of its own. onCreate launches the camera or the
 * system picker, and onActivityResult puts what comes back after the caller's earlier items and
 * trims the list to maxCount. It then either returns the list at once or walks the new items
 * through cropNext, one UCrop screen per item. photoUri, picked and cropIndex hold the state
 * between those results and go into the saved instance state, so a recreated activity carries on
 * where it stopped.
 */
package com.youzan.canyin.common.photo;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.youzan.edward.UCrop;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Picks images with the system picker (or takes one photo with the camera) and returns them to the
 * caller as the string list "selected_urls": the items selected before, then the new ones, at most
 * the maximum count. When the caller gives a crop ratio (and not notCrop), each new image is cropped
 * to it with {@link UCrop} first; an image whose crop is cancelled is left out.
 */
public class ImagePickerActivity extends Activity {

    /**
     * These codes tell onActivityResult which screen answered: REQUEST_CROP is handled on its own,
     * and any other code goes through the merge path, where only REQUEST_CAMERA reads photoUri.
     */
    private static final int REQUEST_PICK = 1;
    private static final int REQUEST_CAMERA = 2;
    private static final int REQUEST_CROP = 3;

    private PickParamsHolder params;
    private Uri photoUri;
    /**
     * The full result list while cropping; cropIndex is the next entry to crop and starts after
     * the caller's earlier items.
     */
    private ArrayList<String> picked;
    private int cropIndex;

    public static void pickImages(Activity activity, PickParamsHolder params, int requestCode) {
        start(activity, params, false, requestCode);
    }

    public static void takePhoto(Activity activity, PickParamsHolder params, int requestCode) {
        start(activity, params, true, requestCode);
    }

    private static void start(Activity activity, PickParamsHolder params, boolean camera, int requestCode) {
        Intent intent = new Intent(activity, ImagePickerActivity.class);
        intent.putExtra("pick_params", params);
        intent.putExtra("take_photo", camera);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        params = (PickParamsHolder) getIntent().getSerializableExtra("pick_params");
        // After recreation the saved state is restored and nothing new is launched, because the
        // camera, picker or crop screen started before still delivers its result.
        if (savedInstanceState != null) {
            photoUri = savedInstanceState.getParcelable("photo_uri");
            picked = savedInstanceState.getStringArrayList("picked");
            cropIndex = savedInstanceState.getInt("crop_index");
            return;
        }
        if (getIntent().getBooleanExtra("take_photo", false)) {
            // The camera writes the photo to this file, in the external cache when there is one
            // and otherwise in the internal cache; the timestamp keeps file names apart.
            photoUri = Uri.fromFile(new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(),
                    "photo_" + System.currentTimeMillis() + ".jpg"));
            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            camera.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(camera, REQUEST_CAMERA);
        } else {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            pick.addCategory(Intent.CATEGORY_OPENABLE);
            // Multiple selection is allowed only when more than one slot is free: with maxCount 5
            // and 4 items already chosen, 1 slot is left, so the picker returns a single image.
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, params.maxCount - params.selectedItems.size() > 1);
            startActivityForResult(pick, REQUEST_PICK);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("photo_uri", photoUri);
        outState.putStringArrayList("picked", picked);
        outState.putInt("crop_index", cropIndex);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A finished crop replaces the item and moves the index on. A cancelled or empty crop
        // removes the item and keeps the index, so the next item slides into the same slot and is
        // cropped next.
        if (requestCode == REQUEST_CROP) {
            if (resultCode == RESULT_OK && data != null && UCrop.getOutput(data) != null) {
                picked.set(cropIndex++, UCrop.getOutput(data).toString());
            } else {
                picked.remove(cropIndex);
            }
            cropNext();
            return;
        }
        // Earlier items come first and new ones are appended, so a failed or cancelled pick leaves
        // only the earlier items.
        ArrayList<String> urls = new ArrayList<>(params.selectedItems);
        if (resultCode == RESULT_OK && requestCode == REQUEST_CAMERA) {
            urls.add(photoUri.toString());
        } else if (resultCode == RESULT_OK && data != null) {
            // A multi-select result arrives as ClipData, and a single pick arrives as getData().
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    urls.add(clip.getItemAt(i).getUri().toString());
                }
            } else if (data.getData() != null) {
                urls.add(data.getData().toString());
            }
        }
        // Trimming from the end drops only new items: with 2 earlier items, maxCount 5 and 4
        // picked, the list holds 6 and is cut to 5.
        while (urls.size() > params.maxCount) {
            urls.remove(urls.size() - 1);
        }
        // Cropping needs both ratios above zero. cropIndex starts at the first new item, so
        // earlier items are not cropped again.
        if (params.xRatio > 0 && params.yRatio > 0 && !params.notCrop) {
            picked = urls;
            cropIndex = params.selectedItems.size();
            cropNext();
            return;
        }
        finishWith(urls);
    }

    private void cropNext() {
        // Once every new item has been cropped or removed, the list is returned.
        if (cropIndex < picked.size()) {
            UCrop.of(this, Uri.parse(picked.get(cropIndex)))
                    .withAspectRatio(params.xRatio, params.yRatio)
                    .start(this, REQUEST_CROP);
        } else {
            finishWith(picked);
        }
    }

    private void finishWith(ArrayList<String> urls) {
        // The result is cancelled when nothing new is left (the pick was backed out of, or every
        // crop was cancelled) or when the list is shorter than minCount. For example, with 1
        // earlier item and minCount 3, picking one image gives 2 items and cancels.
        if (urls.size() <= params.selectedItems.size() || urls.size() < params.minCount) {
            setResult(RESULT_CANCELED);
        } else {
            Intent result = new Intent();
            result.putStringArrayListExtra("selected_urls", urls);
            setResult(RESULT_OK, result);
        }
        finish();
    }

    /**
     * What to pick: how many images, the ones already chosen, and the crop ratio the caller wants
     * (the system picker returns the images uncropped).
     */
    public static class PickParamsHolder implements Serializable {
        /**
         * By default one image, no minimum and no crop ratio; xRatio and yRatio at 0 turn cropping
         * off.
         */
        int maxCount = 1;
        int minCount = 0;
        int pickMode;
        int xRatio;
        int yRatio;
        boolean notCrop;
        int position = -1;
        ArrayList<String> selectedItems = new ArrayList<>();

        public PickParamsHolder setMaxCount(int maxCount) {
            this.maxCount = maxCount;
            return this;
        }

        public PickParamsHolder setMinCount(int minCount) {
            this.minCount = minCount;
            return this;
        }

        public PickParamsHolder setPickMode(int pickMode) {
            this.pickMode = pickMode;
            return this;
        }

        public PickParamsHolder setXRatio(int xRatio) {
            this.xRatio = xRatio;
            return this;
        }

        public PickParamsHolder setYRatio(int yRatio) {
            this.yRatio = yRatio;
            return this;
        }

        public PickParamsHolder setNotCrop(boolean notCrop) {
            this.notCrop = notCrop;
            return this;
        }

        public PickParamsHolder setPosition(int position) {
            this.position = position;
            return this;
        }

        public PickParamsHolder setSelectedItems(java.util.List<String> selectedItems) {
            // Stores a copy of the list, so later changes to the caller's list do not reach the
            // holder.
            this.selectedItems = new ArrayList<>(selectedItems);
            return this;
        }
    }
}
