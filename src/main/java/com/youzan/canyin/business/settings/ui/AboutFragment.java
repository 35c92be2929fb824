package com.youzan.canyin.business.settings.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youzan.canyin.business.settings.R;
import com.youzan.canyin.business.settings.common.utils.WapUrls;
import com.youzan.canyin.business.settings.common.view.YouzanOfficialDropMenu;
import com.youzan.canyin.common.track.td.TalkingDataManager;
import com.youzan.canyin.core.app.BaseApplication;
import com.youzan.canyin.core.base.fragment.BaseFragment;
import com.youzan.canyin.core.utils.ActionUtil;
import com.youzan.canyin.core.utils.DateUtil;
import com.youzan.canyin.core.utils.ToastUtil;
import com.youzan.canyin.core.utils.ViewUtil;
import com.youzan.mobile.zanrouter.ZanRouterUri;

public class AboutFragment extends BaseFragment {

    public static AboutFragment newInstance() {
        return new AboutFragment();
    }

    @Override
    public String getFragmentName() {
        return "AboutFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);

        // Shown as app name, a space, then the version name from the application instance.
        TextView versionText = ViewUtil.findViewSafe(view, R.id.version);
        versionText.setText(getContext().getString(R.string.app_name)
                + " "
                + BaseApplication.instance().getVersionName());

        TextView copyrightText = ViewUtil.findViewSafe(view, R.id.copyright);
        copyrightText.setText(getContext().getString(
                R.string.youzan_copyright,
                DateUtil.getCurrentYear())
        );

        ViewUtil.findViewSafe(view, R.id.settings_give_mark).setOnClickListener(v -> {
            TalkingDataManager.onEvent(getContext(), "setting.about.mark");
            openMarketDetails();
        });

        ViewUtil.findViewSafe(view, R.id.settings_feature).setOnClickListener(v -> {
            TalkingDataManager.onEvent(getContext(), "setting.about.feature");
            Intent intent = new Intent(getContext(), FeatureIntroductionActivity.class);
            startActivity(intent);
        });

        // Unlike the other entries, feedback logs no TalkingData event before opening its URL.
        ViewUtil.findViewSafe(view, R.id.settings_feedback).setOnClickListener(v -> ActionUtil.openUrl(getContext(), WapUrls.getUrl()));

        ViewUtil.findViewSafe(view, R.id.youzan_wechat_account).setOnClickListener(v -> {
            TalkingDataManager.onEvent(getContext(), "setting.about.wechat");
            showWechatFollowMenu();
        });

        ViewUtil.findViewSafe(view, R.id.youzan_official_web).setOnClickListener(v -> {
            TalkingDataManager.onEvent(getContext(), "setting.about.official");
            openOfficialWeb();
        });

        ViewUtil.findViewSafe(view, R.id.check_update).setOnClickListener(v -> {
            TalkingDataManager.onEvent(getContext(), "setting.about.check_update");
            // Hands the version check to the application with the hosting activity; the boolean
            // argument is passed through unchanged.
            BaseApplication.instance().checkVersion(activity, true);
        });

        return view;
    }

    private void openMarketDetails() {
        Uri data = ZanRouterUri.scheme("market")
                .host("details")
                .appendQueryParameter("id", activity.getPackageName())
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, data);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Starting the intent only when at least one activity resolves it avoids the usual crash
        // on devices with no store installed. The catch below still covers a launch that fails
        // after this check.
        boolean released = !activity.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
        if (released) {
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                ToastUtil.showToastWithResId(getContext(), R.string.no_market_available);
            }
        } else {
            ToastUtil.showToastWithResId(getContext(), R.string.no_market_available);
        }
    }

    //显示微信弹窗
    private void showWechatFollowMenu() {
        // A new menu is built on each tap, so nothing is kept between showings.
        YouzanOfficialDropMenu dropMenu = new YouzanOfficialDropMenu(getContext());
        dropMenu.setHasBg(true);
        dropMenu.showAtCenter(activity);
        // The account name is copied to the clipboard as the menu appears, so the user can paste
        // it straight into a WeChat search.
        ActionUtil.copyToClipboard(getContext(), this.getString(R.string.youzan_wechat_account));
    }

    //打开官网
    private void openOfficialWeb() {
        // Uses the common package's WapUrls, a different class from the settings WapUrls imported
        // above.
        ActionUtil.openUrl(getContext(), com.youzan.canyin.common.url.WapUrls.getOfficialWebUrl());
    }
}
