/*
 * Hosts a YodaWebView inside a fragment: the subclass supplies the first URL and a
 * YodaActionHandler, and this class wires the web view's chrome client, page client, download
 * listener and touch mask around that handler. Links pass through shouldOverrideUrlLoading to the
 * handler, which may send them to another app; tel: links become phone calls. Calls and file
 * uploads that need a runtime permission are deferred: the phone URL or the page's file callback
 * is kept in a field, then replayed or answered with null when ZanPermissions reports the result
 * under one of the three request codes. The handler is created during onViewCreated, so code that
 * calls getActionHandler relies on the view already existing.
 */
package com.youzan.canyin.core.web;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.youzan.canyin.core.R;
import com.youzan.canyin.core.base.fragment.BaseFragment;
import com.youzan.canyin.core.utils.CommonUtils;
import com.youzan.canyin.core.view.MaskingLayout;
import com.youzan.mobile.zanpermissions.AppSettingsDialog;
import com.youzan.mobile.zanpermissions.PermissionCallbacks;
import com.youzan.mobile.zanpermissions.ZanPermissions;

import java.util.List;

/**
 * <p>
 * 基础WebView页面，实现WebView页面的一系列操作，包含一些公共设置。
 */
public abstract class BaseWebViewFragment extends BaseFragment implements PermissionCallbacks {

    /**
     * Bundle key; YodaWebViewFragment reads its URL from the arguments or the saved state under
     * this name.
     */
    public static final String STATE_URL = "STATE_URL";
    //permission request
    private static final int LOCATION = 0;
    /**
     * Request codes given to ZanPermissions and switched on in onPermissionsGranted; each kind of
     * request needs its own value so that its result reaches the right branch.
     */
    private static final int CALL_PHONE = 1;
    private static final int FILE_CHOOSER = 2;
    protected YodaWebView webView;
    protected WebViewPageCallback pageCallback;
    /**
     * 加载进度条
     */
    private ProgressBar progressBar;
    private MaskingLayout maskingLayout;
    /**
     * 起始加载的url
     */
    private String initialUrl;
    /**
     * Holds the whole tel: URL, not just the digits, so onPermissionsGranted can place the call
     * once CALL_PHONE is granted.
     */
    private String phoneNumber;
    /**
     * Updated on every page start and compared with initialUrl by isUrlUnchanged; onCreateView
     * resets it to initialUrl each time the view is built.
     */
    private String currentUrl;
    /**
     * When true, the next reloadPage call does nothing; reloadPage clears it either way, so it
     * suppresses at most one reload.
     */
    private boolean skipReload = false;
    private YodaActionHandler actionHandler;
    /**
     * The upload callback waiting on the storage permission; the chooser entry points keep at most
     * one of this and the next field non-null, and on denial the pending one receives null.
     */
    private ValueCallback<Uri> pendingFileCallback;
    private ValueCallback<Uri[]> pendingFilePathCallback;

    /**
     * Read in onCreate and on every title event; when false the title is left blank instead of
     * following the page.
     */
    protected boolean updateTitle = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (updateTitle) {
            setTitle(R.string.webview_loading);
        } else {
            setTitle("");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getInitialUrl runs after onCreate, so YodaWebViewFragment has already read its url from
        // the arguments or saved state.
        initialUrl = getInitialUrl();
        currentUrl = initialUrl;
        return inflater.inflate(getLayoutId(), container, false);
    }

    @LayoutRes
    protected int getLayoutId() {
        return R.layout.fragment_webview;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // A fragment kept across view recreation still holds the previous web view, which is
        // destroyed before the new one is bound.
        if (webView != null) {
            webView.destroy();
        }
        webView = (YodaWebView) v.findViewById(R.id.webview);
        progressBar = (ProgressBar) v.findViewById(R.id.web_progress_bar);
        maskingLayout = (MaskingLayout) v.findViewById(R.id.webview_container);
        // Clients and the action handler must be in place before loadUrl below, or events from the
        // first page would find nothing to handle them.
        initWebViews();

        requestLocationPermission();

        // currentUrl equals initialUrl here, because onCreateView has just reset it.
        webView.loadUrl(currentUrl);
    }

    @Override
    public void onResume() {
        webView.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Chooser results come back through the handler, which answers the callback it was given
        // through setFileCallback or setFilePathCallback.
        getActionHandler().handleActivityResult(requestCode, data);
    }

