/*
 * Makes the poster editable. The theme text and description open a text dialog, and each picture
 * opens a source chooser: album, camera or goods selection. Confirmed text goes straight to the
 * presenter. Picker results come back through the activity to onActivityResult, which passes only
 * accepted codes to the presenter. The presenter then updates the view through the show methods
 * inherited from PosterFragment.
 */
package com.youzan.canyin.business.plugin.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.youzan.canyin.business.plugin.R;
import com.youzan.canyin.common.photo.ImagePickerActivity;

/**
 * The theme poster's editor (PosterThemeActivity): the poster of the large view, whose theme text
 * and description are edited by a tap, and whose pictures are picked from the album, the camera
 * or a goods; each change is saved at once by the presenter.
 */
public class PosterThemeFragment extends PosterFragment {

    /** A picture's request code: this plus its slot (0 to 2), as the presenter reads it. */
    private static final int REQUEST_IMAGE = 1000;

    public static PosterThemeFragment newInstance() {
        return new PosterThemeFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Listeners are attached before super.onViewCreated, which is what triggers the
        // presenter's poster load.
        theme.setOnClickListener(this);
        describe.setOnClickListener(this);
        for (View image : images) {
            image.setOnClickListener(this);
        }
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void showPoster() {
        // The theme poster is the posters' first type.
        presenter.showThemePoster();
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity; the dialog starts from the text currently shown.
        if (v == theme) {
            editText(R.string.plugin_poster_theme_edit, theme.getText().toString(), true);
        } else if (v == describe) {
            editText(R.string.plugin_poster_describe_edit, describe.getText().toString(), false);
        } else {
            // For example, a tap on images[2] gives request code 1002; return stops the tap from
            // also reaching the base handler.
            for (int i = 0; i < images.length; i++) {
                if (v == images[i]) {
                    pickImage(REQUEST_IMAGE + i);
                    return;
                }
            }
            // Anything else, such as the save and share buttons, is handled by PosterFragment.
            super.onClick(v);
        }
    }

    /**
     * Cancel has no listener, so nothing changes. Confirm sends the typed text, possibly empty, to
     * setTitle when isTheme is true and to setContent otherwise.
     */
    private void editText(int title, String text, final boolean isTheme) {
        final EditText input = new EditText(getContext());
        input.setText(text);
        new AlertDialog.Builder(getContext())
                .setTitle(title)
                .setView(input)
                .setNegativeButton(R.string.cancel_cy, null)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (isTheme) {
                            presenter.setTitle(input.getText().toString());
                        } else {
                            presenter.setContent(input.getText().toString());
                        }
                    }
                })
                .show();
    }

    /**
     * The pickers answer the activity, which hands their results on to this fragment.
     */
    private void pickImage(final int requestCode) {
        new AlertDialog.Builder(getContext())
                .setItems(R.array.plugin_poster_image_sources, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // One picture at most per slot.
                        ImagePickerActivity.PickParamsHolder params = new ImagePickerActivity.PickParamsHolder().setMaxCount(1);
                        // Choice 0 opens the album and choice 1 the camera; any other choice opens
                        // goods selection inside this app's own package, in single-selection mode.
                        if (which == 0) {
                            ImagePickerActivity.pickImages(getActivity(), params, requestCode);
                        } else if (which == 1) {
                            ImagePickerActivity.takePhoto(getActivity(), params, requestCode);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("canyin://goods/select"))
                                    .setPackage(getContext().getPackageName())
                                    .putExtra("key_single_mode", true);
                            getActivity().startActivityForResult(intent, requestCode);
                        }
                    }
                })
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For example, 1002 with RESULT_OK passes, since 1000 ≤ 1002 < 1003. A cancelled pick, or
        // codes such as 1003, never reach the presenter.
        if (resultCode == Activity.RESULT_OK && requestCode >= REQUEST_IMAGE && requestCode < REQUEST_IMAGE + images.length) {
            presenter.handleImageResult(requestCode, resultCode, data);
        }
    }
}
