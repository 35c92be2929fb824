package com.youzan.canyin.business.main.common.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.youzan.canyin.business.main.common.remote.response.NewFeaturesResponse;
import com.youzan.canyin.core.app.BaseApplication;
import com.youzan.canyin.core.utils.JsonUtil;
import com.youzan.canyin.core.utils.Prefs;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Scanner;

import rx.Observable;

/**
 * The "what's new" guide of the main screen: shown once for each app version, listing the features
 * of the asset new_features.json ({"features": [...]}) when the version ships one.
 */
public class NewFeaturesUtil {

    private static final String NEW_FEATURES_ASSET = "new_features.json";
    private static final String KEY_GUIDE_SHOWN = "new_feature_guide_shown_";

    public static boolean shouldShowNewFeatureGuide() {
        return !Prefs.getInstance().getBoolean(KEY_GUIDE_SHOWN + versionName(), false);
    }

    /**
     * The features of this version, or null when it ships none.
     */
    public static Observable<List<String>> loadNewFeatures() {
        InputStream in;
        try {
            in = BaseApplication.instance().getAssets().open(NEW_FEATURES_ASSET);
        } catch (IOException e) {
            return null;
        }
        Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
        String json = scanner.hasNext() ? scanner.next() : "";
        scanner.close();
        NewFeaturesResponse response = JsonUtil.fromJson(json, NewFeaturesResponse.class);
        return Observable.just(response == null ? null : response.features);
    }

    public static void markNewFeatureGuideShown() {
        Prefs.getInstance().put(KEY_GUIDE_SHOWN + versionName(), true);
    }

    private static String versionName() {
        Context context = BaseApplication.instance();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
