/*
 * Shows a chooser dialog for getting a picture, either by taking a photo or picking from the
 * gallery, and then starts ImagePickerActivity with the caller's requestCode. The fragment adds
 * itself with no view through showIn and builds its dialog in onActivityCreated. On each onStart
 * it shows the dialog only once camera and storage permissions are held; otherwise it requests
 * them with code 1. onStop hides the dialog and onDestroyView dismisses it. Button clicks, list
 * clicks, cancelling and permission denial all end in removeSelf, which removes the fragment from
 * the host's support FragmentManager.
 */
package com.youzan.canyin.business.team.component;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.youzan.canyin.business.team.R;
import com.youzan.canyin.common.photo.ImagePickerActivity;
import com.youzan.canyin.core.base.fragment.BaseFragment;
import com.youzan.canyin.core.utils.DialogUtil;
import com.youzan.mobile.zanpermissions.AfterPermissionGranted;
import com.youzan.mobile.zanpermissions.AppSettingsDialog;
import com.youzan.mobile.zanpermissions.PermissionCallbacks;
import com.youzan.mobile.zanpermissions.RationaleCallbacks;
import com.youzan.mobile.zanpermissions.ZanPermissions;

import java.util.ArrayList;
import java.util.List;

public class PicChooseFragment extends BaseFragment
        implements DialogInterface.OnClickListener, View.OnClickListener, PermissionCallbacks {

    private Activity hostActivity;
    /**
     * -1 selects the plain two-item list dialog; any other value is a drawable shown as the demo
     * image in the custom layout.
     */
    private int imageResId = -1;
    private View.OnClickListener takePhotoListener;
    private View.OnClickListener openGalleryListener;
    private View.OnClickListener cancelListener;
    private String tag;
    private String title;
    private int requestCode;
    /**
     * Passed to the gallery picker as its maximum selection count; defaults to a single image.
     */
    private int maxCount = 1;
    /**
     * Paths handed to the gallery picker as already selected; addSelectedPaths appends, so calling
     * it twice keeps duplicates from both lists.
     */
    private ArrayList<String> selectedPaths = new ArrayList<>();

    /**
     * Values are stored in fields, not in the fragment's arguments Bundle, so they exist only on
     * this instance.
     */
    public static PicChooseFragment newInstance(int imageResId, String title, String tag, int requestCode) {
        PicChooseFragment dialog = new PicChooseFragment();
        dialog.imageResId = imageResId;
        dialog.title = title;
        dialog.requestCode = requestCode;
        dialog.tag = tag;
        return dialog;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void addSelectedPaths(List<String> selectedPaths) {
        this.selectedPaths.addAll(selectedPaths);
    }

    private Dialog dialog;
    /**
     * Fallbacks used when takePhotoListener or openGalleryListener is null.
     */
    private final View.OnClickListener defaultTakePhotoListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            takePhoto();
        }
    };
    private final View.OnClickListener defaultOpenGalleryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            openGallery();
        }
    };

    /**
     * Labels of the list dialog; onClick(DialogInterface, int) compares the clicked entry against
     * these strings to decide the action.
     */
    private final List<String> dialogItems = new ArrayList<>();

    private TextView titleView;
    private Button cancelButton;
    private Button takePhotoButton;
    private Button openGalleryButton;
    private ImageView demoImage;

    public PicChooseFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for inflating the dialog layout, building dialogs, launching the picker and
        // reaching the FragmentManager. removeSelf casts it, so the host must be an
        // AppCompatActivity.
        this.hostActivity = activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Dismisses any dialog left from an earlier call before building a new one, so only one
        // dialog belongs to this fragment.
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = createDialog(savedInstanceState);
        dialog.setOwnerActivity(getActivity());
        // Cancelling the dialog also removes the fragment.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                removeSelf();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // checkPermissions returns false after starting the permission request, so the dialog is
        // not shown on this start.
        if (checkPermissions()) {
            showDialog();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (dialog != null) {
            // hide keeps the dialog object so the next onStart can show it again; dismissal waits
            // for onDestroyView.
            dialog.hide();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Carries the same request code 1 that checkPermissions passes to
     * ZanPermissions.requestPermissions; a null dialog is ignored.
     */
    @AfterPermissionGranted(1)
    private void showDialog() {
        if (dialog != null) {
            dialog.show();
        }
    }

    private Dialog createDialog(Bundle savedInstanceState) {
        // The custom layout routes all three buttons to onClick(View); the title row is hidden
        // when title is empty or null.
        if (imageResId != -1) {
            View view = hostActivity.getLayoutInflater().inflate(R.layout.fragment_pic_choose, null);
            titleView = (TextView) view.findViewById(R.id.dlg_add_pic_title);
            cancelButton = (Button) view.findViewById(R.id.dlg_add_pic_button_cancel);
            takePhotoButton = (Button) view.findViewById(R.id.dlg_add_pic_button_take_photo);
            openGalleryButton = (Button) view.findViewById(R.id.dlg_add_pic_button_open_gallery);
            demoImage = (ImageView) view.findViewById(R.id.dlg_add_pic_demo_image);
            View title_container = view.findViewById(R.id.title_container);
            demoImage.setImageResource(imageResId);
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
                title_container.setVisibility(View.VISIBLE);
            } else {
                title_container.setVisibility(View.GONE);
            }
            cancelButton.setOnClickListener(this);
            openGalleryButton.setOnClickListener(this);
            takePhotoButton.setOnClickListener(this);


            return DialogUtil.createViewDialog(hostActivity, view);
        } else {
            // Clears before adding so a rebuilt list dialog has exactly the two labels, with
            // taking a photo at index 0 and the album at index 1.
            dialogItems.clear();
            dialogItems.add(getString(R.string.take_photo));
            dialogItems.add(getString(R.string.select_from_album));
            return DialogUtil.buildListDialog(hostActivity, dialogItems, this);
        }
    }

    @Override
    public void onClick(View v) {

        // Buttons are matched by identity against the views from createDialog, and a custom
        // listener replaces the default. Any click, including cancel or an unmatched view, ends in
        // removeSelf.
        if (v == cancelButton) {
            if (cancelListener != null) {
                cancelListener.onClick(v);
            }
        } else if (v == takePhotoButton) {
            if (takePhotoListener != null) {
                takePhotoListener.onClick(v);
            } else {
                defaultTakePhotoListener.onClick(v);
            }
        } else if (v == openGalleryButton) {
            if (openGalleryListener != null) {
                openGalleryListener.onClick(v);
            } else {
                defaultOpenGalleryListener.onClick(v);
            }
        }
        removeSelf();
    }

    private void removeSelf(){
        FragmentTransaction transaction = ((AppCompatActivity) hostActivity)
                .getSupportFragmentManager().beginTransaction();
        transaction.remove(this);
        // commitAllowingStateLoss lets the removal go through even after the host has saved its
        // state, where commit would throw.
        transaction.commitAllowingStateLoss();
    }

    private void takePhoto() {
        // Starts the camera picker with a 1:1 ratio and the caller's requestCode.
        ImagePickerActivity.takePhoto(hostActivity,
                new ImagePickerActivity.PickParamsHolder()
                        .setXRatio(1)
                        .setYRatio(1),
                requestCode);
        removeSelf();
    }

    private void openGallery() {
        // The gallery picker gets maxCount and the previously selected paths, with the same 1:1
        // ratio.
        ImagePickerActivity.pickImages(hostActivity,
                new ImagePickerActivity.PickParamsHolder()
                        .setMaxCount(maxCount)
                        .setXRatio(1)
                        .setYRatio(1)
                        .setSelectedItems(selectedPaths),
                requestCode);
        removeSelf();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private boolean checkPermissions() {
        String[] permissions = {Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
        // If any of the three is missing, all three are requested again under code 1, and
        // returning false keeps the dialog from showing now.
        if (!ZanPermissions.hasPermissions(hostActivity, permissions)) {
            ZanPermissions.requestPermissions(this, 1, permissions);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the result to ZanPermissions, passing this fragment as the PermissionCallbacks
        // to report back to.
        ZanPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Permanently denied permissions lead to the settings dialog, and accepting or declining
        // it both remove the fragment; otherwise the fragment is removed at once.
        if (ZanPermissions.somePermissionPermanentlyDenied(this, perms)) {
            // This will display a dialog directing them to enable the permission in app settings.
            new AppSettingsDialog.Builder(this)
                    .setRationale(getString(R.string.permission_denied_notice, getString(R.string.app_name)))
                    .setPositiveButton(R.string.permission_setting)
                    .setNegativeButton(R.string.cancel_cy)
                    .setRationaleCallbacks(new RationaleCallbacks() {
                        @Override
                        public void onRationaleAccepted() {
                            removeSelf();
                        }

                        @Override
                        public void onRationaleDenied() {
                            removeSelf();
                        }
                    }).build().show();
        } else {
            removeSelf();
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // An index past the labels removes the fragment without any action. Otherwise the clicked
        // label picks the action, e.g. which 0 matches the take_photo string and runs the photo
        // listener.
        if (which >= dialogItems.size()){
            removeSelf();
        } else {
            if (getString(R.string.take_photo).equals(dialogItems.get(which))) {
                if (takePhotoListener != null) {
                    takePhotoListener.onClick(getView());
                } else {
                    defaultTakePhotoListener.onClick(getView());
                }
            } else if (getString(R.string.select_from_album).equals(dialogItems.get(which))) {
                if (openGalleryListener != null) {
                    openGalleryListener.onClick(getView());
                } else {
                    defaultOpenGalleryListener.onClick(getView());
                }
            }
            removeSelf();
        }
    }


    /**
     * Removes any fragment already registered under getFragmentName() in the same transaction. It
     * then adds this one under that tag without a container, so it has no layout of its own and
     * only hosts the dialog.
     */
    public void showIn(Activity activity) {
        FragmentManager fragmentManager = ((AppCompatActivity) activity)
                .getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(getFragmentName());
        FragmentTransaction ft = fragmentManager.beginTransaction();

        if (fragment != null) {
            ft.remove(fragment);
        }

        ft.add(this, getFragmentName());
        ft.commit();
    }
}
