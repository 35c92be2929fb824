/*
 * Provides one editable row of a service-time list: an opening time and a closing time, each
 * chosen in a ZanDateTimePicker dialog. Each input keeps its raw time as an "HH:mm" string in its
 * view tag, where a closing hour of 24 or more means the next day, and shows a formatted copy as
 * its text. getServiceHour reads the tags back. Creation and removal run animations whose end is
 * posted to MyHandler. MyHandler then makes the row visible, or takes it out of parentGroup and
 * calls the remove listener.
 */
package com.youzan.canyin.business.team.component;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youzan.canyin.business.team.R;
import com.youzan.canyin.business.team.utils.Utils;
import com.youzan.canyin.common.entity.shop.TeamServiceTimeEntity;
import com.youzan.canyin.core.utils.StringUtil;
import com.youzan.canyin.core.utils.ToastUtil;
import com.youzan.canyin.core.utils.ViewUtil;
import com.youzan.mobile.zui.item.ItemEditTextView;
import com.youzan.mobile.zui.timepicker.ZanDateTimePicker;

import java.lang.ref.WeakReference;
import java.util.Calendar;

public class ServiceTimeItem extends LinearLayout {

    private Context context;
    /**
     * Container the row removes itself from after the remove animation.
     */
    private ViewGroup parentGroup;
    private TextView removeButton;
    private ItemEditTextView openTimeInput;
    private ItemEditTextView closeTimeInput;
    private OnRemoveItemLayoutListener removeListener;
    private TextView titleView;
    /**
     * Display formats: closeTimeFormat adds a next-day prefix and is used by setTimeText with the
     * hour minus 24.
     */
    private final String openTimeFormat = "%02d:%02d";
    private final String closeTimeFormat = "次日%02d:%02d";
    private View dividerView;
    /**
     * Holds the row only through a weak reference, so animation-end messages cannot keep a
     * detached row alive.
     */
    private Handler handler = new MyHandler(this);

    public ServiceTimeItem(Context context, ViewGroup parent, boolean hasAddedOneTime) {
        super(context);
        setup(context, parent, hasAddedOneTime);
    }

