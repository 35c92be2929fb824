/*
 * Lays out children in wrapping lines: with orientation 0, rows fill left to right and wrap
 * downward; otherwise columns fill top to bottom and wrap rightward. onMeasure does all the
 * placement work, measuring each visible child, deciding line breaks and storing the child's
 * top-left corner in its LayoutParams. onLayout then only reads those stored positions, so it
 * relies on a preceding measure pass. Spacing comes from a child's LayoutParams when set,
 * otherwise from the layout-wide fields, and drawChild overlays spacing and line-break marks when
 * debugDraw is on.
 */
package com.youzan.mobile.zui.tagview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.youzan.mobile.zui.R;

public class FlowLayout extends ViewGroup {

    /**
     * Default spacings, used when a child's LayoutParams leave the matching spacing unset.
     */
    private int verticalSpacing;
    private int horizontalSpacing;
    /**
     * 0 lays children out in rows; any other value lays them out in columns.
     */
    private int orientation;
    private boolean debugDraw;

    protected FlowLayout() {
        super(null);
    }

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * All three generators return this class's LayoutParams, which onMeasure and onLayout cast to
     * without checking.
     */
    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return createDefaultLayoutParams();
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return createLayoutParams(attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(
        ViewGroup.LayoutParams p) {
        return createLayoutParams(p);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Available space excludes padding; under an UNSPECIFIED mode this size plays no part in
        // wrapping.
        int widthSize =
            MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight() - getPaddingLeft();
        int heightSize =
            MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Size and mode along the flow direction: width for rows, height for columns.
        int sizeDimension = orientation == 0 ? widthSize : heightSize;
        int modeDimension = orientation == 0 ? widthMode : heightMode;
        // lineThicknessWithSpacing includes the across-spacing and advances positionDimension to
        // the next line, while lineThickness excludes it and feeds the final size, so spacing
        // after the last line is not counted.
        int lineThicknessWithSpacing = 0;
        int lineThickness = 0;
        int lineLengthWithSpacing = 0;
        int positionDimension = 0;
        int controlMaxLength = 0;
        int controlMaxThickness = 0;

        int count = getChildCount();
        for (int i = 0; i < count; ++i) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                // Each child is measured against the parent's full specs minus padding,
                // independent of where it will sit on a line.
                child.measure(
                    getChildMeasureSpec(widthMeasureSpec,
                        getPaddingLeft() + getPaddingRight(), lp.width),
                    getChildMeasureSpec(heightMeasureSpec,
                        getPaddingTop() + getPaddingBottom(), lp.height));
                int childHorizontalSpacing = getHorizontalSpacing(lp);
                int childVerticalSpacing = getVerticalSpacing(lp);
                int childWidth = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight();
                // length runs along the orientation, thickness across it
                int childLength;
                int childThickness;
                int spacingLength;
                int spacingThickness;
                if (orientation == 0) {
                    childLength = childWidth;
                    childThickness = childHeight;
                    spacingLength = childHorizontalSpacing;
                    spacingThickness = childVerticalSpacing;
                } else {
                    childLength = childHeight;
                    childThickness = childWidth;
                    spacingLength = childVerticalSpacing;
                    spacingThickness = childHorizontalSpacing;
                }

                // lineLength is where this child's far edge falls; spacing is added after it, so
                // it only separates this child from the next.
                int lineLength = lineLengthWithSpacing + childLength;
                lineLengthWithSpacing = lineLength + spacingLength;
                // Wraps when the child asks for a new line or, under a bounded mode, when its far
                // edge passes the available length. Example with available 100, spacing 10 and
                // widths 40, 40, 40: the second child ends at 90 and stays, the third would end at
                // 140 and wraps. An oversized first child stays at offset 0, because the previous
                // line thickness is still 0.
                boolean newLine = lp.newLine
                    || modeDimension != MeasureSpec.UNSPECIFIED
                    && lineLength > sizeDimension;

                // New line: step past the previous line's thickness plus spacing, then restart the
                // running length with just this child.
                if (newLine) {
                    positionDimension += lineThicknessWithSpacing;
                    lineThicknessWithSpacing = childThickness + spacingThickness;
                    lineLengthWithSpacing = childLength + spacingLength;
                    lineLength = childLength;
                    lineThickness = childThickness;
                } else {
                    // Same line: the line is as thick as its thickest child.
                    lineThicknessWithSpacing = Math.max(lineThicknessWithSpacing,
                        childThickness + spacingThickness);
                    lineThickness = Math.max(lineThickness, childThickness);
                }

                int positionX;
                int positionY;
                if (orientation == 0) {
                    // lineLength minus childLength is the child's start along the line; in the
                    // example above the second child starts at 90 - 40 = 50 plus left padding.
                    positionX = getPaddingLeft() + lineLength - childLength;
                    positionY = getPaddingTop() + positionDimension;
                } else {
                    positionX = getPaddingLeft() + positionDimension;
                    positionY = getPaddingTop() + lineLength - childLength;
                }

                // Stored for onLayout, which places children only from these values.
                lp.setPosition(positionX, positionY);
                controlMaxLength = Math.max(controlMaxLength, lineLength);
                // Overwritten for each child, so after the loop it holds the last line's offset
                // plus its thickness, the total content thickness.
                controlMaxThickness = positionDimension + lineThickness;
            }
        }

