/*
 * Immutable value, set once and read through getters; a null title, which UCropActivity passes
 * when a ratio is set, leaves the numbers to be shown.
 */
package com.youzan.edward.model;

import android.support.annotation.Nullable;

/**
 * A crop aspect ratio (x:y) with an optional title shown instead of the numbers.
 */
public class AspectRatio {

    /**
     * Null when the ratio's numbers serve as its label.
     */
    @Nullable
    private final String aspectRatioTitle;
    private final float aspectRatioX;
    private final float aspectRatioY;

    public AspectRatio(@Nullable String aspectRatioTitle, float aspectRatioX, float aspectRatioY) {
        this.aspectRatioTitle = aspectRatioTitle;
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
    }

    @Nullable
    public String getAspectRatioTitle() {
        return aspectRatioTitle;
    }

    public float getAspectRatioX() {
        return aspectRatioX;
    }

    public float getAspectRatioY() {
        return aspectRatioY;
    }
}
