/*
 * Shows the image from the start intent and waits for a menu action. Delete and complete both end
 * with RESULT_OK through finishWithImage and differ only in the uri they return.
 */
package com.youzan.canyin.common.photo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import com.youzan.canyin.common.R;
import com.youzan.canyin.core.base.activity.BackableActivity;

/**
 * Shows one image (extra "EXTRA_IMAGE_URI") to keep or delete it. The result carries the image's
 * uri, empty when it was deleted, and the caller's "EXTRA_ORIGIN_PARAMS" unchanged.
 */
public class SingleImageEditActivity extends BackableActivity {

    private String imageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_single_image_edit);
        imageUri = getIntent().getStringExtra("EXTRA_IMAGE_URI");
        // Without the extra the view stays empty, and complete then returns a null uri.
        if (imageUri != null) {
            ((ImageView) findViewById(R.id.common_image)).setImageURI(Uri.parse(imageUri));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.common_image_edit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_delete) {
            // An empty string, not null, marks the image as deleted for the caller.
            finishWithImage("");
            return true;
        } else if (item.getItemId() == R.id.action_complete) {
            finishWithImage(imageUri);
            return true;
        }
        // Any other item, such as the home button, falls back to the base activity and sets no
        // result here.
        return super.onOptionsItemSelected(item);
    }

    private void finishWithImage(String uri) {
        Intent data = new Intent();
        data.putExtra("EXTRA_IMAGE_URI", uri);
        // Copied from the start intent, so the caller gets back exactly the value it sent.
        data.putExtra("EXTRA_ORIGIN_PARAMS", getIntent().getStringExtra("EXTRA_ORIGIN_PARAMS"));
        setResult(RESULT_OK, data);
        finish();
    }
}