    protected YodaActionHandler getActionHandler() {
        return actionHandler;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // ZanPermissions turns the raw result into a call to onPermissionsGranted or
        // onPermissionsDenied below.
        ZanPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        switch (requestCode) {
            case CALL_PHONE:
                // phoneNumber was stored by callPhone before the permission request.
                getActionHandler().callPhone(getActivity(), phoneNumber);
                break;
            case FILE_CHOOSER:
                getActionHandler().openFileChooser(getActivity());
                break;
            case LOCATION:
                // Location needs no follow-up; calling again requests nothing now that the
                // permission is held.
                requestLocationPermission();
                break;
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a denied storage request leaves a page waiting; the pending callback is answered
        // with null to close its chooser and then cleared, so it is answered only once.
        if (requestCode == FILE_CHOOSER) {
            if (pendingFileCallback != null) {
                pendingFileCallback.onReceiveValue(null);
                pendingFileCallback = null;
            }
            if (pendingFilePathCallback != null) {
                pendingFilePathCallback.onReceiveValue(null);
                pendingFilePathCallback = null;
            }
        }
        // If the user has chosen not to be asked again, this dialog offers the app settings screen
        // instead.
        if (ZanPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setRationale(getString(R.string.permission_denied_notice, getString(R.string.app_name)))
                    .setPositiveButton(R.string.permission_setting)
                    .setNegativeButton(R.string.cancel_cy)
                    .build()
                    .show();
        }
    }

    /**
     * 地理位置权限授权，未授权时发起请求。
     */
    public void requestLocationPermission() {
        final String[] PERMISSIONS_LOCATION = {
                Manifest.permission.ACCESS_FINE_LOCATION
        };

        if (!ZanPermissions.hasPermissions(getContext(), PERMISSIONS_LOCATION)) {
            ZanPermissions.requestPermissions(this, LOCATION, PERMISSIONS_LOCATION);
        }
    }

    public void setUpdateTitle(boolean updateTitle) {
        this.updateTitle = updateTitle;
    }

    public YodaWebView getWebView() {
        return webView;
    }

    /**
     * 重新加载页面
     */
    public void reloadPage() {
        if (!skipReload) {
            webView.reload();
        }
        skipReload = false;
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    /**
     * 返回当前url与初始url是否一致
     */
    public boolean isUrlUnchanged() {
        // Uses CommonUtils.isSameUrl rather than equals; true while no other page has started
        // since the view was created.
        return CommonUtils.isSameUrl(initialUrl, currentUrl);
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public void goBack() {
        webView.goBack();
    }

    /**
     * 返回当前url
     */
    public String getUrl() {
        return webView.getUrl();
    }

    /**
     * 返回当前title
     */
    public String getTitle() {
        return webView.getTitle();
    }

    private void initWebViews() {
        initMasking();
        initChromeClient();
        initWebViewClient();
        initDownloadListener();
        // Subclass hook: it runs after the default clients are set, so clients set on webView here
        // replace them, and before the action handler exists.
        onWebViewInit();

        actionHandler = createActionHandler();
        // A null handler fails here, when the view is created, rather than at the first link or
        // upload.
        if (actionHandler == null) {
            throw new NullPointerException("YodaActionHandler cannot be null");
        }
    }

    protected void onWebViewInit() {
    }

    /**
     * 获取url地址
     */
    protected abstract String getInitialUrl();

    /**
     * 创建yoda action handler
     */
    protected abstract YodaActionHandler createActionHandler();

    /**
     * 初始化遮罩层
     */
    private void initMasking() {
        maskingLayout.setMaskingListener(new MaskingLayout.MaskingListener() {
            @Override
            public boolean onMaskTouch() {
                // The listener's answer comes from isMaskEnabled, which is false unless a subclass
                // overrides it.
                return isMaskEnabled();
            }
        });
    }

    protected boolean isMaskEnabled() {
        return false;
    }

    /**
     * 初始化WebChromeClient和进度条
     */
    private void initChromeClient() {
        YodaChromeClient chromeClient = new YodaChromeClient(webView) {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress runs from 0 to 100; the WebViewClient shows the bar on page start and
                // hides it on finish.
                progressBar.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }

            @SuppressWarnings("unused")
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
                // Each chooser entry point gives its callback to the handler and to the pending
                // field, clears the other kind, then checks the storage permission before the
                // chooser opens.
                getActionHandler().setFileCallback(valueCallback);
                pendingFileCallback = valueCallback;
                pendingFilePathCallback = null;
                launchFileChooser();
            }

            @SuppressWarnings("unused")
            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                getActionHandler().setFileCallback(uploadMsg);
                pendingFileCallback = uploadMsg;
                pendingFilePathCallback = null;
                launchFileChooser();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             WebChromeClient.FileChooserParams fileChooserParams) {
                getActionHandler().setFilePathCallback(filePathCallback);
                pendingFilePathCallback = filePathCallback;
                pendingFileCallback = null;
                launchFileChooser();
                // Returning true tells WebView that this client now owns filePathCallback and will
                // answer it.
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (updateTitle) {
                    // Example: a title "Order list" contains none of "com", "wap" or "www" and is
                    // shown; a title containing "www" goes to the else branch, which shows the
                    // title passed in.
                    if (webView.getTitle() != null && !webView.getTitle().contains("com") && !webView.getTitle().contains("wap") && !webView.getTitle().contains("www")) {
                        setTitle(view.getTitle());
                    } else {
                        setTitle(title);
                    }
                }
            }
        };

        webView.setWebChromeClient(chromeClient);
    }

