// Stand-in for the maker's unserved com.youzan.router library. Screens are opened by an ACTION_VIEW
// intent for the canyin:// URL, limited to the app's package, so the manifest's intent-filters are
// the route table; the routes no manifest can hold (fragment classes, views) sit in ROUTES below.
// invoke dispatches a name to the @Call static methods of the provider classes the app has.
package com.youzan.router;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

import com.youzan.router.annotation.Call;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Navigator {
    private static final String TAG = "Navigator";
    /** Extra that carries the URL an activity was opened with. */
    private static final String EXTRA_ROUTER_URL = "router_url";

    /** host/path of fragment and view routes, and the class each names. */
    private static final Map<String, String> ROUTES = new HashMap<>();
    /** Classes whose @Call methods invoke reaches. */
    private static final String[] PROVIDERS = {
            "com.youzan.canyin.business.team.RemoteCall",
            "com.youzan.canyin.business.orders.PhoneRemoteCall",
            "com.youzan.canyin.business.orders.common.RemoteCall",
            "com.youzan.canyin.business.settings.RemoteCall",
            "com.youzan.canyin.business.waimai.RemoteCall",
            "com.youzan.canyin.business.device.RemoteCall",
            "com.youzan.canyin.business.diancan.RemoteCall",
    };

    static {
        ROUTES.put("goods/item_binder", "com.youzan.canyin.business.goods.view.GoodsCommonItemView");
        ROUTES.put("goods/create", "com.youzan.canyin.business.goods.ui.GoodsEditFragment");
    }

    private static Map<String, List<Method>> calls;

    private final Context context;

    private Navigator(Context context) {
        this.context = context;
    }

    /** Opens the screen whose intent-filter takes url; false when the app has none. */
    public boolean navigate(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_ROUTER_URL, url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no screen for " + url);
            return false;
        }
    }

    /** The fragment class of a route in the table, or null. */
    @SuppressWarnings("unchecked")
    public static Class<? extends Fragment> resolve(String url) {
        Class<?> target = routeClass(url);
        return target != null && Fragment.class.isAssignableFrom(target) ? (Class<? extends Fragment>) target : null;
    }

    /** A new view of a view route in the table, or null (the name its callers use). */
    public static View b(String url, Context context) {
        Class<?> target = routeClass(url);
        if (target == null || !View.class.isAssignableFrom(target)) {
            return null;
        }
        try {
            return (View) target.getConstructor(Context.class).newInstance(context);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Class<?> routeClass(String url) {
        Uri uri = Uri.parse(url);
        String className = ROUTES.get(uri.getHost() + uri.getPath());
        if (className == null) {
            return null;
        }
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * Calls the @Call method of that name whose parameters take args, and returns its result;
     * null when no provider has one (or the method returns nothing).
     */
    public static Object invoke(String name, Object... args) {
        List<Method> candidates = calls().get(name);
        if (candidates != null) {
            for (Method method : candidates) {
                if (accepts(method.getParameterTypes(), args)) {
                    try {
                        return method.invoke(null, args);
                    } catch (InvocationTargetException e) {
                        Throwable cause = e.getCause();
                        throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        Log.w(TAG, "no provider for " + name);
        return null;
    }

    private static synchronized Map<String, List<Method>> calls() {
        if (calls == null) {
            calls = new HashMap<>();
            for (String provider : PROVIDERS) {
                Class<?> type;
                try {
                    type = Class.forName(provider);
                } catch (ClassNotFoundException e) {
                    continue;
                }
                for (Method method : type.getMethods()) {
                    if (method.isAnnotationPresent(Call.class) && Modifier.isStatic(method.getModifiers())) {
                        if (!calls.containsKey(method.getName())) {
                            calls.put(method.getName(), new ArrayList<Method>());
                        }
                        calls.get(method.getName()).add(method);
                    }
                }
            }
        }
        return calls;
    }

    private static boolean accepts(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            Object arg = args[i];
            if (arg == null ? types[i].isPrimitive() : !box(types[i]).isInstance(arg)) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) return Integer.class;
        if (type == boolean.class) return Boolean.class;
        if (type == long.class) return Long.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        return Character.class;
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Navigator build() {
            return new Navigator(context);
        }
    }
}
