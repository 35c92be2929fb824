/*
 * Computes every animated geometry and colour from one progress value, normally 0 to 1, with
 * values beyond that range handled separately in the colour methods. At 0 the mini rect matches
 * bounds and the full rect collapses to a zero-size rect at x = width/2, y = 0. At 1 the mini rect
 * becomes a 50dp square near the parent's bottom and the full rect a large square frame. Layout
 * methods switch between mini and full rect at 0.5, where icon alpha (also used for text) is 0.
 * setView and setBounds must come first.
 */
package com.youzan.canyin.business.pay.anim.value;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

public class ValueWorker {
    /**
     * Starts at 1, where the full rect is at its largest.
     */
    private float progress = 1;
    private Rect bounds;
    private View view;
    private float density;

    public void setView(View view) {
        this.view = view;
        density = view.getResources().getDisplayMetrics().density;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public float getProgress() {
        return progress;
    }

    public void setBounds(Rect bounds) {
        this.bounds = bounds;
    }

    public Rect getBounds() {
        return bounds;
    }

    public float getCornerSize() {
        // Corner arm length grows linearly: 15dp at progress 1, 7.5dp at 0.5.
        return 15 * progress * density;
    }

    public Rect getMiniRect() {
        Rect rect = getDefaultRect();
        // Each edge moves linearly from bounds at 0 to the default rect at 1; the bottom is
        // derived as top plus width, keeping the rect square.
        int left = (int) ((rect.left - bounds.left) * progress + bounds.left);
        int top = (int) ((rect.top - bounds.top) * progress + bounds.top);
        int right = (int) ((rect.right - bounds.right) * progress + bounds.right);
        return new Rect(left, top, right, right - left + top);
    }

    public Rect getFullRect() {
        // Left and right are interpolated around the view's horizontal centre; for a view at x 0,
        // width 1000, density 2, progress 1 gives left 150 and right 850, and 0.5 gives 325 and
        // 675. Bottom is top plus width, so the rect is square.
        int left = (int) ((view.getLeft() + 25 * density + view.getWidth() / 10 - view.getWidth() / 2) * progress) + view.getWidth() / 2;
        // Top moves from 0 to 70dp above bounds.top as progress goes to 1.
        int top = (int) ((bounds.top - 70 * density) * progress);
        int right = (int) ((view.getRight() - 25 * density - view.getWidth() / 10 - view.getWidth() / 2) * progress + view.getWidth() / 2);
        return new Rect(left, top, right, right - left + top);
    }

    public float getTitleY() {
        // Title baseline is 60dp above whichever rect is shown.
        return progress > 0.5 ? getFullRect().top - 30 * density * 2 : getMiniRect().top - 30 * density * 2;
    }

    public float getSubtitleY() {
        return progress > 0.5 ? getFullRect().top - 30 * density * 0.75f : getMiniRect().top - 30 * density * 0.75f;
    }

    public float getLabelY() {
        // Label baseline is 60dp below the shown rect's bottom.
        return progress > 0.5 ? getFullRect().bottom + 50 * density + 10 * density : getMiniRect().bottom + 50 * density + 10 * density;
    }

    public float getCornerAlpha() {
        // Zero until halfway, then linear to 255 at 1: 0.75 gives 127.5.
        return progress < 0.5 ? 0 : (progress > 1 ? 255 : 510 * progress - 255);
    }

    public float getIconAlpha() {
        // V-shaped: 255 at 0 and 1, 0 at 0.5, and 127.5 at 0.25 or 0.75; any value outside 0..1
        // gives 255.
        return (progress < 0 || progress > 1) ? 255 :
                (progress > 0.5 ? 255 * (2 * progress - 1) : 255 * (-2 * progress + 1));
    }

    public float[][] getLineCoords() {
        Point l1, l2, l3;
        // Above half, the chevron points up above the mini rect; otherwise it points down 50dp
        // below the full rect, taking x from the alt rect, whose left and right equal the default
        // rect's.
        if (progress > 0.5) {
            Rect rect = getMiniRect();
            Rect defaultRect = getDefaultRect();
            int leftPos = defaultRect.left;
            int rightPos = defaultRect.right;
            int y = rect.top;
            // A sixth of the 50dp square's width; the chevron runs from 2/6 to 4/6 across, with
            // its apex at the middle two sections off the base. At density 2 this is 100/6 = 16
            // px.
            int sectionWidth = (rightPos - leftPos) / 6;

            l1 = new Point(leftPos + sectionWidth * 2, y - sectionWidth);
            l2 = new Point(leftPos + sectionWidth * 3, y - sectionWidth * 2);
            l3 = new Point(rightPos - sectionWidth * 2, y - sectionWidth);
        } else {
            Rect rect = getFullRect();
            Rect defaultRect = getAltRect();
            int leftPos = defaultRect.left;
            int rightPos = defaultRect.right;
            int y = (int) (rect.bottom + 50 * density);
            int sectionWidth = (rightPos - leftPos) / 6;

            l1 = new Point(leftPos + sectionWidth * 2, y + sectionWidth);
            l2 = new Point(leftPos + sectionWidth * 3, y + sectionWidth * 2);
            l3 = new Point(rightPos - sectionWidth * 2, y + sectionWidth);
        }
        return new float[][]{
                new float[]{l1.x, l1.y, l2.x, l2.y},
                new float[]{l2.x, l2.y, l3.x, l3.y}
        };
    }

    public Rect[] getIconRects() {
        Rect rect;
        if (progress > 0.5) {
            rect = getFullRect();
        } else {
            rect = getMiniRect();
        }
        // The pair spans 25dp + 12.5dp gap + 25dp = 62.5dp, so starting 31.25dp left of centre
        // centres it; the local named left is the right edge and right is the bottom, giving 25dp
        // squares 15dp below the rect.
        int centerX = (int) (rect.left + rect.width() / 2f - 31.25f * density);
        int top = (int) (rect.bottom + 15 * density);
        int left = (int) (centerX + 25 * density);
        int right = (int) (top + 25 * density);
        return new Rect[]{
                new Rect(centerX, top, left, right),
                new Rect(centerX + (int) (37.5 * density), top, left + (int) (37.5 * density), right)
        };
    }

    public int getBackgroundColor() {
        // Below 0 the colour is opaque white; above 1 it is black whose alpha keeps falling, 123
        // at 1.1.
        if (progress < 0) {
            return Color.argb(255, 255, 255, 255);
        } else if (progress > 1) {
            return Color.argb((int) (255 - progress * 120), 0, 0, 0);
        }
        // Goes from opaque white at 0 to black with alpha 135 at 1; 0.5 gives alpha 195 and grey
        // 127.
        int alpha = (int) (255 - progress * 120);
        int r = (int) (255 - progress * 255);
        int g = (int) (255 - progress * 255);
        int b = (int) (255 - progress * 255);
        return Color.argb(alpha, r, g, b);
    }

    public int getScanColor() {
        if (progress > 1) {
            return Color.argb(0, 255, 255, 255);
        } else if (progress < 0.5) {
            return getBackgroundColor();
        } else {
            int bkColor = getBackgroundColor();
            // From 0.5 to 1, each channel blends from the background's value to transparent white:
            // at 0.5 the formula yields the background channel itself, and at 1 alpha 0 and colour
            // 255, meeting the branch above 1.
            int alpha = (int) ((0 - Color.alpha(bkColor)) * 2 * progress + Color.alpha(bkColor) * 2);
            int r = (int) ((255 - Color.red(bkColor)) * 2 * progress + (Color.red(bkColor) * 2 - 255));
            int g = (int) ((255 - Color.green(bkColor)) * 2 * progress + (Color.green(bkColor) * 2 - 255));
            int b = (int) (Color.blue(bkColor) * 2 - 255 + (255 - Color.blue(bkColor)) * 2 * progress);
            return Color.argb(alpha, r, g, b);
        }
    }

    public int getTextColor() {
        if (progress < 0) {
            return Color.argb(255, 48, 48, 48);
        } else if (progress > 1) {
            return Color.argb(255, 255, 255, 255);
        }
        // Grey 48 brightens to white as progress rises, with the same alpha as the icons.
        return Color.argb((int) getIconAlpha(), (int) (48 + 207 * progress), (int) (48 + 207 * progress), (int) (48 + 207 * progress));
    }

    private Rect getDefaultRect() {
        int left = (int) (view.getLeft() + (view.getWidth() - 50 * density) / 2.0f);
        // Top sits 75dp above the view's top plus its parent's height; the parent must be a View
        // for the cast.
        int top = (int) (view.getTop() + ((View) view.getParent()).getHeight() - density * 50 * 1.5f);
        int right = (int) (left + 50 * density);
        int bottom = (int) (top + 50 * density);
        return new Rect(left, top, right, bottom);
    }

    private Rect getAltRect() {
        int left = (int) (view.getLeft() + (view.getWidth() - 50 * density) / 2.0f);
        // Same size and x as the default rect, but 25dp below the view's top.
        int top = (int) (view.getTop() + 50 * 0.5f * density);
        int right = (int) (left + 50 * density);
        int bottom = (int) (top + 50 * density);
        return new Rect(left, top, right, bottom);
    }
}
