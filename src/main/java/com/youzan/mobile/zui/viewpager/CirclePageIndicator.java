/*
 * Follows a ViewPager as its page-change listener: onPageSelected stores the page and redraws, and
 * every event is passed on to the one optional listener. onMeasure and onDraw both read the page
 * count from the pager's adapter and place dots four radii apart, so the measured width and the
 * drawing agree.
 */
package com.youzan.mobile.zui.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.youzan.mobile.zui.R;

/**
 * A row of dots, one per page of a ViewPager, the current page's dot filled in the accent colour.
 * Page changes are passed on to the listener set here.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int currentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 3 * getResources().getDisplayMetrics().density;
        pagePaint.setColor(ContextCompat.getColor(context, R.color.zui_indicator_page));
        currentPaint.setColor(ContextCompat.getColor(context, R.color.zui_indicator_current));
    }

    public void setViewPager(ViewPager viewPager, int initialPosition) {
        if (this.viewPager != null) {
            // Detaching from the previous pager stops its page changes from still moving the
            // filled dot.
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        viewPager.setCurrentItem(initialPosition);
        // The page is set directly here rather than waiting for a selection callback from
        // setCurrentItem.
        currentPage = initialPosition;
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    private int getPageCount() {
        // No pager or no adapter counts as zero pages, so nothing is drawn and the width is just
        // the padding plus 1.
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Dots are 2r wide with centres 4r apart, so n dots span (4n - 2)r; 3 dots at r = 6 px
        // span 60 px, plus padding and 1 px for the int truncation.
        int width = (int) (getPaddingLeft() + getPaddingRight() + Math.max(0, getPageCount() * 4 - 2) * radius) + 1;
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius) + 1;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        float spacing = 4 * radius;
        // left is the first dot's centre: with width 61, 3 dots and a 24 px pitch, it is 6.5,
        // giving centres at 6.5, 30.5 and 54.5.
        float left = (getWidth() - (count - 1) * spacing) / 2;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * spacing, y, radius, i == currentPage ? currentPaint : pagePaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Scroll events only pass through; the filled dot moves when a page is selected, not while
        // dragging.
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