    /**
     * 重写WebViewClient
     */
    private void initWebViewClient() {
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                super.shouldOverrideUrlLoading(view, url);
                //跳转微信或支付宝，否则处理拨号链接
                return getActionHandler().handleUrlOverride(activity, url) || dispatchCallUrl(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Every page start is recorded here for isUrlUnchanged.
                currentUrl = url;
                if (webView != null && webView.getSettings() != null) {
                    // Network images stay blocked while the page loads and are unblocked in
                    // onPageFinished.
                    webView.getSettings().setBlockNetworkImage(true);
                }
                progressBar.setVisibility(View.VISIBLE);
                if (pageCallback != null) {
                    pageCallback.onPageStart();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                webView.getSettings().setBlockNetworkImage(false);
                progressBar.setVisibility(View.GONE);
                if (pageCallback != null) {
                    pageCallback.onPageFinish();
                }
                if (updateTitle) {
                    // Same title test as in onReceivedTitle, except that a rejected title leaves
                    // the title blank here.
                    if (webView.getTitle() != null && !webView.getTitle().contains("com") && !webView.getTitle().contains("wap") && !webView.getTitle().contains("www")) {
                        setTitle(view.getTitle());
                    } else {
                        setTitle("");
                    }
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load; the user gets no choice to continue.
                handler.cancel();
            }
        };

        webView.setWebViewClient(webViewClient);
    }

    /**
     * 下载文件
     */
    private void initDownloadListener() {
        webView.setDownloadListener(new YodaDownLoadListener(getContext()));
    }

    /**
     * 根据传入的url拨打服务电话
     */
    private boolean dispatchCallUrl(String url) {
        boolean dispatched = false;
        // Example: "tel:123" passes isTelUrl, goes to callPhone, and the link is reported as
        // handled, so WebView does not load it.
        if (getActionHandler().isTelUrl(url)) {
            //解析url得到的应该是客服电话
            callPhone(url);
            dispatched = true;
        }
        return dispatched;
    }

    private void callPhone(String url) {
        phoneNumber = url;
        // With the permission held, the handler places the call now; otherwise it waits for
        // onPermissionsGranted with CALL_PHONE.
        if (ZanPermissions.hasPermissions(getContext(), Manifest.permission.CALL_PHONE)) {
            getActionHandler().callPhone(getActivity(), url);
        } else {
            ZanPermissions.requestPermissions(this, CALL_PHONE, new String[]{Manifest.permission.CALL_PHONE});
        }
    }

    /**
     * 选择文件上传
     */
    private void launchFileChooser() {
        // Storage permission gates the chooser; if it is refused, onPermissionsDenied answers the
        // pending callback with null.
        if (ZanPermissions.hasPermissions(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            getActionHandler().openFileChooser(getActivity());
        } else {
            ZanPermissions.requestPermissions(this, FILE_CHOOSER, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        }
    }

    /**
     * Set by subclasses (YodaWebViewFragment does this in onCreateView) to hear of page start and
     * finish; while it is null nobody is told.
     */
    public interface WebViewPageCallback {
        void onPageStart();

        void onPageFinish();
    }
}
