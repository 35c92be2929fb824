/*
 * Wraps a LinkageDateTimePicker in a titled row with an optional remove button. Both pickers are
 * set to a 24-hour, time-only style with 5-minute steps, and only the end picker may run past
 * midnight. When removal is enabled, the row plays a create animation on construction and a remove
 * animation on tap. The end of each animation sends a message to MyHandler, which either shows the
 * row or detaches it from parentGroup and calls the listener. Callers read the chosen times as
 * strings through getStartTime and getEndTime, or preset them with setTimes.
 */
package com.youzan.canyin.common.widget.timepicker;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youzan.canyin.common.R;
import com.youzan.canyin.core.utils.StringUtil;
import com.youzan.canyin.core.utils.ViewUtil;
import com.youzan.mobile.zui.item.ItemEditTextView;
import com.youzan.mobile.zui.timepicker.ZanDateTimePicker;

import java.lang.ref.WeakReference;

/**
 * {@link LinkageDateTimePicker}的封装,增加了删除按钮和标题
 */
public class WrapperLinkageDateTimePicker extends LinearLayout {
    private TextView removeButton, titleView;
    private View removeButtonSeparator;
    private Context context;
    private LinkageDateTimePicker picker;
    private OnRemoveItemLayoutListener removeListener;
    /**
     * The group a removed row detaches from; the constructor does not add this view to it.
     */
    private ViewGroup parentGroup;
    private ZanDateTimePicker startPicker, endPicker;
    private ItemEditTextView startTextView, endTextView;
    private Handler handler;

    public WrapperLinkageDateTimePicker(Context context, ViewGroup parentGroup, boolean enableRemove) {
        super(context);
        // Created before initView because the end of the create animation posts to it.
        handler = new MyHandler(this);
        initView(context, parentGroup, enableRemove);
    }

    private void initView(Context context, ViewGroup parentGroup, boolean enableRemove) {
        this.context = context;
        this.parentGroup = parentGroup;
        LayoutInflater.from(context).inflate(R.layout.wrapper_linkage_time_item_layout, this, true);
        removeButton = (TextView) ViewUtil.findViewSafe(this, R.id.remove_button);
        removeButtonSeparator = ViewUtil.findViewSafe(this, R.id.remove_button_separator);
        picker = (LinkageDateTimePicker) ViewUtil.findViewSafe(this, R.id.service_time_linkage_picker);
        titleView = (TextView) ViewUtil.findViewSafe(this, R.id.item_title);


        // Without removal, the button and its separator are hidden and no animation is played.
        if (enableRemove) {
            removeButton.setVisibility(View.VISIBLE);
            removeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The view is removed only after the remove animation ends, through message 1
                    // to the handler.
                    Animation animation = AnimationUtils.loadAnimation(WrapperLinkageDateTimePicker.this.context, R.anim.anim_item_remove);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            handler.sendEmptyMessage(1);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    startAnimation(animation);
                }
            });
        } else {
            removeButton.setVisibility(View.GONE);
            removeButtonSeparator.setVisibility(View.GONE);
        }

        startPicker = picker.getStartPicker();
        endPicker = picker.getEndPicker();
        startTextView = picker.getStartTextView();
        endTextView = picker.getEndTextView();

        //时间选择器初始化为只显示时间的样式
        startPicker.setShowType(2);
        startPicker.setOverNight(false);
        startPicker.setMinuteInterval(5);
        startPicker.setIs24HourView(true);
        startPicker.applySettings();
        // updateTextView formats both rows by the start picker's show type, so the start picker is
        // set to type 2 before either row is rendered, giving "HH:mm" text.
        picker.updateTextView(startTextView, picker.getStartCalendar());

        endPicker.setShowType(2);
        // Only the end picker is overnight, which lets LinkageDateTimePicker extend its hours past
        // 23 and show next-day times.
        endPicker.setOverNight(true);
        endPicker.setMinuteInterval(5);
        endPicker.setIs24HourView(true);
        endPicker.applySettings();
        picker.updateTextView(endTextView, picker.getEndCalendar());

       if(enableRemove) {
           playCreateAnimation();
       }
    }

    /**
     * 播放创建动画
     */
    private void playCreateAnimation() {
        // The remove button stays disabled from the start of this animation until message 2
        // re-enables it and makes the row visible.
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_item_create);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                //禁止点击事件
                removeButton.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        startAnimation(animation);
    }

    public void setOnRemoveItemLayoutListener(OnRemoveItemLayoutListener listener) {
        this.removeListener = listener;
    }

    /**
     * Returns the visible start text, or an empty string when there is none.
     */
    public String getStartTime() {
        return StringUtil.isEmpty(startTextView.getText()) ? "" : startTextView.getText();
    }


    /**
     * A next-day end keeps its raw hour in the tag, such as "26:15", and that wins over the
     * visible "次日02:15". Otherwise the row's text is returned.
     */
    public String getEndTime() {
        return endTextView.getTag() != null ? endTextView.getTag().toString() : endTextView.getText();
    }

    /**
     * 置入反显的值,手动更新textview显示
     *
     * @param startTime   开始时间
     * @param endTime     结束时间
     * @param maxHourOver 指定到次日的多少点
     */
    public void setTimes(String startTime, String endTime, int maxHourOver) {
        startTextView.setText(startTime);
        endTextView.setText(endTime);
        if (maxHourOver > 0 && endPicker != null && endPicker.isOverNight()) {
            endPicker.setMaxHour(24 + maxHourOver);
            endPicker.updateHourRange();
        }

    }

    /**
     * 设置标题
     */
    public void setTitle(String title) {
        this.titleView.setText(title);
    }

    public ZanDateTimePicker getStartPicker() {
        return picker == null ? null : picker.getStartPicker();
    }

    public ZanDateTimePicker getEndPicker() {
        return picker == null ? null : picker.getEndPicker();
    }

    public interface OnRemoveItemLayoutListener {
        /**
         * Called after the row has already been removed from its parent group.
         */
        void onItemRemoved(WrapperLinkageDateTimePicker itemLayout);
    }

    /**
     * 动画结束后需要执行的后续操作
     */
    static class MyHandler extends Handler {
        /**
         * A weak reference, so a pending message does not keep a discarded row alive; messages
         * that arrive after it is collected do nothing.
         */
        private final WeakReference<WrapperLinkageDateTimePicker> mPickerRef;

        MyHandler(WrapperLinkageDateTimePicker instance) {
            mPickerRef = new WeakReference<>(instance);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            WrapperLinkageDateTimePicker picker = mPickerRef.get();
            if (picker != null) {
                // Every message that finds the row re-enables the remove button.
                picker.removeButton.setEnabled(true);
                if (msg.what == 1) {
                    // Message 1 follows the remove animation; message 2 follows the create
                    // animation.
                    picker.parentGroup.removeView(picker);
                    if (picker.removeListener != null) {
                        picker.removeListener.onItemRemoved(picker);
                    }
                } else if (msg.what == 2) {
                    picker.setVisibility(VISIBLE);
                }
            }
        }
    }
}
