/*
 * Loads one URL, taken from the fragment arguments or, after recreation, from the saved state,
 * both under STATE_URL, and gives it to the base class as the initial URL. It installs a page
 * callback that passes page start and finish to an optional WebViewLoadListener and refreshes the
 * options menu once the page has moved off the first URL.
 */
package com.youzan.canyin.core.web;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 通过Url直接加载页面
 */
public abstract class YodaWebViewFragment extends BaseWebViewFragment {

    protected String url;
    protected boolean isReload;
    private WebViewLoadListener loadListener;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the starting URL, not the page being shown, so a recreated fragment reopens the
        // first page.
        outState.putString(STATE_URL, url);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes precedence over the arguments; with neither, url stays null and
        // getInitialUrl returns null.
        if (savedInstanceState != null) {
            url = savedInstanceState.getString(STATE_URL);
        } else {
            Bundle args = getArguments();
            if (args != null) {
                url = args.getString(STATE_URL);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Assigned after super.onCreateView and before onViewCreated starts the first load, so
        // even the first page start is reported.
        pageCallback = new WebViewPageCallback() {

            @Override
            public void onPageStart() {
                notifyLoadStart();
            }

            @Override
            public void onPageFinish() {
                if (getActivity() != null) {
                    // The menu is rebuilt only when the current URL differs from the initial one.
                    if (!isUrlUnchanged()) {
                        getActivity().invalidateOptionsMenu();
                    }
                }
                notifyLoadFinish();
            }
        };

        return view;
    }

    @Override
    public String getFragmentName() {
        return "YodaWebViewFragment";
    }

    @Override
    protected String getInitialUrl() {
        return url;
    }

    public void setLoadListener(WebViewLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    private void notifyLoadFinish() {
        if (loadListener != null) {
            loadListener.onLoadFinish();
        }
    }

    private void notifyLoadStart() {
        if (loadListener != null) {
            loadListener.onLoadStart();
        }
    }

    public interface WebViewLoadListener {
        void onLoadStart();

        void onLoadFinish();
    }
}
