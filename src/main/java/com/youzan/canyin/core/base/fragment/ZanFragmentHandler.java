/*
 * Builds and launches an Intent that opens a host activity of a chosen class and tells it which
 * fragment class to show. A Builder gathers the fragment class, the activity class, an optional
 * arguments Bundle and a ZanFragmentSpec holding size and finish-on-touch-outside settings.
 * createIntent copies the fragment's class name into the spec and packs the spec and the arguments
 * as extras. The three start methods differ only in who launches the intent and whether a result
 * is expected.
 */
package com.youzan.canyin.core.base.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Dimension;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.youzan.canyin.core.base.activity.BaseActivity;
import com.youzan.canyin.core.base.entity.ZanFragmentSpec;

import java.util.ArrayList;

public final class ZanFragmentHandler {

    /**
     * Entry point; it throws NullPointerException when fragmentClass is null, while activityClass
     * is stored as given without a check.
     */
    public static ZanFragmentHandler.Builder newBuilder(Class<? extends Fragment> fragmentClass, Class<? extends BaseActivity> activityClass) {
        return new ZanFragmentHandler.Builder(requireFragmentClass(fragmentClass), activityClass);
    }

    private static Class<? extends Fragment> requireFragmentClass(Class<? extends Fragment> target) {
        if (target == null)
            throw new NullPointerException("You should give a variable to make something");
        return target;
    }

    public final static class Builder {

        /**
         * Launch settings sent with the intent; each builder starts with an empty spec that
         * setSpecFlag, setSize and createIntent fill in.
         */
        private final ZanFragmentSpec spec;
        private final Class<? extends Fragment> fragmentClass;
        private final Class<? extends BaseActivity> activityClass;
        /**
         * Stays null until a put method runs, so a builder with no arguments sends a null
         * "key_data" extra.
         */
        private Bundle arguments;

        private Builder(Class<? extends Fragment> fragmentClass, Class<? extends BaseActivity> activityClass) {
            this.fragmentClass = fragmentClass;
            this.activityClass = activityClass;
            this.spec = new ZanFragmentSpec();
        }

        public ZanFragmentHandler.Builder putString(String key, String value) {
            // The Bundle is created lazily on the first put, and each put method below repeats
            // this check; putting a key that already exists overwrites the earlier value.
            if (arguments == null)
                arguments = new Bundle();
            arguments.putString(key, value);
            return this;
        }

        public ZanFragmentHandler.Builder putInt(String key, int value) {
            if (arguments == null)
                arguments = new Bundle();
            arguments.putInt(key, value);
            return this;
        }

        public ZanFragmentHandler.Builder putBoolean(String key, boolean value) {
            if (arguments == null)
                arguments = new Bundle();
            arguments.putBoolean(key, value);
            return this;
        }

        public ZanFragmentHandler.Builder putLong(String key, long value) {
            if (arguments == null)
                arguments = new Bundle();
            arguments.putLong(key, value);
            return this;
        }

        public ZanFragmentHandler.Builder putParcelable(String key, Parcelable value) {
            if (arguments == null)
                arguments = new Bundle();
            arguments.putParcelable(key, value);
            return this;
        }

        public ZanFragmentHandler.Builder putStringArrayList(String key, ArrayList<String> value) {
            if (arguments == null)
                arguments = new Bundle();
            arguments.putStringArrayList(key, value);
            return this;
        }

        /**
         * When no arguments exist yet, the given bundle object itself is adopted rather than
         * copied, so later put calls write into the caller's bundle; otherwise its entries are
         * merged over the existing ones.
         */
        public ZanFragmentHandler.Builder putAllArguments(Bundle bundle){
            if (arguments == null) {
                arguments = bundle;
            }else{
                arguments.putAll(bundle);
            }
            return this;
        }

        public ZanFragmentHandler.Builder setSpecFlag(boolean isNeedFinishTouchOutside) {
            spec.finishOnTouchOutside = isNeedFinishTouchOutside;
            return this;
        }

        public ZanFragmentHandler.Builder setSize(@Dimension int width, @Dimension int height) {
            spec.width = width;
            spec.height = height;
            return this;
        }

        public void start(@NonNull Context packageContext) {
            packageContext.startActivity(createIntent(packageContext));
        }

        public void startForResult(@NonNull Activity activity, @IntRange int requestCode) {
            activity.startActivityForResult(createIntent(activity), requestCode);
        }

        /**
         * Launches through the fragment so the result comes back to that fragment; the intent is
         * built from the fragment's current context.
         */
        public void startFragmentForResult(@NonNull Fragment fragment, @IntRange int requestCode) {
            fragment.startActivityForResult(createIntent(fragment.getContext()), requestCode);
        }

        /**
         * Can be called more than once; each call rewrites the spec's class name and passes the
         * same spec and arguments objects again.
         */
        @NonNull
        public Intent createIntent(Context context) {
            spec.fragmentClassName = fragmentClass.getName();
            Intent intent = new Intent(context, activityClass);
            intent.putExtra("zan_fragment_spec", spec);
            intent.putExtra("key_data", arguments);
            return intent;
        }
    }

}
