/*
 * Draws a ring with a progress arc and optional percentage text, animated by a worker thread that
 * starts in the constructor. Callers set a target with setProgress and setMax, and pick a phase
 * with startAnimation, stopAnimation, progressNearlyDone or finishProgress. The thread moves its
 * own counter toward that target at a pace chosen by animationState, copies it into
 * currentProgress and sends message 1, which MyHandler turns into postInvalidate. onDraw reads
 * currentProgress, max, rotationAngle and animationState to choose between a slowly growing arc
 * and an arc proportional to progress. Once the counter reaches a positive max set through setMax,
 * the thread calls the completion listener and ends.
 */
package com.youzan.mobile.zui.progress;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.youzan.mobile.zui.R;

public class RoundProgressBar extends View {
    /**
     * Animation phases read by the worker thread: STATE_UPLOADING (0x04) grows rotationAngle and
     * STATE_WAITING (0x01) follows the target. The bare literals 2 and 3, set by
     * progressNearlyDone and finishProgress, run the counter toward 92% of max and then to max.
     */
    private static final int STATE_WAITING = 0x01;
    private static final int STATE_UPLOADING = 0x04;
    /**
     * Values of the zrpbStyle attribute. The default 0 selects STROKE; any value other than 0 or 1
     * draws only the outer ring, with no arc and no text.
     */
    private static final int STROKE = 0;
    private static final int FILL = 1;
    /**
     * Paint对象
     */
    private Paint paint;
    /**
     * 外层圆圈的颜色
     */
    private int cricleColor;
    /**
     * 内层圆变对的颜色
     */
    private int cricleProgressColor;
    /**
     * 进度百分比文本的颜色
     */
    private int textColor;
    /**
     * 进度百分比文本的大小
     */
    private float textSize;
    /**
     * 外层圆圈的宽度
     */
    private float roundWidth;
    /**
     * 进度当前值
     */
    private int progress;
    /**
     * 进度最大值
     */
    private int max;
    /**
     * 是否显示进度百分比
     */
    private boolean textIsDisplayable;
    /**
     * 内圆的风格  {STROKE=镂空;FILL=填充}
     */
    private int style;

    /**
     * Animated counter drawn by onDraw. Only the worker thread writes it, copying its local
     * progressTemp after each advance.
     */
    private int currentProgress;
    /**
     * 用于线程控制
     */
    private volatile boolean running;

    /**
     * True only after setMax; the zrpbMax attribute leaves it false. While it is false, the thread
     * never advances in the waiting phase and never reports completion, and onDraw keeps drawing
     * the rotation arc.
     */
    private boolean maxSet;

    /**
     * Written both by caller threads and by the worker, which switches uploading to waiting and
     * waiting to 2; hence volatile.
     */
    private volatile int animationState;

    /**
     * Sweep in degrees of the arc drawn while uploading and during early progress. It only grows,
     * by one degree per 200 ms uploading pass.
     */
    private int rotationAngle;

    private ProgressThread progressThread;

