/*
 * A pull-to-refresh container that slides its content child down when the user drags past the top
 * of a child that cannot scroll further up. onInterceptTouchEvent decides when a drag begins, and
 * onTouchEvent turns finger travel into a content offset and a progress value for a
 * MaterialDrawable. That drawable sits in an overlay FrameLayout built by initViews. Releasing
 * past the drag distance runs an animation to the refresh offset and then notifies the listener; a
 * short release or setRefreshing(false) animates back to the top. currentOffset mirrors the
 * content view's top after every move and is the state these paths share.
 */
package com.youzan.mobile.zui.refresh;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.Dimension;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class MaterialRefreshLayout extends ViewGroup {


    /**
     * Read each time startRefreshAnimation runs, so a new value applies to the next animation.
     */
    public int refreshDuration;
    /**
     * Set by the constructor to 1.5 times the system medium animation time; for example, a medium
     * time of 400 gives 600.
     */
    public int resetDuration;

    /**
     * Floor in pixels for the drawable's draw top, so the spinner stays at least 10 dp down even
     * when the content is at or near offset 0.
     */
    private static final int MIN_DRAW_TOP = dpToPx(10);
    /**
     * Moves the content linearly, in interpolated time, from startOffset to finalOffset. It turns
     * the target absolute top into a delta because moveContentBy is relative; for example, start
     * 40, final 300 and time 0.5 give a target of 170.
     */
    private final Animation animateToRefresh = new Animation() {
        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            int finalTop = MaterialRefreshLayout.this.finalOffset - MaterialRefreshLayout.this.startOffset;
            int targetTop = MaterialRefreshLayout.this.startOffset + ((int) (finalTop * interpolatedTime));
            int offset = targetTop - MaterialRefreshLayout.this.contentView.getTop();
            moveContentBy(offset, false);
        }
    };
    /**
     * Delegates to applyAnimatedOffset, so the content offset and the drawable progress shrink
     * together.
     */
    private final Animation animateToStart = new Animation() {
        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            applyAnimatedOffset(interpolatedTime);
        }
    };
    /**
     * Id of the pointer whose Y drives the drag; -1 means no active pointer and is set on up or
     * cancel.
     */
    private int activePointerId;
    private View contentView;
    /**
     * Becomes true after the first layout, so top padding is added only once and later layouts
     * keep the dragged offset.
     */
    private boolean contentLaidOut;
    /**
     * True once a synthetic DOWN has been sent to the content during a drag while refreshing, so
     * later moves go straight to the child.
     */
    private boolean childTouchStarted;
    /**
     * Always re-read from contentView.getTop() after a move or an animation end, never computed on
     * its own.
     */
    private int currentOffset;
    private final Interpolator decelerateInterpolator;
    /**
     * Pixel threshold that a release must pass to start a refresh; it also caps the offset while
     * dragging during a refresh.
     */
    private int dragDistance;
    /**
     * Offset the content rests at while refreshing; setDragDistance makes it equal to
     * dragDistance.
     */
    private int finalOffset;
    @Nullable
    private View headerView;
    private float initialMotionY;
    /**
     * Offset at the start of the gesture, so a drag during a refresh continues from where the
     * content already sits.
     */
    private int initialOffset;
    private boolean isDragging;
    private FrameLayout progressContainer;
    /**
     * Progress in 0..1 from the last drag, used to fade the arc during the reset animation.
     */
    private float progress;
    private ImageView progressView;
    private boolean refreshing;
    private OnRefreshListener refreshListener;

    /**
     * True only for a user release through updateRefreshing; setRefreshing passes false, so
     * programmatic refreshes never call the listener.
     */
    private boolean shouldNotify;
    /**
     * Offset captured when an animation starts; both animations interpolate away from it.
     */
    private int startOffset;
    private final int touchSlop;

    private final MaterialDrawable progressDrawable;

    // Passing true hides the header, false shows it.
    private void setHeaderVisible(boolean visible) {
        if (this.headerView != null) {
            if (visible) {
                if (this.headerView.getVisibility() == View.VISIBLE) {
                    this.headerView.setVisibility(View.INVISIBLE);
                }
            } else if (this.headerView.getVisibility() != View.VISIBLE) {
                this.headerView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * When the refresh animation ends and refreshing is still set, the spinner starts and the
     * listener may be told. If refreshing was cleared during the animation, it stops and runs the
     * reset instead.
     */
    private Animation.AnimationListener refreshAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            // False makes the progress view visible, following the inverted meaning of
            // setProgressVisible.
            setProgressVisible(false);
            progressContainer.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (MaterialRefreshLayout.this.refreshing) {
                MaterialRefreshLayout.this.progressDrawable.start();
                if (MaterialRefreshLayout.this.shouldNotify && MaterialRefreshLayout.this.refreshListener != null) {
                    MaterialRefreshLayout.this.refreshListener.onRefresh();
                }
            } else {
                MaterialRefreshLayout.this.progressDrawable.stop();
                setProgressVisible(true);
                MaterialRefreshLayout.this.startResetAnimation();
            }
            // Resynchronizes the offset after the animation's last frame.
            MaterialRefreshLayout.this.currentOffset = MaterialRefreshLayout.this.contentView.getTop();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };
    /**
     * Stops the spinner as the reset begins and, once the content is back, hides the progress and
     * header views (true hides them).
     */
    private Animation.AnimationListener resetAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            MaterialRefreshLayout.this.progressDrawable.stop();
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            setProgressVisible(true);
            setHeaderVisible(true);
            MaterialRefreshLayout.this.currentOffset = MaterialRefreshLayout.this.contentView.getTop();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    public MaterialRefreshLayout(Context context) {
        this(context, null);
    }

    /**
     * Sets up the default colors, a 100 dp drag distance and the animation durations;
     * setWillNotDraw(false) lets this ViewGroup run its own drawing.
     */
    public MaterialRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        decelerateInterpolator = new DecelerateInterpolator(2.0f);
        ViewConfiguration config = ViewConfiguration.get(context);

        progressDrawable = new MaterialDrawable(getContext(), this);

        touchSlop = config.getScaledTouchSlop();
        int mediumAnimationDuration = getResources().getInteger(android.R.integer.config_mediumAnimTime);
        resetDuration = (int) (mediumAnimationDuration * 1.5d);
        refreshDuration = mediumAnimationDuration;

        progressDrawable.setColorSchemeColors(Color.rgb(201, 52, 55), Color.rgb(55, 91, 241), Color.rgb(247, 210, 62), Color.rgb(52, 163, 80));
        setDragDistance(100);
        setWillNotDraw(false);
        // A no-op at this point, because refreshing already starts as false and setRefreshing only
        // acts on a change.
        setRefreshing(false);
        ViewCompat.setChildrenDrawingOrderEnabled(this, true);
    }




    /**
     * Builds the overlay container with the progress view and, when present, the header. It adds
     * the container as the last child and brings it to the front so it draws over the content.
     * Both views end hidden.
     */
    private void initViews() {
        this.progressView = new ImageView(getContext());
        this.progressView.setImageDrawable(this.progressDrawable);
        FrameLayout.LayoutParams progressParam = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        progressParam.gravity = Gravity.CENTER_HORIZONTAL;

        progressContainer = new FrameLayout(getContext());
        progressContainer.addView(this.progressView, 0, progressParam);

        // A view with a parent cannot be added to another ViewGroup, so the header inflated as a
        // direct child is first removed from this layout.
        if (headerView != null) {
            //detach from its parent
            if (headerView.getParent() != null) {
                ViewParent parent = headerView.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup)parent).removeView(headerView);
                }
            }
            FrameLayout.LayoutParams headerParam = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            headerParam.gravity = Gravity.CENTER_HORIZONTAL;
            this.progressContainer.addView(headerView, headerParam);
        }
        addView(progressContainer);
        progressContainer.bringToFront();
        setProgressVisible(true);
        setHeaderVisible(true);
    }

    /**
     * With two XML children the first is the header and the second the content. initViews must run
     * after this choice because it adds the container as another child.
     */
    @Override
    protected void onFinishInflate() {
        int children = getChildCount();
        if (children == 1) {
            this.contentView = getChildAt(0);
        } else if (children == 2) {
            this.headerView = getChildAt(0);
            this.contentView = getChildAt(1);
        } else {
            throw new IllegalStateException("MaterialRefreshLayout can only contains 1 or 2 children");
        }
        initViews();
        super.onFinishInflate();
    }

    // Passing true hides the progress view, false shows it.
    private void setProgressVisible(boolean visible) {
        if (visible) {
            if (this.progressView.getVisibility() == View.VISIBLE) {
                this.progressView.setVisibility(View.INVISIBLE);
            }
        } else if (this.progressView.getVisibility() != View.VISIBLE) {
            this.progressView.setVisibility(View.VISIBLE);
        }
    }

    public void setColorSchemeColors(@ColorInt int... colorSchemeResources) {
        this.progressDrawable.setColorSchemeColors(colorSchemeResources);
    }

    /**
     * Resolves each resource id to a color through ContextCompat and delegates to
     * setColorSchemeColors.
     */
    public void setColorSchemeResources(@ColorRes int... colorResIds) {
        Context context = getContext();
        int[] colorRes = new int[colorResIds.length];
        for (int i = 0; i < colorResIds.length; i++) {
            colorRes[i] = ContextCompat.getColor(context, colorResIds[i]);
        }
        setColorSchemeColors(colorRes);
    }

    /**
     * Takes dp and sets both the trigger threshold and the rest offset; for example, 100 dp at
     * density 2 gives 200 px for both.
     */
    public void setDragDistance(@Dimension int distance) {
        this.dragDistance = dpToPx(distance);
        this.finalOffset = this.dragDistance;
    }

    public int getFinalOffset() {
        return this.finalOffset;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ensureContentView();
        if (this.contentView != null) {
            // The content and the overlay are both measured exactly to this view's size minus
            // padding.
            int width = MeasureSpec.makeMeasureSpec(((getMeasuredWidth() - getPaddingRight()) - getPaddingLeft()), MeasureSpec.EXACTLY);
            int height = MeasureSpec.makeMeasureSpec(((getMeasuredHeight() - getPaddingTop()) - getPaddingBottom()), MeasureSpec.EXACTLY);
            this.contentView.measure(width, height);
            progressContainer.measure(width, height);
        }
    }

    /**
     * Picks the first child other than progressContainer when no content view has been chosen yet.
     */
    private void ensureContentView() {
        if (this.contentView == null && getChildCount() > 0) {
            for (int i = 0; i < getChildCount(); i++) {
                View view = getChildAt(i);
                if (view != this.progressContainer) {
                    this.contentView = view;
                    return;
                }
            }
        }
    }

    /**
     * Only looks at events when the layout is enabled and either the child is scrolled to its top
     * or a refresh is running. Action codes are the MotionEvent constants: 0 down, 2 move, 1 up, 3
     * cancel, 6 pointer up.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = false;
        if (isEnabled() && (!canChildScrollUp() || this.refreshing)) {
            switch (MotionEventCompat.getActionMasked(ev)) {
                case 0:
                    if (!this.refreshing) {
                        // A zero move only re-reads currentOffset from the content's top.
                        moveContentBy(0, true);
                    }
                    this.activePointerId = MotionEventCompat.getPointerId(ev, 0);
                    this.isDragging = false;
                    float initialMotionY = getPointerY(ev, this.activePointerId);
                    // -1 is the sentinel getPointerY returns when the pointer id is not in the
                    // event.
                    if (initialMotionY == -1.0f) {
                        return false;
                    }
                    this.initialMotionY = initialMotionY;
                    this.initialOffset = this.currentOffset;
                    this.childTouchStarted = false;
                    this.progress = 0.0f;
                    break;
                case 2:
                    if (this.activePointerId != -1) {
                        float y = getPointerY(ev, this.activePointerId);
                        if (y == -1.0f) {
                            return false;
                        }
                        float yDiff = y - this.initialMotionY;
                        // While refreshing, any downward move is intercepted, and so is an upward
                        // move while the content is still offset. An upward move at offset 0 goes
                        // to the child so its list can scroll.
                        if (this.refreshing) {
                            if (!(yDiff < 0.0f) || this.currentOffset > 0) {
                                intercept = true;
                            }
                            this.isDragging = intercept;
                        } else if (yDiff > ((float) this.touchSlop) && !this.isDragging) {
                            this.isDragging = true;
                        }
                    } else {
                        return false;
                    }
                    break;
                case MotionEventCompat.ACTION_POINTER_UP /*6*/:
                    onSecondaryPointerUp(ev);
                    break;
                case 1:
                case 3:
                    this.isDragging = false;
                    this.activePointerId = -1;
                    break;
            }
            if (this.isDragging) {
                intercept = true;
            }
            return intercept;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = true;
        // Events outside a drag go to the default ViewGroup handling.
        if (!this.isDragging) {
            return super.onTouchEvent(ev);
        }
        switch (MotionEventCompat.getActionMasked(ev)) {
            case 0:
                break;
            case 2:
                int pointerIndex = MotionEventCompat.findPointerIndex(ev, this.activePointerId);
                if (pointerIndex >= 0) {
                    float y = MotionEventCompat.getY(ev, pointerIndex);
                    float yDiff = y - this.initialMotionY;
                    int offset = -1;
                    // While refreshing, the target is the start offset plus finger travel. If the
                    // child can scroll up, the gesture is re-anchored and passed to the child,
                    // with a synthetic DOWN sent before the first forwarded move.
                    if (this.refreshing) {
                        int targetOffset = (int) (((float) this.initialOffset) + yDiff);
                        if (canChildScrollUp()) {
                            this.initialMotionY = y;
                            this.initialOffset = 0;
                            if (this.childTouchStarted) {
                                this.contentView.dispatchTouchEvent(ev);
                            } else {
                                this.childTouchStarted = true;
                                MotionEvent obtain = MotionEvent.obtain(ev);
                                obtain.setAction(0);
                                this.contentView.dispatchTouchEvent(obtain);
                            }
                        } else if (targetOffset < 0) {
                            offset = 0;
                            if (this.childTouchStarted) {
                                this.contentView.dispatchTouchEvent(ev);
                            } else {
                                this.childTouchStarted = true;
                                MotionEvent obtain2 = MotionEvent.obtain(ev);
                                obtain2.setAction(0);
                                this.contentView.dispatchTouchEvent(obtain2);
                            }
                        } else if (targetOffset > this.dragDistance) {
                            offset = this.dragDistance;
                        } else if (this.childTouchStarted) {
                            MotionEvent obtain3 = MotionEvent.obtain(ev);
                            obtain3.setAction(3);
                            this.childTouchStarted = false;
                            this.contentView.dispatchTouchEvent(obtain3);
                            offset = targetOffset;
                        } else {
                            offset = targetOffset;
                        }
                    } else {
                        // Finger travel is halved for resistance, and upward travel returns false.
                        // Past dragDistance, the extra distance (capped at twice finalOffset) adds
                        // a quadratic tension term. For example, with both distances 200 and yDiff
                        // 600: distance 300, extra 100, tension 0.5, 0.125 minus 0.015625 gives
                        // 0.109375, and the offset is 87.5 plus 200, truncated to 287.
                        float distance = yDiff * 0.5f;
                        float scrollPercent = distance / this.dragDistance;
                        if (scrollPercent < 0.0f) {
                            return false;
                        }
                        this.progress = Math.min(1.0f, Math.abs(scrollPercent));
                        float extraMos = Math.abs(distance) - ((float) this.dragDistance);
                        float slingshotDist = (float) this.finalOffset;
                        float tensionSlingshotPercent = Math.max(0.0f, Math.min(extraMos, slingshotDist * 2.0f) / slingshotDist);
                        float tensionPercent = (float) ((tensionSlingshotPercent / 4.0f) - Math.pow((double) (tensionSlingshotPercent / 4.0f), 2.0d));
                        offset = (int) (tensionPercent * 2.0f * slingshotDist * 2.0f + slingshotDist * this.progress);
                        setProgressVisible(false);
                        // The arc is only updated below the threshold, so past it the arc keeps
                        // its last value.
                        if (distance < ((float) this.dragDistance)) {
                            this.progressDrawable.setProgress(this.progress);
                        }
                        // setHeaderVisible(false) shows the header once the threshold is reached;
                        // below it the header is hidden.
                        if (this.progress >= 1.0f) {
                            setHeaderVisible(false);
                        } else {
                            setHeaderVisible(true);
                        }
                    }
                    // moveContentBy is relative, so the absolute offset is turned into a delta.
                    moveContentBy(offset - this.currentOffset, true);
                    break;
                } else {
                    return false;
                }
            case 5:
                // The newly pressed pointer becomes the one that drives the drag.
                this.activePointerId = MotionEventCompat.getPointerId(ev, MotionEventCompat.getActionIndex(ev));
                break;
            case MotionEventCompat.ACTION_POINTER_UP /*6*/:
                onSecondaryPointerUp(ev);
                break;
            case 1:
            case 3:
                // Hides the header on every release.
                setHeaderVisible(true);
                if (this.activePointerId == -1) {
                    return false;
                }
                // During a refresh a release only finishes any gesture forwarded to the child; the
                // content stays where it is.
                if (this.refreshing) {
                    if (this.childTouchStarted) {
                        this.contentView.dispatchTouchEvent(ev);
                        this.childTouchStarted = false;
                    }
                    return false;
                }
                // Same halving as during the drag, so a release triggers only when the drawn
                // distance passed dragDistance.
                float overScrollTop = (MotionEventCompat.getY(ev, MotionEventCompat.findPointerIndex(ev, this.activePointerId)) - this.initialMotionY) * 0.5f;
                this.isDragging = false;
                if (overScrollTop > ((float) this.dragDistance)) {
                    updateRefreshing(true, true);
                } else {
                    this.refreshing = false;
                    startResetAnimation();
                }
                this.activePointerId = -1;
                return false;
            default:
                break;
        }
        return handled;
    }

    /**
     * The animation is attached to progressView only so the framework calls applyTransformation
     * each frame; the transformation itself moves the content.
     */
    private void startResetAnimation() {
        this.startOffset = this.currentOffset;
        this.animateToStart.reset();
        this.animateToStart.setDuration(this.resetDuration);
        this.animateToStart.setInterpolator(this.decelerateInterpolator);
        this.animateToStart.setAnimationListener(this.resetAnimationListener);
        this.progressView.clearAnimation();
        this.progressView.startAnimation(this.animateToStart);
    }

    private void startRefreshAnimation() {
        this.startOffset = this.currentOffset;
        this.animateToRefresh.reset();
        this.animateToRefresh.setDuration(this.refreshDuration);
        this.animateToRefresh.setInterpolator(this.decelerateInterpolator);
        this.animateToRefresh.setAnimationListener(this.refreshAnimationListener);
        this.progressView.clearAnimation();
        this.progressView.startAnimation(this.animateToRefresh);
    }

    /**
     * The target top is startOffset times (1 - t); for example, start 200 at t 0.25 gives 150. The
     * arc fades from the last drag progress at the same rate.
     */
    private void applyAnimatedOffset(float applyTime) {
        moveContentBy((this.startOffset - ((int) (this.startOffset * applyTime))) - this.contentView.getTop(), false);
        this.progressDrawable.setProgress(this.progress * (1.0f - applyTime));
    }

    /**
     * Programmatic entry point; it never notifies the listener.
     */
    public void setRefreshing(boolean isRefreshing) {
        if (this.refreshing != isRefreshing) {
            updateRefreshing(isRefreshing, false);
        }
    }

    /**
     * Does nothing when the state is unchanged. When starting a refresh it first sets a full arc,
     * so the spinner shows complete while the content moves to finalOffset.
     */
    private void updateRefreshing(boolean isRefreshing, final boolean notify) {
        if (this.refreshing != isRefreshing) {
            this.shouldNotify = notify;
            ensureContentView();
            this.refreshing = isRefreshing;
            if (this.refreshing) {
                this.progressDrawable.setProgress(1.0f);
                startRefreshAnimation();
                return;
            }
            startResetAnimation();
        }
    }

    /**
     * If the lifted pointer was the active one, the other of indexes 0 and 1 takes over.
     */
    private void onSecondaryPointerUp(MotionEvent ev) {
        int pointerIndex = MotionEventCompat.getActionIndex(ev);
        if (MotionEventCompat.getPointerId(ev, pointerIndex) == this.activePointerId) {
            int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            this.activePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
        }
    }

    private float getPointerY(MotionEvent event, int pointerId) {
        int pointerIndex = MotionEventCompat.findPointerIndex(event, pointerId);
        if (pointerIndex < 0) {
            return -1.0f;
        }
        return MotionEventCompat.getY(event, pointerIndex);
    }

    /**
     * The drawable's top follows half the content offset, with MIN_DRAW_TOP as a floor; for
     * example, offset 300 draws at 150, while offset 10 gives 5, which is raised to the floor. An
     * explicit invalidate is only issued below API 11.
     */
    private void moveContentBy(int by, boolean requiresUpdate) {
        this.contentView.offsetTopAndBottom(by);
        this.currentOffset = this.contentView.getTop();
        int drawTop = this.currentOffset >> 1;
        if (drawTop < MIN_DRAW_TOP) {
            drawTop = MIN_DRAW_TOP;
        }
        this.progressDrawable.setDrawTop(drawTop);
        if (requiresUpdate && Build.VERSION.SDK_INT < 11) {
            invalidate();
        }
    }

    /**
     * From API 14 this asks the view whether it can scroll up. Below that, a list counts as
     * scrollable when its first visible item is not position 0 or the first child sits above the
     * top padding; any other view checks scrollY.
     */
    @TargetApi(14)
    private boolean canChildScrollUp() {
        if (Build.VERSION.SDK_INT < 14) {
            if (!(this.contentView instanceof AbsListView)) {
                return this.contentView.getScrollY() > 0;
            } else {
                AbsListView absListView = (AbsListView) this.contentView;
                if (absListView.getChildCount() <= 0) {
                    return false;
                }
                if (absListView.getFirstVisiblePosition() > 0
                        || absListView.getChildAt(0).getTop() < absListView.getPaddingTop()) {
                    return true;
                }
                return false;
            }
        } else {
            return ViewCompat.canScrollVertically(this.contentView, -1);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        ensureContentView();
        if (this.contentView != null) {
            int height = getMeasuredHeight();
            int width = getMeasuredWidth();
            int paddingLeft = getPaddingLeft();
            int paddingTop = getPaddingTop();
            int paddingRight = getPaddingRight();
            int paddingBottom = getPaddingBottom();
            // The content keeps its current top, so a drag or animation offset survives relayout;
            // the top padding is added only on the first layout.
            int contentTop = this.contentView.getTop() + (this.contentLaidOut ? 0 : paddingTop);
            this.contentLaidOut = true;
            this.contentView.layout(paddingLeft, contentTop, (paddingLeft + width) - paddingRight, contentTop + (height - paddingTop - paddingBottom));
            // The overlay stays fixed at the padded top whatever the content offset is.
            progressContainer.layout(paddingLeft, paddingTop, (paddingLeft + width) - paddingRight, (paddingTop + height) - paddingBottom);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * The result is truncated; for example, 100 dp at density 2.625 gives 262.5, which becomes
     * 262.
     */
    private static int dpToPx(int dp) {
        // It uses system metrics, so it can run in a static initializer without a Context.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    /**
     * Called when the refresh animation ends after a user release that passed the drag distance.
     */
    public interface OnRefreshListener {
        void onRefresh();
    }
}