    private void setup(Context context, ViewGroup parent, boolean hasAddedOneTime) {
        this.context = context;
        this.parentGroup = parent;
        LayoutInflater.from(context).inflate(R.layout.team_service_time_item_layout, this, true);
        removeButton = (TextView) ViewUtil.findViewSafe(this, R.id.remove_button);
        openTimeInput = (ItemEditTextView) ViewUtil.findViewSafe(this, R.id.open_time);
        closeTimeInput = (ItemEditTextView) ViewUtil.findViewSafe(this, R.id.close_time);
        titleView = (TextView) ViewUtil.findViewSafe(this, R.id.item_title);
        dividerView = ViewUtil.findViewSafe(this, R.id.divider_btn_remove);
        // The remove button and its divider appear only when hasAddedOneTime is true, and only
        // then does the create animation play.
        removeButton.setVisibility(hasAddedOneTime ? VISIBLE : GONE);
        dividerView.setVisibility(hasAddedOneTime ? VISIBLE : GONE);
        removeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removal waits for the animation: its end sends message 1, and MyHandler then
                // takes the row out of parentGroup.
                Animation animation = AnimationUtils.loadAnimation(ServiceTimeItem.this.context, R.anim.anim_item_remove);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        closeTimeInput.setEnabled(false);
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
        //开始时间
        openTimeInput.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The opening hour is limited to the same day; the current tag presets the picker,
                // or an empty string when unset.
                int maxHour = 23;
                showTimePicker(ServiceTimeItem.this.context.getString(R.string.team_team_setting_service_time_open_title),
                        false,
                        openTimeInput.getTag() == null ? "" : openTimeInput.getTag().toString(), maxHour);
            }
        });

        //结束时间
        closeTimeInput.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The closing hour can reach up to 24 hours past the opening hour. An opening tag
                // of "09:30" gives maxHour 9 + 24 = 33, so closing may go up to 09 the next day;
                // without an opening time the limit stays 23.
                int maxHour = 23;
                if (openTimeInput.getTag() != null) {
                    String hour = openTimeInput.getTag().toString();
                    if (StringUtil.isNotEmpty(hour)) {
                        maxHour = Integer.parseInt(hour.split(":")[0]) + 24;
                    }
                }
                showTimePicker(ServiceTimeItem.this.context.getString(R.string.team_team_setting_service_time_close_title),
                        true,
                        closeTimeInput.getTag() == null ? "" : closeTimeInput.getTag().toString(), maxHour);
            }
        });
        if (hasAddedOneTime) {
            playCreateAnimation();
        }
    }

    public void setOnRemoveItemLayoutListener(OnRemoveItemLayoutListener listener) {
        this.removeListener = listener;
    }

    /**
     * Returns null when either tag is missing or empty, so callers get only complete pairs; the
     * tags, not the displayed text, are the source.
     */
    public TeamServiceTimeEntity.ServiceHour getServiceHour() {
        TeamServiceTimeEntity.ServiceHour serviceHour = new TeamServiceTimeEntity.ServiceHour();
        serviceHour.openTime = openTimeInput.getTag() != null ? openTimeInput.getTag().toString() : "";
        serviceHour.closeTime = closeTimeInput.getTag() != null ? closeTimeInput.getTag().toString() : "";
        return TextUtils.isEmpty(serviceHour.openTime) || TextUtils.isEmpty(serviceHour.closeTime) ? null : serviceHour;
    }

    /**
     * The tags take the raw strings as given, while the text goes through Utils.formatTime.
     */
    public void setTimes(String openTime, String closeTime) {
        openTimeInput.setTag(openTime);
        closeTimeInput.setTag(closeTime);
        openTimeInput.setText(Utils.formatTime(openTime));
        closeTimeInput.setText(Utils.formatTime(closeTime));
    }

    private void showTimePicker(final String title,
                                final boolean isClose,
                                String timeString, int maxHour) {
        // One-element arrays let the anonymous listeners write the picked values; both start at 0
        // and change only when the picker reports a change.
        final int[] hour = {0};
        final int[] minute = {0};
        // The picker is cyclic with 5-minute steps; next-day hours are allowed only for the
        // closing time, and maxHour bounds the hour.
        ZanDateTimePicker zanDateTimePicker = new ZanDateTimePicker.Builder(context)
                .setPickerMode(2)
                .setCyclic(true)
                .setMinuteInterval(5)
                .setAllowNextDay(isClose)
                .setMaxHour(maxHour)
                .setOnDateTimeChangedListener(new ZanDateTimePicker.OnDateTimeChangedListener() {
                    @Override
                    public void onDateTimeChanged(int year, int month, int day, int hou, int minu) {
                        hour[0] = hou;
                        minute[0] = minu;
                    }
                }).build();
        // A stored time such as "09:30" is split at the colon and set as hour 9, minute 30 on the
        // picker's calendar, keeping its current date.
        if (StringUtil.isNotEmpty(timeString)) {
            int h;
            int min;
            String[] timeStr = timeString.split(":");
            h = Integer.parseInt(timeStr[0]);
            min = Integer.parseInt(timeStr[1]);
            Calendar calendar = zanDateTimePicker.getCalendar();
            calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), h, min);
            zanDateTimePicker.setCalendar(calendar);
        } else {
            // With no stored time, the closing input shows the not-set hint and the opening picker
            // starts at 00:00.
            if (isClose)
                closeTimeInput.setHint(R.string.not_setting);
            else {
                Calendar calendar = zanDateTimePicker.getCalendar();
                calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0);
                zanDateTimePicker.setCalendar(calendar);
            }
        }
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(zanDateTimePicker)
                .setCancelable(false)
                .setNegativeButton(R.string.cancel_cy, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirm always stores the picked value first and only then checks the
                        // order. A toast warns when close is not after open, but nothing is
                        // undone.
                        if (!isClose) {
                            setTimeText(openTimeInput, hour[0], minute[0]);
                            if (closeTimeInput.getTag() != null) {
                                int h = Integer.parseInt(closeTimeInput.getTag().toString().split(":")[0]);
                                int mm = Integer.parseInt(closeTimeInput.getTag().toString().split(":")[1]);
                                // Compares by hour, then by minute. Opening 10:00 against a
                                // closing tag of "09:30" gives 9 < 10 and shows the open-time
                                // error, while a closing tag of "33:00" passes.
                                if (h < hour[0] || (hour[0] == h && mm <= minute[0])) {
                                    ToastUtil.showToastWithResId(context, R.string.team_service_time_open_time_error);
                                }
                            }
                        } else {
                            setTimeText(closeTimeInput, hour[0], minute[0]);
                            if (openTimeInput.getTag() != null) {
                                int h = Integer.parseInt(openTimeInput.getTag().toString().split(":")[0]);
                                int m = Integer.parseInt(openTimeInput.getTag().toString().split(":")[1]);
                                // Equal times count as an error too, since minute[0] <= m.
                                if (hour[0] < h || (hour[0] == h && minute[0] <= m))
                                    ToastUtil.showToastWithResId(context, R.string.team_service_time_close_time_error);
                            }
                        }
                    }
                })
                .show();
    }

    private void setTimeText(ItemEditTextView view, int hour, int minute) {
        // Hours above 23 show with the next-day format, e.g. 26 and 30 display as 02:30 with the
        // prefix. The tag always keeps the raw "26:30", so comparisons and maxHour still see 26.
        if (hour > 23) {
            view.setText(String.format(closeTimeFormat, hour - 24, minute));
        } else
            view.setText(String.format(openTimeFormat, hour, minute));
        view.setTag(String.format("%02d:%02d", hour, minute));
    }

    public interface OnRemoveItemLayoutListener {
        void onItemRemoved(ServiceTimeItem item);
    }

    /**
     * Both messages re-enable the remove button. Message 1 detaches the row and notifies
     * removeListener, and message 2 makes it visible; a row already collected is ignored.
     */
    static class MyHandler extends Handler {
        private final WeakReference<ServiceTimeItem> itemRef;

        MyHandler(ServiceTimeItem item) {
            itemRef = new WeakReference<>(item);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ServiceTimeItem item = itemRef.get();
            if (item != null) {
                item.removeButton.setEnabled(true);
                if (msg.what == 1) {
                    item.parentGroup.removeView(item);
                    if (item.removeListener != null)
                        item.removeListener.onItemRemoved(item);
                } else if (msg.what == 2) {
                    item.setVisibility(VISIBLE);
                }
            }
        }
    }


    public void setTitle(String title) {
        titleView.setText(title);
    }

    private void playCreateAnimation() {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_item_create);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The remove button stays disabled during the create animation and is re-enabled
                // when message 2 is handled.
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


}
