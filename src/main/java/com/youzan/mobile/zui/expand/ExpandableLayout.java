/*
 * Show-and-hide panel in which a click on the button view calls toggle. toggle animates the expand
 * view's height either from 0 up to its measured height, or from its current height down to 0 and
 * then GONE. The expanded flag flips and the ExpandOnClickListener fires only on the last
 * animation frame. isAnimating blocks new toggles for animDuration ms on a timer, not until the
 * animation ends. setStatus jumps to either state without animation, and clicks do nothing until
 * setBtnView has been called.
 */
package com.youzan.mobile.zui.expand;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

import com.youzan.mobile.zui.R;

public class ExpandableLayout extends RelativeLayout {

    /**
     * The animation most recently built by expand or collapse; toggle and
     * setLayoutAnimationListener attach the stored listener to it.
     */
    private Animation animation;
    private Animation.AnimationListener layoutAnimationListener;
    /**
     * 按钮
     */
    private View btnView;
    /**
     * 扩展显示的view
     */
    private ViewGroup expandView;
    /**
     * 是否在执行动画。防止重复点击。
     */
    Boolean isAnimating = false;
    /**
     * 是否展开
     */
    private Boolean expanded = false;
    /**
     * 执行效果时长
     */
    private Integer animDuration = 200;
    /**
     * 是否可以展开
     */
    private boolean canExpand = true;
    private ExpandOnClickListener expandListener;

    public ExpandableLayout(Context context) {
        super(context);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public ExpandableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ZuiExpandableLayout);
        animDuration = a.getInt(R.styleable.ZuiExpandableLayout_zelAnimDuration, getContext().getResources().getInteger(android.R.integer.config_mediumAnimTime));
        a.recycle();
    }

    public void toggle() {
        // Ignored while canExpand is false or while an earlier toggle is still within its
        // duration.
        if (canExpand && !isAnimating) {
            if (expanded) {
                collapse(expandView);
            } else {
                expand(expandView);
            }
            // If expandView is null, no new animation is built, and this re-applies the listener
            // to the previous animation, if any.
            if (animation != null) {
                animation.setAnimationListener(layoutAnimationListener);
            }
            isAnimating = true;
            // The Handler uses the calling thread's looper and clears the flag after animDuration,
            // whether or not the animation has finished.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isAnimating = false;
                }
            }, animDuration);
        }
    }

    /**
     * 设置可显示布局
     *
     * @param expandView
     */
    public void setExpandView(ViewGroup expandView) {
        this.expandView = expandView;
    }

    /**
     * 设置按钮
     *
     * @param btnView
     */
    public void setBtnView(View btnView) {
        this.btnView = btnView;
        // btnView must not be null; each call replaces its click listener.
        this.btnView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    /**
     * 将高度缓慢变高
     *
     * @param view
     */
    private void expand(final View view) {
        if (expandView != null) {
            // The view is measured and made visible first, so the animation has a target height
            // and the view takes part in layout while it grows.
            view.measure(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            final int height = view.getMeasuredHeight();
            view.setVisibility(View.VISIBLE);
            animation = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    if (interpolatedTime == 1) {
                        expanded = true;
                        if (expandListener != null) {
                            expandListener.onExpandChanged(true);
                        }
                    }
                    // Example: a target of 300 at time 0.5 gives 150. The last frame sets
                    // WRAP_CONTENT so that later content changes can resize the view.
                    view.getLayoutParams().height = interpolatedTime == 1 ? LayoutParams.WRAP_CONTENT : (int) (height * interpolatedTime);
                    view.requestLayout();
                }

                @Override
                public boolean willChangeBounds() {
                    return true;
                }
            };
            animation.setDuration(animDuration);
            view.startAnimation(animation);
        }
    }

    /**
     * 将高度缓慢变低
     *
     * @param view
     */
    private void collapse(final View view) {
        if (expandView != null) {
            // Starts from the current measured height; for example, 300 at time 0.25 gives 300 -
            // 75 = 225.
            final int height = view.getMeasuredHeight();
            animation = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    if (1 == interpolatedTime) {
                        expanded = false;
                        // The last frame hides the view instead of setting its height to 0, so its
                        // layout height keeps the last intermediate value until expand sets it
                        // again.
                        view.setVisibility(View.GONE);
                        if (expandListener != null) {
                            expandListener.onExpandChanged(false);
                        }
                    } else {
                        view.getLayoutParams().height = height - (int) (height * interpolatedTime);
                        view.requestLayout();
                    }
                }

                @Override
                public boolean willChangeBounds() {
                    return true;
                }
            };
            animation.setDuration(animDuration);
            view.startAnimation(animation);
        }
    }

    public void setIsCanExpand(boolean canExpand) {
        this.canExpand = canExpand;
    }

    /**
     * Jumps straight to the given state with no animation and no listener call. New LayoutParams
     * replace the old ones, dropping any RelativeLayout rules or margins they had.
     */
    public void setStatus(boolean Status) {
        if (canExpand) {
            expanded = Status;
            if (null != expandView) {
                if (Status) {
                    expandView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                    expandView.setVisibility(View.VISIBLE);
                } else {
                    expandView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
                    expandView.setVisibility(View.GONE);
                }
                expandView.requestLayout();
            }
        }
    }

    public void setExpandOnClickListener(ExpandOnClickListener listener) {
        this.expandListener = listener;
    }

    /**
     * Does not call super, so ViewGroup's own layout-animation listener is not set; the listener
     * goes to the expand and collapse animations instead.
     */
    @Override
    public void setLayoutAnimationListener(Animation.AnimationListener animationListener) {
        // Kept for animations created by later toggles, and applied to the current one if any.
        this.layoutAnimationListener = animationListener;
        if (animation != null) {
            animation.setAnimationListener(animationListener);
        }
    }

    public interface ExpandOnClickListener {
        void onExpandChanged(boolean isExpand);
    }
}
