/*
 * Shows a title one line at a time. setTitle splits it at newlines and shows the first line at
 * once without animation. start posts the runnable next on the view's handler. next advances the
 * index, shows that line with the slide animation and reposts itself every three seconds. The
 * running flag links the three: next stops reposting once it is false, and stop also removes any
 * pending post.
 */
package com.youzan.mobile.zui.carousel.text;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

/**
 * Shows a title one line at a time: while running, the next line slides in every few seconds,
 * going round to the first after the last.
 */
public class CarouselTextSwitcher extends TextSwitcher {
    private static final long INTERVAL_MS = 3000;

    private String[] lines = new String[0];
    private int index;
    private boolean running;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (!running || lines.length == 0) {
                return;
            }
            // Wraps around the lines: with three lines the index runs 0, 1, 2, 0.
            index = (index + 1) % lines.length;
            setText(lines[index]);
            postDelayed(this, INTERVAL_MS);
        }
    };

    public CarouselTextSwitcher(Context context) {
        this(context, null);
    }

    public CarouselTextSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView textView = new TextView(getContext());
                textView.setSingleLine(true);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                return textView;
            }
        });
        // These animations play on each setText from the carousel; setCurrentText in setTitle
        // skips them.
        setInAnimation(AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left));
        setOutAnimation(AnimationUtils.loadAnimation(context, android.R.anim.slide_out_right));
    }

    /**
     * Each line of the title is one step of the carousel.
     */
    public void setTitle(String title) {
        lines = TextUtils.isEmpty(title) ? new String[0] : title.split("\n");
        index = 0;
        setCurrentText(lines.length == 0 ? "" : lines[0]);
        if (running) {
            // Removing before reposting restarts the interval for the new title and leaves only
            // one pending callback.
            removeCallbacks(next);
            postDelayed(next, INTERVAL_MS);
        }
    }

    public void start() {
        // The guard keeps a second start from posting another callback, which would make the lines
        // advance twice as fast.
        if (!running) {
            running = true;
            postDelayed(next, INTERVAL_MS);
        }
    }

    public void stop() {
        running = false;
        removeCallbacks(next);
    }

    public boolean isRunning() {
        return running;
    }
}
