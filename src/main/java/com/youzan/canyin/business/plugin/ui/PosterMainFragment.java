package com.youzan.canyin.business.plugin.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youzan.canyin.business.plugin.R;
import com.youzan.canyin.business.plugin.common.contract.PosterMainContract;
import com.youzan.canyin.core.base.fragment.BaseFragment;
import com.youzan.yzimg.YzImgView;

/**
 * The poster plug-in's home (canyin://plugin/poster): the theme poster (its first picture and its
 * theme text), which opens the theme editor, and the large poster, which opens the large view.
 * {@link com.youzan.canyin.business.plugin.common.presenter.PosterMainPresenter} drives it; it
 * fetches the posters when the view is made.
 */
public class PosterMainFragment extends BaseFragment implements PosterMainContract.View, View.OnClickListener {

    private PosterMainContract.Presenter presenter;
    private YzImgView themeImage;
    private YzImgView largeImage;
    private TextView themeName;

    public static PosterMainFragment newInstance() {
        return new PosterMainFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.plugin_poster_main, container, false);
        themeImage = (YzImgView) view.findViewById(R.id.plugin_poster_main_theme_image);
        largeImage = (YzImgView) view.findViewById(R.id.plugin_poster_main_large_image);
        themeName = (TextView) view.findViewById(R.id.plugin_poster_main_theme_name);
        view.findViewById(R.id.plugin_poster_main_theme).setOnClickListener(this);
        view.findViewById(R.id.plugin_poster_main_large).setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter must be set before the view is created; the fetch starts here and shows
        // the progress dialog.
        presenter.loadPosters();
    }

    @Override
    public void onClick(View v) {
        // The theme editor and the large view each get the posters last fetched.
        if (v.getId() == R.id.plugin_poster_main_theme) {
            presenter.openThemePoster();
        } else {
            presenter.openLargePoster();
        }
    }

    /**
     * Called with the theme poster's picture and theme text, then the large poster's picture.
     */
    @Override
    public void showPoster(String themeImageUrl, String themeText, String largeImageUrl) {
        // The two pictures and the text are set together, so the screen never shows one poster's
        // text with another's picture.
        themeImage.loadUrl(themeImageUrl);
        themeName.setText(themeText);
        largeImage.loadUrl(largeImageUrl);
    }

    /**
     * Called when the fetch starts.
     */
    @Override
    public void showProgress() {
        // The base fragment's loading dialog stays up until hideProgress.
        showLoadingDialog();
    }

    @Override
    public void hideProgress() {
        hideLoadingDialog();
    }

    @Override
    public Context getViewContext() {
        return getContext();
    }

    @Override
    public void setPresenter(PosterMainContract.Presenter presenter) {
        this.presenter = presenter;
    }
}