    /**
     * Handler() binds to the Looper of the thread that builds the view, so redraw messages sent by
     * the worker are handled on that thread.
     */
    private Handler handler = new MyHandler(this);

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint();

        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.ZuiRoundProgressBar);
        //获取自定义属性和默认值
        cricleColor = mTypedArray.getColor(R.styleable.ZuiRoundProgressBar_zrpbRoundColor, Color.RED);
        cricleProgressColor = mTypedArray.getColor(R.styleable.ZuiRoundProgressBar_zrpbRoundProgressColor, Color.GREEN);
        textColor = mTypedArray.getColor(R.styleable.ZuiRoundProgressBar_zrpbTextColor, Color.GREEN);
        // The getDimension defaults are used as raw pixels: 15 px text and a 5 px ring.
        textSize = mTypedArray.getDimension(R.styleable.ZuiRoundProgressBar_zrpbTextSize, 15);
        roundWidth = mTypedArray.getDimension(R.styleable.ZuiRoundProgressBar_zrpbRoundWidth, 5);
        max = mTypedArray.getInteger(R.styleable.ZuiRoundProgressBar_zrpbMax, 100);
        textIsDisplayable = mTypedArray.getBoolean(R.styleable.ZuiRoundProgressBar_zrpbTextIsDisplayable, true);
        style = mTypedArray.getInt(R.styleable.ZuiRoundProgressBar_zrpbStyle, 0);

        // Starting in the uploading phase makes the thread's first 37 passes grow the arc from 0
        // to 37 degrees before it switches to waiting.
        this.currentProgress = 0;
        this.running = true;
        maxSet = false;
        this.animationState = STATE_UPLOADING;
        this.rotationAngle = 0;

        // The thread starts as soon as the view is built and keeps running until release, which
        // also runs when the view leaves its window.
        progressThread = new ProgressThread();
        progressThread.start();

        mTypedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Both centre coordinates come from the width, so the ring is laid out for a view at least
        // as tall as it is wide.
        int centre = getWidth() / 2; //获取圆心的x坐标
        // Pulling the radius in by half the stroke keeps the stroke inside the view. Width 100 and
        // roundWidth 5 give centre 50 and radius (int) 47.5 = 47.
        int radius = (int) (centre - roundWidth / 2); //圆环的半径
        paint.setColor(cricleColor); //设置圆环的颜色
        paint.setStyle(Paint.Style.STROKE); //设置空心
        paint.setStrokeWidth(roundWidth); //设置圆环的宽度
        paint.setAntiAlias(true);  //消除锯齿
        canvas.drawCircle(centre, centre, radius, paint); //画出圆环

        //画进度百分比
        paint.setStrokeWidth(0);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.DEFAULT_BOLD); //设置字体
        // For example, currentProgress 45 with max 200 gives 0.225 * 100 = 22.
        int percent = (int) (((float) currentProgress / (float) max) * 100);  //中间的进度百分比，先转换成float在进行除法运算，不然都为0
        float textWidth = paint.measureText(percent + "%");   //测量字体宽度，我们需要根据字体的宽度设置在圆环中间

        // Text shows only in STROKE style, and only once the whole percentage is above zero.
        if (textIsDisplayable && percent != 0 && style == STROKE) {
            // Placing the baseline half the text size below the centre puts the digits roughly at
            // the vertical middle.
            canvas.drawText(percent + "%", centre - textWidth / 2, centre + textSize / 2, paint); //画出进度百分比
        }
        paint.setStrokeWidth(roundWidth); //设置圆环的宽度
        paint.setColor(cricleProgressColor);  //设置进度的颜色
        // The progress arc shares the ring's bounds and stroke width, so it paints over the ring.
        RectF oval = new RectF(centre - radius, centre - radius, centre
                + radius, centre + radius);  //用于定义的圆弧的形状和大小的界限

        switch (style) {
            case STROKE:
                paint.setStyle(Paint.Style.STROKE);
                // The sweep is rotationAngle while uploading, or until the counter passes a tenth
                // of a positive, explicitly set max. After that it is 360 * currentProgress / max;
                // 50 of 100 gives 180 degrees. The max > 0 test also keeps the integer division
                // below off a zero max.
                if (animationState == STATE_UPLOADING
                        || !(maxSet && max > 0 && currentProgress > max / 10)) {
                    canvas.drawArc(oval, 0, rotationAngle, false, paint);  //根据进度画圆弧
                } else {
                    canvas.drawArc(oval, 0, 360 * currentProgress / max, false, paint);  //根据进度画圆弧
                }
                break;
            case FILL:
                // With useCenter false, FILL_AND_STROKE fills the region between the arc and its
                // chord as well as stroking it.
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                // A zero counter draws no arc in FILL style.
                if (currentProgress != 0) {
                    if (animationState == STATE_UPLOADING
                            || !(maxSet && max > 0 && currentProgress > max / 10)) {
                        canvas.drawArc(oval, 0, rotationAngle, false, paint);  //根据进度画圆弧
                    } else {
                        canvas.drawArc(oval, 0, 360 * currentProgress / max, false, paint);  //根据进度画圆弧
                    }
                }
                break;
            default:
                break;
        }
    }

    public interface OnProgressCompleteListener {
        public void onProgressComplete();
    }

    private OnProgressCompleteListener progressCompleteListener;

    /**
     * The listener is called on the worker thread from ProgressThread.run, not on the thread that
     * registered it.
     */
    public void setOnProgressCompleteListener(OnProgressCompleteListener listener) {
        progressCompleteListener = listener;
    }

    public synchronized int getMax() {
        return max;
    }

    /**
     * 设置进度的最大值
     */
    public synchronized void setMax(int max) {
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
        this.maxSet = true;
    }

    /**
     * 获取进度.需要同步
     */
    public synchronized int getProgress() {
        return progress;
    }

    /**
     * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步 刷新界面调用postInvalidate()能在非UI线程刷新
     */
    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        if (progress > max) {
            progress = max;
        }
        if (progress <= max) {
            this.progress = progress;
        }
    }

    /**
     * Ends the worker thread; the bar is not drawn after this.
     */
    public void release() {
        // The thread checks running at the top of each pass, so it stops after the step under way,
        // including that step's sleep.
        running = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }

    public void stopAnimation() {
        // Returns to the uploading phase. Once rotationAngle has passed 36, the thread flips back
        // to waiting after one 200 ms pass.
        animationState = STATE_UPLOADING;
    }

    public void startAnimation() {
        // Puts the thread in the waiting phase, where it moves the counter toward progress in 10
        // ms steps.
        animationState = STATE_WAITING;
    }

    public void progressNearlyDone() {
        // Max 100 gives a target of 90. In phase 2 the counter climbs at 16 ms per step and holds
        // at that target or at 92% of max, whichever it meets first.
        progress = max * 90 / 100;
        animationState = 2;

    }

    public void finishProgress() {
        // Phase 3 runs the counter to max at 1 ms per step; then the completion listener fires and
        // the thread ends.
        progress = max;
        animationState = 3;
    }

    /**
     * 线程
     */
    private class ProgressThread extends Thread {

        @Override
        public void run() {
            int step;
            // The thread's private counter; currentProgress is only a copy of it.
            int progressTemp = 0;
            long sleepMills = 0;
            currentProgress = 0;

            while (running) {
                // Ends the loop once the counter reaches a positive, explicitly set max. The last
                // step can overshoot: max 99 with step 2 ends at 100.
                if (maxSet && max > 0 && progressTemp >= max) {
                    if (progressCompleteListener != null) {
                        progressCompleteListener.onProgressComplete();
                    }
                    break;
                }

                // Step is recomputed each pass from max: 2 below 500, otherwise max / 500, so max
                // 2000 moves 4 per step.
                if (max < 500) {
                    step = 2;
                } else {
                    step = max / 500;
                }

                // While the counter equals a nonzero target below max, the pass is skipped with no
                // sleep and no redraw.
                if (progress > 0 && progressTemp == progress && progress != max) {
                    continue;
                }

                // Uploading moves no counter (step 0); each 200 ms pass adds a degree. The check
                // runs before the increment, so the switch to waiting comes on the pass that takes
                // the angle from 36 to 37.
                if (STATE_UPLOADING == animationState) {
                    sleepMills = 200;
                    step = 0;

                    if (rotationAngle >= 36) {
                        animationState = STATE_WAITING;
                    }
                    rotationAngle++;

                } else if (STATE_WAITING == animationState) {
                    sleepMills = 10;

                    // Without setMax the waiting phase never advances.
                    if (!maxSet) {
                        continue;
                    }

                    // Past 10% of max, the counter follows the target and hands over to phase 2
                    // once a pass starts at 60% of max or more.
                    if (!maxSet || progressTemp > max * 10 / 100) {
                        if (progressTemp >= progress) {
                            continue;
                        }

                        if (progressTemp >= max * 60 / 100) {
                            animationState = 2;
                        }
                    } else {
                        // Up to 10% of max, the counter jumps by step with no sleep and no redraw
                        // message, but only once the target is at least 10% of max. With max 100
                        // it goes 0, 2, … 12 at once.
                        if (progress < max * 10 / 100 || progressTemp > progress) {
                            continue;
                        }

                        progressTemp += step;
                        currentProgress = progressTemp;
                        continue;
                    }

                } else if (2 == animationState) {
                    sleepMills = 16;

                    if (progressTemp >= max * 92 / 100) {
                        continue;
                    }
                } else if (3 == animationState) {
                    // Phase 3 has no ceiling here, so the counter runs on to max at 1 ms per step.
                    sleepMills = 1;
                }

                try {
                    Thread.sleep(sleepMills);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                progressTemp += step;
                currentProgress = progressTemp;
                // Message 1 is the only code MyHandler acts on.
                handler.sendEmptyMessage(1);
            }
        }
    }

    public int getCricleColor() {
        return cricleColor;
    }

    /**
     * These color and size setters do not invalidate. The new values show on the next redraw,
     * which the worker requests after each step while it runs.
     */
    public void setCricleColor(int cricleColor) {
        this.cricleColor = cricleColor;
    }

    public int getCricleProgressColor() {
        return cricleProgressColor;
    }

    public void setCricleProgressColor(int cricleProgressColor) {
        this.cricleProgressColor = cricleProgressColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public float getRoundWidth() {
        return roundWidth;
    }

    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }

    /**
     * Holds a strong reference to its bar. Message 1 calls postInvalidate, and any other code is
     * ignored.
     */
    static class MyHandler extends Handler {
        private RoundProgressBar progressBar;

        MyHandler(RoundProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (progressBar != null) {
                switch (msg.what) {
                    case 1:
                        progressBar.postInvalidate();
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
