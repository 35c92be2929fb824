/*
 * Links the poster editing screen to its presenter. The presenter fills the view with a theme or
 * large poster, keeps title and content edits, handles picked image results, shares a rendered
 * bitmap and supplies a path for a new image. The view returns the title it holds and shows the
 * poster, theme, description and pictures.
 */
package com.youzan.canyin.business.plugin.common.contract;

import android.content.Intent;
import android.graphics.Bitmap;

import com.youzan.canyin.business.plugin.common.model.PosterUIModel;
import com.youzan.canyin.core.base.mvp.AbsPresenter;
import com.youzan.canyin.core.base.mvp.AbsView;

public interface PosterEditContract {
    interface Presenter extends AbsPresenter {
        void showThemePoster();

        void handleImageResult(int requestCode, int resultCode, Intent data);

        void sharePoster(Bitmap bitmap);

        void setTitle(String title);

        void showLargePoster();

        void setContent(String content);

        String newImagePath();
    }

    interface View extends AbsView<Presenter> {

        void showPoster(PosterUIModel posterModel);

        String getPosterTitle();

        void showTheme(String themeText);

        void showDescription(String description);

        /**
         * Shows a saved picture in the slot of the request code that picked it (1000 + its slot).
         */
        void showPicture(int requestCode, String imageUrl);
    }
}
