// Stand-in for the maker's unserved com.youzan.scan library: the overlay of a camera scanner, a
// dimmed view with a clear, framed square in the middle where the code is to be held.
package com.youzan.scan;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class FinderView extends View {
    private static final int SHADE_COLOR = 0x99000000;
    private static final int FRAME_COLOR = 0xFF44BB55;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int offsetX;
    private int offsetY;

    public FinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Moves the square from the centre by x and y pixels. */
    public void setFinderOffset(int x, int y) {
        offsetX = x;
        offsetY = y;
        invalidate();
    }

    /** The square, two thirds of the shorter side, centred in the view (then moved by the offset). */
    public Rect getPreviewRect() {
        int side = Math.min(getWidth(), getHeight()) * 2 / 3;
        int left = (getWidth() - side) / 2 + offsetX;
        int top = (getHeight() - side) / 2 + offsetY;
        return new Rect(left, top, left + side, top + side);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect preview = getPreviewRect();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(SHADE_COLOR);
        canvas.drawRect(0, 0, getWidth(), preview.top, paint);
        canvas.drawRect(0, preview.bottom, getWidth(), getHeight(), paint);
        canvas.drawRect(0, preview.top, preview.left, preview.bottom, paint);
        canvas.drawRect(preview.right, preview.top, getWidth(), preview.bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(getResources().getDisplayMetrics().density * 2);
        paint.setColor(FRAME_COLOR);
        canvas.drawRect(preview, paint);
    }
}
