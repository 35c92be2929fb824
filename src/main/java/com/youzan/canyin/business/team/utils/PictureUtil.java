package com.youzan.canyin.business.team.utils;

import android.app.Activity;
import android.support.annotation.DrawableRes;

import com.youzan.canyin.business.team.component.PicChooseFragment;

import java.util.ArrayList;

/**
 * Opens the picture chooser (camera or gallery) over an activity; the picked images come back to
 * that activity's onActivityResult under the request code, as "selected_urls".
 */
public class PictureUtil {

    /**
     * @param imagePath  the camera file the caller keeps for clean-up; the picker names its own
     * @param imageResId the sample picture the chooser shows
     */
    public static void showPicChooser(Activity activity, int maxCount, ArrayList<String> selectedPaths, int requestCode,
                                      String imagePath, @DrawableRes int imageResId, String title) {
        // The chooser gets null in place of a camera path, so imagePath stays with the caller
        // only.
        PicChooseFragment chooser = PicChooseFragment.newInstance(imageResId, title, null, requestCode);
        chooser.setMaxCount(maxCount);
        // The earlier picks are handed to the chooser along with the limit.
        chooser.addSelectedPaths(selectedPaths);
        // The picks come back to this activity's onActivityResult, not to the caller of this
        // method.
        chooser.showIn(activity);
    }
}
