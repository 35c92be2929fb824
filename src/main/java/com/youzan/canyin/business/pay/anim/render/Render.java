/*
 * Draws one frame of the payment scan animation onto a supplied Canvas, reading every position,
 * size, alpha and colour from a ValueWorker so the picture follows its progress. setView and
 * setCanvas must be called before any draw method, since the view supplies width, height, density
 * and resources. All draw methods share one Paint, so colour, alpha, shader, text size and stroke
 * width set by one call carry into the next. The scan band position and the decoded pay logos
 * persist between frames.
 */
package com.youzan.canyin.business.pay.anim.render;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;

import com.youzan.canyin.business.pay.R;
import com.youzan.canyin.business.pay.anim.value.ValueWorker;

public class Render {
    private static final int accentColor = Color.parseColor("#44bb00");
    private static final int grayColor = Color.parseColor("#999999");
    private static final int lineColor = Color.rgb(153, 153, 153);
    private Canvas canvas;
    private String title;
    private String subtitle;
    private Bitmap icon;
    private String[] labels;
    private Paint paint;
    private ValueWorker worker;
    private Bitmap aliIcon;
    private Bitmap wxIcon;
    /**
     * Top of the scan band in view pixels; 0 means not yet placed, and it keeps its value across
     * frames.
     */
    private int scanY;
    private View view;

    private float density;

    public Render(ValueWorker worker) {
        this.paint = new Paint();
        this.worker = worker;
    }

    public void setView(View view) {
        this.view = view;
        density = view.getResources().getDisplayMetrics().density;
    }

