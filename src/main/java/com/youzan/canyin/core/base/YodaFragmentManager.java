package com.youzan.canyin.core.base;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * Shows one fragment of a container at a time, as tabs do: the fragment of a class is made once
 * (with the given arguments) and shown again later, the container's others are hidden.
 */
public class YodaFragmentManager {
    private final FragmentManager fragmentManager;

    public YodaFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public Fragment showFragment(Class<? extends Fragment> clazz, @IdRes int containerId, @Nullable Bundle args) {
        // The class name is the tag, so there is one fragment per class across the whole manager,
        // not per container.
        String tag = clazz.getName();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (fragmentManager.getFragments() != null) {
            for (Fragment fragment : fragmentManager.getFragments()) {
                // Only this container's fragments are hidden. The list can hold null slots, hence
                // the check.
                if (fragment != null && fragment.getId() == containerId && !tag.equals(fragment.getTag())) {
                    transaction.hide(fragment);
                }
            }
        }
        Fragment target = fragmentManager.findFragmentByTag(tag);
        if (target == null) {
            try {
                // The class needs a public no-argument constructor; otherwise this throws
                // IllegalArgumentException.
                target = clazz.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("can't make " + tag, e);
            }
            // The arguments are used only when the fragment is made. A fragment shown again keeps
            // its first ones.
            target.setArguments(args);
            transaction.add(containerId, target, tag);
        } else {
            transaction.show(target);
        }
        // commit only schedules the change, so the returned fragment may not be attached yet.
        transaction.commit();
        return target;
    }
}
