/*
 * Collects view helpers: reflective construction, dp-to-pixel conversion, screen size, compound
 * drawables, typed findViewById wrappers, and in-place replacement of a child of an activity's
 * content root. replaceViewWithLayout and replaceView both find the root of the activity's content
 * and hand off to replaceChild, which keeps the old child's index, id and layout params. Builder
 * records width and height changes with a bit mask, and apply copies only the flagged values onto
 * the view's own layout params. When the view has no params yet, apply waits until the view is
 * attached.
 */
package com.youzan.canyin.core.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Constructor;

/**
 * View相关工具类
 * <p>
 * 请注意通过findView用法
 * ButterKnife注解页面中findViewId最好使用ButterKnife.BindView替换
 * ViewHolder模式中findViewId请使用ViewHolderUtil.getOrCreateHolderView函数
 */
@SuppressWarnings("unchecked")
public class ViewUtil {

    /**
     * Calls the class's constructor that takes a single Context. Any failure is swallowed and null
     * is returned, so callers must check the result; this includes a missing or inaccessible
     * constructor and one that throws.
     */
    public static <T> T createInstance(Class<? extends T> cls, Context context) {
        T instance = null;
        try {
            Constructor<? extends T> constructor = cls.getDeclaredConstructor(Context.class);
            instance = constructor.newInstance(context);
        } catch (Exception ignored) {
            //ignored
        }
        return instance;
    }

    /**
     * Rounds half up for non-negative values by adding 0.5 and truncating, so 27.5 becomes 28.
     * Negative values truncate toward zero, so -1.7 gives -1.
     */
    public static int roundToInt(float f) {
        return (int) (f + 0.5f);
    }