    public void setCanvas(Canvas canvas) {
        this.canvas = canvas;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public void setLabels(String[] labels) {
        this.labels = labels;
    }

    /**
     * Fills the four strips around the full rect with the background colour, then covers the rect
     * itself with the scan colour, so the two can differ.
     */
    public void drawShade() {
        Rect rect = worker.getFullRect();
        paint.setColor(worker.getBackgroundColor());
        canvas.drawRect(0, 0, view.getWidth(), rect.top, paint);
        canvas.drawRect(0, rect.bottom, view.getWidth(), view.getHeight(), paint);
        canvas.drawRect(0, rect.top, rect.left, rect.bottom, paint);
        canvas.drawRect(rect.right, rect.top, view.getWidth(), rect.bottom, paint);

        paint.setColor(worker.getScanColor());
        canvas.drawRect(rect.left, rect.top, rect.right, rect.bottom, paint);
    }

    public void drawCorners() {
        Rect rect = worker.getFullRect();

        paint.setColor(accentColor);
        // setColor resets alpha to the accent's opaque value, so the corner alpha must be applied
        // after it.
        paint.setAlpha((int) worker.getCornerAlpha());
        float cornerSize = worker.getCornerSize();
        // Each corner is two bars 10 px thick, one horizontal and one vertical, each cornerSize
        // long, forming an L whose arms grow with progress.
        canvas.drawRect(rect.left, rect.top, rect.left + cornerSize, rect.top + 10, paint);
        canvas.drawRect(rect.left, rect.top, rect.left + 10, rect.top + cornerSize, paint);

        canvas.drawRect(rect.right - cornerSize, rect.top, rect.right, rect.top + 10, paint);
        canvas.drawRect(rect.right - 10, rect.top, rect.right, rect.top + cornerSize, paint);

        canvas.drawRect(rect.left, rect.bottom - 10, rect.left + cornerSize, rect.bottom, paint);
        canvas.drawRect(rect.left, rect.bottom - cornerSize, rect.left + 10, rect.bottom, paint);

        canvas.drawRect(rect.right - cornerSize, rect.bottom - 10, rect.right, rect.bottom, paint);
        canvas.drawRect(rect.right - 10, rect.bottom - cornerSize, rect.right, rect.bottom, paint);
    }

    public void drawScanLine() {
        Rect rect = worker.getFullRect();
        int height = 15;
        paint.setAlpha(255);
        // Starts or restarts the band at rect.top when it is unset or when the rect has moved
        // below it.
        if (scanY == 0 || scanY < rect.top) {
            scanY = rect.top;
        }
        scanY += 5;
        // Wraps once the band's bottom would pass rect.bottom; with top 100 and bottom 400 it
        // steps 105, 110 and so on, and resets to 100 on reaching 385.
        if (scanY >= (rect.bottom - height)) {
            scanY = rect.top;
        }
        // Vertical gradient that is transparent at both edges and accent in the middle, so the
        // oval fades out toward its top and bottom.
        LinearGradient lg = new LinearGradient(
                rect.left, scanY,
                rect.left, scanY + height,
                new int[]{0x00000000, accentColor, 0x00000000},
                new float[]{0.1f, 0.5f, 0.9f},
                Shader.TileMode.CLAMP);
        paint.setShader(lg);
        RectF r = new RectF(
                rect.left + 10, scanY,
                rect.right - 10, scanY + height);
        canvas.drawOval(r, paint);
        // Clears the shader so later draws with the shared Paint use plain colours again.
        paint.setShader(null);
    }

    public void drawTitle() {
        if (!TextUtils.isEmpty(title)) {
            paint.setColor(worker.getTextColor());
            paint.setTextSize(16 * density);
            paint.setTypeface(Typeface.create("System", Typeface.NORMAL));
            float width = paint.measureText(title);
            // Centres the text horizontally: x is half the space left after its measured width,
            // and y is the baseline from the worker.
            canvas.drawText(title, (view.getWidth() - width) / 2, worker.getTitleY(), paint);
        }
    }

    public void drawSubtitle() {
        if (!TextUtils.isEmpty(subtitle)) {
            paint.setColor(worker.getTextColor());
            paint.setTextSize(30 * density);
            paint.setTypeface(Typeface.create("System", Typeface.NORMAL));
            float width = paint.measureText(subtitle);
            canvas.drawText(subtitle, (view.getWidth() - width) / 2, worker.getSubtitleY(), paint);
        }
    }

    public void drawIcon() {
        if (icon != null) {
            Rect rect = worker.getMiniRect();
            paint.setColor(Color.WHITE);
            // White square under the icon; the icon is inset 2 px per side, so a 2 px white frame
            // shows around it.
            canvas.drawRect(worker.getMiniRect(), paint);
            canvas.drawBitmap(icon, null, new Rect(rect.left + 2, rect.top + 2, rect.right - 2, rect.bottom - 2), paint);
        }
    }

    public void drawPayLogos() {
        // Only alpha is set here; drawBitmap applies the paint's alpha to the bitmap.
        paint.setAlpha((int) worker.getIconAlpha());
        Rect[] rects = worker.getIconRects();
        Resources res = view.getResources();
        // Logos are decoded once on first use and kept for later frames.
        if (wxIcon == null) {
            wxIcon = BitmapFactory.decodeResource(res, R.drawable.ic_wx_pay);
        }
        canvas.drawBitmap(wxIcon, null, rects[0], paint);
        if (aliIcon == null) {
            aliIcon = BitmapFactory.decodeResource(res, R.drawable.ic_ali);
        }
        canvas.drawBitmap(aliIcon, null, rects[1], paint);
    }

    public void drawLines() {
        paint.setColor(lineColor);
        paint.setAlpha((int) worker.getIconAlpha());
        // Stroke width 5 stays on the shared Paint after this call.
        paint.setStrokeWidth(5f);
        float[][] coords = worker.getLineCoords();
        canvas.drawLine(coords[0][0], coords[0][1], coords[0][2], coords[0][3], paint);
        canvas.drawLine(coords[1][0], coords[1][1], coords[1][2], coords[1][3], paint);
    }

    public void drawLabel() {
        if (labels != null && labels.length > 1) {
            // Needs at least two labels; above half progress it shows the first, otherwise the
            // second.
            String label = worker.getProgress() > 0.5 ? labels[0] : labels[1];
            if (!TextUtils.isEmpty(label)) {
                paint.setColor(grayColor);
                paint.setTextSize(16 * density);
                paint.setAlpha((int) worker.getIconAlpha());
                paint.setTypeface(Typeface.create("System", Typeface.NORMAL));
                float width = paint.measureText(label);
                canvas.drawText(label, (view.getWidth() - width) / 2, worker.getLabelY(), paint);
            }
        }
    }
}
