/*
 * Drop menu that draws a small triangle pointing at the center of an anchor view. showAtAnchor
 * records the anchor's screen position and size, pads the menu on the side where the triangle
 * goes, measures the menu and shows it directly above the anchor. getPath builds the triangle in
 * the menu's own coordinates on the first draw and caches it. A pooled Paint is borrowed and
 * returned around each draw.
 */
package com.youzan.mobile.zui.dropmenu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;

import java.util.Stack;

public class TriangleAutoAlignDropMenuView extends DropMenuView {

	private int[] anchorLocation = new int[2]; // location 表示 锚点 的起始坐标
	private int[] anchorSize = new int[2];  // size 表示 锚点 的 宽与高

	/**
	 * ALIGN_MODE_TOP puts the triangle at the bottom pointing down; any other value, including the
	 * initial 0, puts it at the top pointing up.
	 */
	private int alignMode;

	private int customTriangleHeight = 0;
	private int customTriangleWidth = 0;

	private int triangleColorRes = android.R.color.white;

	private Path path;

	private int indicatorOffset = 0;


	public TriangleAutoAlignDropMenuView(Context context) {
		super(context);
		resetAnchor();
	}

	private void resetAnchor() {
		anchorLocation[0] = 0;
		anchorLocation[1] = 0;
		anchorSize[0] = 0;
		anchorSize[1] = 0;
	}

	public void setIndicatorOffset(int indicatorOffset) {
		this.indicatorOffset = indicatorOffset;
	}

	protected void setTriangleColorRes(@ColorRes int colorRes) {
		triangleColorRes = colorRes;
	}

	protected void updateAnchor(View anchor) {
		anchor.getPaddingLeft();
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		anchorLocation[0] = location[0];
		anchorLocation[1] = location[1];
		anchorSize[0] = anchor.getMeasuredWidth();
		anchorSize[1] = anchor.getMeasuredHeight();
		switch (alignMode) {
			case ALIGN_MODE_TOP:
				setPadding(0, 0, 0, getTriangleHeight());
				break;
			default:
				setPadding(0, getTriangleHeight(), 0, 0);
				break;
		}
	}

	public void showBelowAnchor(Activity activity, View anchor) {
		showAtAnchor(activity, anchor, 0, 0);
	}

	public void showAtAnchor(Activity activity, View anchor, int xOffset, int yOffset) {
		alignMode = ALIGN_MODE_TOP;
		TriangleAutoAlignDropMenuView.this.updateAnchor(anchor);
		// Unspecified specs give the menu's natural size, which the offset below needs before the
		// popup is shown.
		this.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		// showAsDropDown starts at the anchor's bottom, so moving up by menu height plus anchor
		// height lands the menu's bottom on the anchor's top: a 300 px menu over a 100 px anchor
		// with yOffset 0 gets -400.
		super.showAnchored(activity, anchor, xOffset, -this.getMeasuredHeight() - anchor.getMeasuredHeight() + yOffset);
	}

	private static final int ALIGN_MODE_TOP = 1;

	@Override
	protected void dispatchDraw(Canvas canvas) {
		Log.d("TriangleAutoAlign", "dispatchDraw()");
		super.dispatchDraw(canvas);
		Paint paint = init();
		paint.setColor(ContextCompat.getColor(getContext(), triangleColorRes));
		setLayerType(View.LAYER_TYPE_SOFTWARE, paint);
		canvas.save();
		canvas.translate(0, getScrollY());
		canvas.drawPath(getPath(), paint);
		recyclePaint(paint);
		canvas.restore();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Log.d("TriangleAutoAlign", "onDraw()");
		Paint paint = init();
		paint.setColor(ContextCompat.getColor(getContext(), triangleColorRes));
		setLayerType(View.LAYER_TYPE_SOFTWARE, paint);
		canvas.save();
		canvas.translate(0, getScrollY());
		canvas.drawPath(getPath(), paint);
		canvas.restore();
		recyclePaint(paint);

	}


	private Path getPath() {
		// Built only on the first draw, from screen positions at that moment; later calls reuse
		// the same path.
		if (path == null) {
			path = new Path();
			int[] releativeDropViewLocation = new int[2];
			this.getLocationOnScreen(releativeDropViewLocation);

			int triangleHeight = getTriangleHeight();
			int triangleWidth = getTriangleWidth();

			int x;
			int y;

			if (alignMode == ALIGN_MODE_TOP) {

				// Anchor center in menu coordinates: an anchor at x 500 with width 100 and a menu
				// at x 400 give 150, and a 32 px wide triangle then starts at x 134.
				int centerX = (anchorLocation[0]
					+ anchorSize[0] / 2
					- releativeDropViewLocation[0]);

				x = centerX
					- triangleWidth / 2 + indicatorOffset;
				// The base lies triangleHeight plus 2 dp above the bottom and the apex 2 dp above
				// the bottom, so the tip points down at the anchor.
				y = this.getMeasuredHeight() - triangleHeight - dpToPx(2);
				Log.e("TriangleAutoAlign", String.format("getPath() x %s y %s,centerX %s", x, y, centerX));
				path.moveTo(x, y);
				path.lineTo(x + triangleWidth / 2, y + triangleHeight);
				path.lineTo(x + triangleWidth, y);
				path.lineTo(x, y);
			} else {
				int centerX = (anchorLocation[0]
					+ anchorSize[0] / 2
					- releativeDropViewLocation[0]);
				x = centerX
					- triangleWidth / 2 + indicatorOffset;
				// Mirror case: the base lies triangleHeight plus 2 dp below the top and the apex 2
				// dp below it, pointing up.
				y = triangleHeight + dpToPx(2);
				path.moveTo(x, y);
				path.lineTo(x + triangleWidth / 2, y - triangleHeight);
				path.lineTo(x + triangleWidth, y);
				path.lineTo(x, y);
			}
		}
		return path;
	}

	private int getTriangleHeight() {
		// Non-positive custom sizes fall back to 10 dp high and 16 dp wide.
		return customTriangleHeight > 0 ? customTriangleHeight : dpToPx(10);
	}

	private int getTriangleWidth() {
		return customTriangleWidth > 0 ? customTriangleWidth : dpToPx(16);
	}

	/**
	 * Static, so Paint objects are reused across every instance of this class.
	 */
	private static Stack<Paint> paintPool = new Stack<Paint>();

	@NonNull
	public Paint init() {
		Paint paint;
		try {
			// pop throws EmptyStackException on an empty pool, which is caught to create a new
			// Paint; reset then clears settings left from earlier use.
			paint = paintPool.pop();
		} catch (Exception e) {
			paint = new Paint();
		}
		paint.reset();
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setAntiAlias(true);
		paint.setSubpixelText(true);
		paint.setShader(null);
		paint.setHinting(Paint.HINTING_ON);
		paint.setDither(true);
		return paint;
	}

	public void recyclePaint(@NonNull Paint paint) {
		paintPool.push(paint);
	}

	private int dpToPx(int dp) {
		final float scale = getContext().getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}
}