        int length;
        int thickness;
        if (this.orientation == 0) {
            // Adds padding on both sides along and across the flow; resolveSize then fits these
            // totals to the parent's specs.
            length = this.getPaddingLeft() + this.getPaddingRight() + controlMaxLength;
            thickness =
                controlMaxThickness + this.getPaddingBottom() + this.getPaddingTop();
        } else {
            length = this.getPaddingBottom() + this.getPaddingTop() + controlMaxLength;
            thickness =
                controlMaxThickness + this.getPaddingLeft() + this.getPaddingRight();
        }

        // Length maps back to width for rows and to height for columns.
        if (this.orientation == 0) {
            this.setMeasuredDimension(resolveSize(length, widthMeasureSpec),
                resolveSize(thickness, heightMeasureSpec));
        } else {
            this.setMeasuredDimension(resolveSize(thickness, widthMeasureSpec),
                resolveSize(length, heightMeasureSpec));
        }

    }

    /**
     * A per-child spacing takes precedence over the layout-wide default when set.
     */
    private int getVerticalSpacing(LayoutParams params) {
        return params.hasVerticalSpacing() ? params.verticalSpacing : this.verticalSpacing;
    }

    private int getHorizontalSpacing(LayoutParams params) {
        return params.hasHorizontalSpacing() ? params.horizontalSpacing : this.horizontalSpacing;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Ignores the given bounds and uses the positions computed in onMeasure, relative to this
        // view.
        int count = this.getChildCount();

        for (int i = 0; i < count; ++i) {
            View child = this.getChildAt(i);
            LayoutParams params = (LayoutParams) child.getLayoutParams();
            child.layout(params.positionX, params.positionY,
                params.positionX + child.getMeasuredWidth(),
                params.positionY + child.getMeasuredHeight());
        }

    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // Marks are drawn after each child, so they appear on top of it.
        boolean more = super.drawChild(canvas, child, drawingTime);
        this.drawDebugMarks(canvas, child);
        return more;
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Returning false makes the framework convert foreign params through
        // generateLayoutParams(ViewGroup.LayoutParams).
        return p instanceof LayoutParams;
    }

    protected LayoutParams createDefaultLayoutParams() {
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT for both dimensions.
        return new LayoutParams(-2, -2);
    }

    public LayoutParams createLayoutParams(AttributeSet attrs) {
        return new LayoutParams(this.getContext(), attrs);
    }

    protected LayoutParams createLayoutParams(ViewGroup.LayoutParams p) {
        // Copies only width and height; spacings stay unset and newLine stays false.
        return new LayoutParams(p);
    }

    /**
     * When debugDraw is set, draws an arrow across each child's right-side spacing from mid-height
     * and one below its bottom spacing from mid-width. It uses the child's own spacing with one
     * paint when positive, otherwise the layout default with another. It also draws a short tick
     * on the start edge of children that force a new line.
     */
    private void drawDebugMarks(Canvas canvas, View child) {
        if (this.debugDraw) {
            Paint yellowEdge = this.createPaint(-256);
            Paint greenEdge = this.createPaint(-16711936);
            Paint redEdge = this.createPaint(-65536);
            LayoutParams params = (LayoutParams) child.getLayoutParams();
            float childLeft;
            float childRight;
            float childBot;
            if (params.horizontalSpacing > 0) {
                childLeft = (float) child.getRight();
                childRight = (float) child.getTop();
                childBot = childRight + (float) child.getHeight() / 2.0F;
                // Each arrow is three segments: the shaft plus two 4-pixel barbs meeting at its
                // tip.
                canvas.drawLine(childLeft, childBot,
                    childLeft + (float) params.horizontalSpacing, childBot, yellowEdge);
                canvas.drawLine(
                    childLeft + (float) params.horizontalSpacing - 4.0F,
                    childBot - 4.0F,
                    childLeft + (float) params.horizontalSpacing, childBot, yellowEdge);
                canvas.drawLine(
                    childLeft + (float) params.horizontalSpacing - 4.0F,
                    childBot + 4.0F,
                    childLeft + (float) params.horizontalSpacing, childBot, yellowEdge);
            } else if (this.horizontalSpacing > 0) {
                childLeft = (float) child.getRight();
                childRight = (float) child.getTop() + (float) child.getHeight() / 2.0F;
                canvas.drawLine(childLeft, childRight,
                    childLeft + (float) this.horizontalSpacing, childRight, greenEdge);
                canvas.drawLine(childLeft + (float) this.horizontalSpacing - 4.0F,
                    childRight - 4.0F,
                    childLeft + (float) this.horizontalSpacing, childRight, greenEdge);
                canvas.drawLine(childLeft + (float) this.horizontalSpacing - 4.0F,
                    childRight + 4.0F,
                    childLeft + (float) this.horizontalSpacing, childRight, greenEdge);
            }

            if (params.verticalSpacing > 0) {
                childLeft = (float) child.getLeft();
                childRight = childLeft + (float) child.getWidth() / 2.0F;
                childBot = (float) child.getBottom();
                canvas.drawLine(childRight, childBot, childRight,
                    childBot + (float) params.verticalSpacing, yellowEdge);
                canvas.drawLine(childRight - 4.0F,
                    childBot + (float) params.verticalSpacing - 4.0F, childRight,
                    childBot + (float) params.verticalSpacing, yellowEdge);
                canvas.drawLine(childRight + 4.0F,
                    childBot + (float) params.verticalSpacing - 4.0F, childRight,
                    childBot + (float) params.verticalSpacing, yellowEdge);
            } else if (this.verticalSpacing > 0) {
                childLeft = (float) child.getLeft()
                    + (float) child.getWidth() / 2.0F;
                childRight = (float) child.getBottom();
                canvas.drawLine(childLeft, childRight, childLeft,
                    childRight + (float) this.verticalSpacing, greenEdge);
                canvas.drawLine(childLeft - 4.0F,
                    childRight + (float) this.verticalSpacing - 4.0F, childLeft,
                    childRight + (float) this.verticalSpacing, greenEdge);
                canvas.drawLine(childLeft + 4.0F,
                    childRight + (float) this.verticalSpacing - 4.0F, childLeft,
                    childRight + (float) this.verticalSpacing, greenEdge);
            }

            // A 12-pixel tick across the edge where the new line starts: the left edge for rows,
            // the top edge for columns.
            if (params.newLine) {
                if (this.orientation == 0) {
                    childLeft = (float) child.getLeft();
                    childRight = (float) child.getTop();
                    childBot = childRight + (float) child.getHeight() / 2.0F;
                    canvas.drawLine(childLeft, childBot - 6.0F, childLeft, childBot + 6.0F,
                        redEdge);
                } else {
                    childLeft = (float) child.getLeft();
                    childRight = childLeft + (float) child.getWidth() / 2.0F;
                    childBot = (float) child.getTop();
                    canvas.drawLine(childRight - 6.0F, childBot, childRight + 6.0F,
                        childBot, redEdge);
                }
            }

        }
    }

    /**
     * Anti-aliased 2-pixel strokes in the given ARGB color.
     */
    private Paint createPaint(int color) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStrokeWidth(2.0F);
        return paint;
    }

    /**
     * Carries both the per-child options read from XML (spacings, newLine) and the position that
     * onMeasure writes for onLayout.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        /**
         * Sentinel for "no per-child spacing"; readAttributes uses it as the default, so absent
         * attributes stay unset.
         */
        private static int unsetValue = -1;
        private int positionX;
        private int positionY;
        private int horizontalSpacing = unsetValue;
        private int verticalSpacing = unsetValue;
        private boolean newLine = false;

        public LayoutParams(int viewWidth, int viewHeight) {
            super(viewWidth, viewHeight);
        }

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            readAttributes(context, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams originalLayoutParams) {
            super(originalLayoutParams);
        }

        public boolean hasHorizontalSpacing() {
            return this.horizontalSpacing != unsetValue;
        }

        public boolean hasVerticalSpacing() {
            return this.verticalSpacing != unsetValue;
        }

        public void setPosition(int l, int t) {
            this.positionX = l;
            this.positionY = t;
        }

        private void readAttributes(Context context, AttributeSet attrs) {
            // Reads the layout_horizontalSpacing, layout_verticalSpacing and layout_newLine child
            // attributes; the recycle in finally runs even if a read throws.
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout_LayoutParams);
            try {
                this.horizontalSpacing = array.getDimensionPixelSize(
                    R.styleable.FlowLayout_LayoutParams_layout_horizontalSpacing, unsetValue);
                this.verticalSpacing = array.getDimensionPixelSize(
                    R.styleable.FlowLayout_LayoutParams_layout_verticalSpacing, unsetValue);
                this.newLine = array
                    .getBoolean(R.styleable.FlowLayout_LayoutParams_layout_newLine, false);
            } finally {
                array.recycle();
            }

        }
    }
}