    /**
     * Multiplies by the display density and rounds: 10dp at density 2.75 gives 27.5, returned as
     * 28.
     */
    public static int dpToPx(Context context, float dp) {
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return roundToInt(dp * metrics.density);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * An id of zero or below yields null without a lookup, so setRightDrawableRes with 0 clears
     * the right drawable.
     */
    public static Drawable getDrawableById(Context context, int id) {
        return id > 0 ? ContextCompat.getDrawable(context, id) : null;
    }

    public static boolean isVisible(View v) {
        return v.getVisibility() == View.VISIBLE;
    }

    public static void setRightDrawableRes(TextView tv, int res) {
        setRightDrawable(tv, getDrawableById(tv.getContext(), res));
    }

    /**
     * getCompoundDrawables returns left, top, right and bottom in that order. Only the right slot
     * is replaced; the other three are passed back unchanged, with bounds reset to their intrinsic
     * sizes.
     */
    public static void setRightDrawable(TextView tv, Drawable rightDrawable) {
        Drawable[] drawables = tv.getCompoundDrawables();
        tv.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], rightDrawable, drawables[3]);
    }

    public static void setTopDrawable(TextView tv, Drawable topDrawable) {
        Drawable[] drawables = tv.getCompoundDrawables();
        tv.setCompoundDrawablesWithIntrinsicBounds(drawables[0], topDrawable, drawables[2], drawables[3]);
    }

    public static <E extends View> E findView(View v, int id) {
        return (E) v.findViewById(id);
    }

    public static <E extends View> E findViewSafe(View v, int id) {
        return (E) v.findViewById(id);
    }

    public static <V extends View> V findActivityView(Activity activity, @IdRes int resId) {
        return (V) activity.findViewById(resId);
    }

    /**
     * Inflates layoutId against the content root without attaching it, so the root supplies the
     * layout params type, then swaps the result in for the view with the given id.
     */
    public static void replaceViewWithLayout(final Activity activity, @IdRes int id, @LayoutRes int layoutId) {

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ViewGroup cl = (ViewGroup) activity.findViewById(android.R.id.content);

        // The view set as the activity's content is the first child of android.R.id.content. Only
        // a direct child of that root can be replaced; otherwise replaceChild finds index -1 and
        // nothing changes. An empty content frame gives null here and the call does nothing.
        cl = (ViewGroup) cl.getChildAt(0);
        if (cl != null) {
            ViewGroup hostLayout = cl;
            View old = activity.findViewById(id);
            View newView = inflater.inflate(layoutId, hostLayout, false);
            replaceChild(hostLayout, old, newView);
        }
    }

    /**
     * Same flow as replaceViewWithLayout, but with a view the caller has already built.
     */
    public static void replaceView(final Activity activity, @IdRes int id, View newView) {
        ViewGroup cl = (ViewGroup) activity.findViewById(android.R.id.content);
        cl = (ViewGroup) cl.getChildAt(0);
        if (cl != null) {
            ViewGroup hostLayout = cl;
            View old = activity.findViewById(id);
            replaceChild(hostLayout, old, newView);
        }
    }

    /**
     * 将FrameHost中原有的子视图替换为新的视图，并保持原布局位置和布局属性参数不变
     */
    public static void replaceChild(ViewGroup hostLayout, View oldChild, View newChild) {

        // Nothing happens when the host is null or oldChild is not its direct child.
        if (hostLayout != null) {
            int index = hostLayout.indexOfChild(oldChild);
            if (index != -1) {
                //原有子视图移除
                hostLayout.removeViewInLayout(oldChild);
                //新子视图根ID与当前的相同
                if (oldChild.getId() != View.NO_ID) {
                    newChild.setId(oldChild.getId());
                }
                // Reusing the old params keeps the new view under the same placement rules.
                // Without them, addView falls back to the host's default params.
                ViewGroup.LayoutParams params = oldChild.getLayoutParams();
                if (params != null) {
                    //新子视图设置重用原有的布局属性
                    hostLayout.addView(newChild, index, params);
                } else {
                    hostLayout.addView(newChild, index);
                }
            }
        }
    }

    public static Builder newBuilder(View view) {
        return new Builder(view);
    }

    public static class Builder {
        /**
         * One bit per field: flags records which fields a setter touched, so apply leaves every
         * other field of the view's params as it was.
         */
        private static final int FLAG_LAYOUT_PARAM_WIDTH = 1;
        private static final int FLAG_LAYOUT_PARAM_HEIGHT = 1 << 1;
        private static final int FLAG_LAYOUT_PARAM_LEFT_MARGIN = 1 << 2;
        private static final int FLAG_LAYOUT_PARAM_TOP_MARGIN = 1 << 3;
        private static final int FLAG_LAYOUT_PARAM_RIGHT_MARGIN = 1 << 4;
        private static final int FLAG_LAYOUT_PARAM_BOTTOM_MARGIN = 1 << 5;

        private ViewGroup.LayoutParams layoutParams = null;
        private View view = null;
        private int flags = 0;

        public Builder(View view) {
            this.view = view;
            // These WRAP_CONTENT margin params only hold pending values; the defaults are never
            // written to the view unless the matching flag is set.
            layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        public Builder setHeight(int height) {
            if (layoutParams != null) {
                layoutParams.height = height;
                // After setWidth then setHeight, flags is 1 | 2 = 3, so applyParams copies both
                // values.
                addFlag(FLAG_LAYOUT_PARAM_HEIGHT);
            }

            return this;
        }

        public Builder setWidth(int width) {
            if (layoutParams != null) {
                layoutParams.width = width;
                addFlag(FLAG_LAYOUT_PARAM_WIDTH);
            }

            return this;
        }

        public void apply() {
            if (view == null) {
                return;
            }

            if (layoutParams == null) {
                return;
            }

            // When params already exist, they are changed in place and set again so the view
            // requests a new layout.
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp != null) {

                applyParams(lp);
                view.setLayoutParams(lp);
            } else {

                // A view without params gets them when it is added to a parent, so the change
                // waits until the view is attached to a window. The listener removes itself after
                // the first attach, so later reattachments are left alone.
                view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {

                    @Override
                    public void onViewAttachedToWindow(View v) {
                        ViewGroup.LayoutParams lp = v.getLayoutParams();
                        applyParams(lp);
                        v.setLayoutParams(lp);

                        v.removeOnAttachStateChangeListener(this);
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                        //do nothing
                    }
                });
            }
        }

        private boolean hasFlag(int flag) {
            return (flags & flag) != 0;
        }

        private void addFlag(int flag) {
            flags |= flag;
        }

        private void applyParams(ViewGroup.LayoutParams lp) {
            if (hasFlag(FLAG_LAYOUT_PARAM_WIDTH)) {
                lp.width = layoutParams.width;
            }

            if (hasFlag(FLAG_LAYOUT_PARAM_HEIGHT)) {
                lp.height = layoutParams.height;
            }

            // Margins are copied only when the view's params and the holding params are both
            // MarginLayoutParams and the matching flag is set. Width and height apply to any
            // params type.
            if (lp instanceof ViewGroup.MarginLayoutParams
                    && layoutParams instanceof ViewGroup.MarginLayoutParams) {

                if (hasFlag(FLAG_LAYOUT_PARAM_LEFT_MARGIN)) {
                    ((ViewGroup.MarginLayoutParams) lp).leftMargin = ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin;
                }

                if (hasFlag(FLAG_LAYOUT_PARAM_TOP_MARGIN)) {
                    ((ViewGroup.MarginLayoutParams) lp).topMargin = ((ViewGroup.MarginLayoutParams) layoutParams).topMargin;
                }

                if (hasFlag(FLAG_LAYOUT_PARAM_RIGHT_MARGIN)) {
                    ((ViewGroup.MarginLayoutParams) lp).rightMargin = ((ViewGroup.MarginLayoutParams) layoutParams).rightMargin;
                }

                if (hasFlag(FLAG_LAYOUT_PARAM_BOTTOM_MARGIN)) {
                    ((ViewGroup.MarginLayoutParams) lp).bottomMargin = ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin;
                }
            }
        }
    }
}
