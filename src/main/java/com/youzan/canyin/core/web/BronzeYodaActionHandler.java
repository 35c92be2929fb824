/*
 * Default link and call handling: weixin and alipays links are turned into intents and sent to the
 * installed app, and tel: links open a confirmation dialog before dialing. It implements only part
 * of YodaActionHandler, so subclasses still supply the file-chooser, callback and activity-result
 * methods.
 */
package com.youzan.canyin.core.web;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.youzan.canyin.core.R;
import com.youzan.canyin.core.utils.DialogUtil;
import com.youzan.canyin.core.utils.LogUtil;
import com.youzan.canyin.core.utils.Res;
import com.youzan.canyin.core.utils.StringUtil;

import java.net.URISyntaxException;
import java.util.regex.Pattern;

public abstract class BronzeYodaActionHandler implements YodaActionHandler {

    /**
     * Case-insensitive; it matches http, https and file URLs, the inline, data, about, javascript
     * and youzanjs schemes, and any text with a colon followed later by "@". A URL that matches is
     * never launched outside.
     */
    private static final Pattern urlPattern = Pattern.compile("(?i)((?:http|https|file):\\/\\/|(?:inline|data|about|javascript|youzanjs):|(?:.*:.*@))(.*)");

    @Override
    public boolean handleUrlOverride(Activity activity, String url) {
        boolean result = false;
        if (activity == null || StringUtil.isEmpty(url)) {
            return result;
        }

        // Only these two prefixes can leave the web view; every other URL returns false and loads
        // in it.
        if (url.startsWith("weixin") || url.startsWith("alipays")) {
            result = startExternalActivity(activity, url);
        } else if (urlPattern.matcher(url).matches()) {

        }
        return result;
    }

    @Override
    public boolean isTelUrl(String url) {
        return StringUtil.isNotEmpty(url) && url.startsWith("tel:");
    }

    @Override
    public void callPhone(final Context context, final String url) {
        DialogUtil.showCancelableDialog(context, Res.getString(R.string.call_to_service), Res.getString(R.string.confirm), new DialogUtil.OnClickListener() {
            @Override
            public void onClick() {
                // ACTION_CALL dials directly, so this dialog is the only confirmation the user
                // sees; any exception from starting it is caught and dropped.
                Intent mIntent = new Intent(Intent.ACTION_CALL, Uri.parse(url));
                try {
                    context.startActivity(mIntent);
                } catch (Exception ex) {
                }
            }
        }, true);
    }

    private boolean startExternalActivity(Activity activity, String url) {
        Intent intent;

        try {
            // URI_INTENT_SCHEME lets the URL carry intent data; adding BROWSABLE limits the target
            // to activities that accept links from a browser.
            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // Clear the explicit component and selector so the intent
            // cannot target an arbitrary component
            intent.setComponent(null);
            intent.setSelector(null);
        } catch (URISyntaxException e) {
            LogUtil.log("Url override", "Bad URI " + url + ": " + e.getMessage());
            return false;
        }

        boolean result;
        // Example: a weixin URL with no "@" fails the pattern and is launched; one with a colon
        // and then an "@" matches the third alternative and returns false.
        if (urlPattern.matcher(url).matches()) {
            result = false;
        } else {
            try {
                // Request code -1 asks for no result; true is returned even when no app is
                // installed, so the web view does not load the link itself.
                activity.startActivityIfNeeded(intent, -1);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(activity, R.string.webview_message_wechat_not_install, Toast.LENGTH_SHORT).show();
            }
            result = true;
        }
        return result;
    }
}
