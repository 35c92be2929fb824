/*
 * Guards actions that need a shop: it returns true when ShopUtils reports a kdtId. Otherwise it
 * shows a DialogUtil dialog offering to create one and returns false.
 */
package com.youzan.canyin.common.utils;

import android.content.Context;

import com.youzan.canyin.common.R;
import com.youzan.canyin.common.ShopUtils;
import com.youzan.canyin.core.utils.DialogUtil;
import com.youzan.mobile.zanrouter.ZanRouterUri;
import com.youzan.mobile.zanrouter.ZanURLRouter;

public class ShopChecker {
    public static boolean checkShopSelected(final Context context) {
        boolean isHasShop = ShopUtils.hasKdtId();
        if (!isHasShop) {
            DialogUtil.showThreeButtonDialog(context, R.string.no_shop_tip, R.string.goto_create,
                    R.string.create_later, new DialogUtil.OnClickListener() {
                        @Override
                        public void onClick() {
                            ZanURLRouter.from(context).setAction("android.intent.action.VIEW")
                                    .setUri(ZanRouterUri.scheme("canyin").host("team").path("create"))
                                    .navigate();
                        }
                    }, null, false);
            // Returns while the dialog is still open, so the result does not reflect which button
            // the user picks; callers should simply stop on false.
            return false;
        }
        return true;
    }
}
