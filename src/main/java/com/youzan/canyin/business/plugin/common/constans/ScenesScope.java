/*
 * Turns scene codes into display names read from string resources, joining several names with a 、
 * separator.
 */
package com.youzan.canyin.business.plugin.common.constans;

import android.content.Context;
import android.support.annotation.Nullable;

import com.youzan.canyin.business.plugin.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ScenesScope {

    public static String getSceneNames(@Nullable Context context, List<Integer> scenes) {
        // Copying into a HashSet drops duplicate codes and gives up input order, so [2, 2, 3]
        // yields two names in set order.
        Set<Integer> set = new HashSet<>(scenes);
        StringBuilder stringBuilder = new StringBuilder();

        // This flag turns true after the first item so that the separator goes before every later
        // item.
        boolean needsSeparator = false;
        for (int scene : set) {
            if (needsSeparator) {
                stringBuilder.append("、");
            }
            stringBuilder.append(getSceneName(context, scene));
            needsSeparator = true;
        }
        return stringBuilder.toString();
    }

    public static String getSceneName(@Nullable Context context, int scene) {
        // Without a context no resource can be read, so the name is null.
        if (context == null) {
            return null;
        }
        int id;
        // Code 3 and code 2 have their own names; every other code, known or not, falls to the
        // default name.
        switch (scene) {
            case 3:
                id = R.string.giftbags_scenes_qr_order;
                break;
            case 2:
                id = R.string.giftbags_scenes_eat_in;
                break;
            default:
                id = R.string.giftbags_scenes_wai_mai;
        }
        return context.getResources().getString(id);
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Scenes {
    }
}
