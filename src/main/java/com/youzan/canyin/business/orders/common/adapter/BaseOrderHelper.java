/*
 * Static helpers that order list rows use to fill text views, build ServerActionModel actions,
 * turn action lists into tool buttons and copy text to the clipboard. bindToolButtons makes one
 * OrderToolButton per action, and each button's click goes through dispatchToolClick, which
 * resolves the action type and name and hands them to the list's AdapterClickListener.
 */
package com.youzan.canyin.business.orders.common.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.youzan.canyin.business.orders.R;
import com.youzan.canyin.business.orders.common.component.CustomToolButtonsViewGroup;
import com.youzan.canyin.business.orders.common.component.OrderToolButton;
import com.youzan.canyin.business.orders.common.contract.BaseOrderContract;
import com.youzan.canyin.common.action.ServerActionModel;
import com.youzan.canyin.core.utils.DateUtil;
import com.youzan.canyin.core.utils.DigitUtil;
import com.youzan.canyin.core.utils.StringUtil;
import com.youzan.canyin.core.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class BaseOrderHelper {
    public static void setText(TextView view, String text) {
        view.setText(text);
    }

    public static void setFormattedText(Context context, TextView view, String text, @StringRes int patternResId) {
        view.setText(context.getString(patternResId, text));
    }

    /**
     * Empty text hides the label and, when given, the container, but leaves the text view's old
     * content untouched; textContainer may be null, the other views may not.
     */
    public static void setTextOrHide(TextView text, View textLabel, View textContainer, String textContent) {
        if (StringUtil.isEmpty(textContent)) {
            textLabel.setVisibility(View.GONE);
            if (textContainer != null) {
                textContainer.setVisibility(View.GONE);
            }
        } else {
            textLabel.setVisibility(View.VISIBLE);
            if (textContainer != null) {
                textContainer.setVisibility(View.VISIBLE);
            }
            text.setText(textContent);
        }
    }

    /**
     * A time of zero or below hides the label and keeps whatever text was there; a positive one is
     * shown as year-month-day hours:minutes:seconds.
     */
    public static void setTimeText(TextView text, View textLabel, long time) {
        if (time > 0) {
            textLabel.setVisibility(View.VISIBLE);
            text.setText(formatTime(time));
        } else {
            textLabel.setVisibility(View.GONE);
        }
    }

    /**
     * The number is formatted by DigitUtil.formatCount before it fills the pattern's placeholder.
     */
    public static void setNumberText(Context context, TextView textView, int number, @StringRes int patternResId) {
        textView.setText(context.getString(patternResId, DigitUtil.formatCount(number)));
    }

    private static String formatTime(long time) {
        return DateUtil.formatTimestamp("yyyy-MM-dd HH:mm:ss", time);
    }

    /**
     * Builds an action of type goto_native with no parameter string.
     */
    protected static ServerActionModel createGotoNativeAction(String title, String actionName) {
        ServerActionModel action = new ServerActionModel();
        action.setTitle(title);
        action.setActionType("goto_native");
        action.setActionName(actionName);
        return action;
    }

    protected static ServerActionModel createServerActionWithParams(String title, String actionType, String actionName, String parameterStr) {
        ServerActionModel action = new ServerActionModel();
        action.setTitle(title);
        action.setActionType(actionType);
        action.setActionName(actionName);
        action.setParameterStr(parameterStr);
        return action;
    }

    /**
     * A null or empty action list hides the whole group. Otherwise buttons keep the action order,
     * primary actions get the green border and the rest the black one, and singleLineThreshold
     * goes unchanged to the view group.
     */
    public static <T> void bindToolButtons(Context context, T data, CustomToolButtonsViewGroup toolButtonsViewGroup,
                                           List<ServerActionModel> toolButtons, int singleLineThreshold,
                                           BaseOrderContract.AdapterClickListener clickListener) {
        if (toolButtons == null || toolButtons.size() == 0) {
            toolButtonsViewGroup.setVisibility(View.GONE);
            return;
        }
        List<OrderToolButton> buttons = new ArrayList<>();
        for (ServerActionModel orderAction : toolButtons) {
            buttons.add(createToolButton(context, orderAction, data,
                    isPrimaryAction(orderAction) ? R.drawable.button_background_border_green : R.drawable.button_background_border_black,
                    clickListener));
        }
        toolButtonsViewGroup.setToolButtons(buttons, singleLineThreshold);
        toolButtonsViewGroup.setVisibility(View.VISIBLE);
    }

    /**
     * data is handed to the button and comes back in onClick, so the listener receives whatever
     * the button holds.
     */
    protected static <T> OrderToolButton createToolButton(Context context, final ServerActionModel orderAction, T data,
                                                          @DrawableRes int backgroundRes, final BaseOrderContract.AdapterClickListener clickListener) {
        OrderToolButton.Builder builder = new OrderToolButton.Builder(context)
                .setText(orderAction.getTitle())
                .setData(data)
                .setClickListener(new OrderToolButton.ButtonClickListener() {
                    @Override
                    public <T> void onClick(T data, View view) {
                        dispatchToolClick(data, orderAction, clickListener, view);
                    }
                });

        builder.setBackgroundRes(backgroundRes);
        return builder.build();
    }

    /**
     * A non-empty tool type overrides the action's own type and name: "a:b" gives type a and name
     * b, "a" gives an empty name, and "a:b:c" drops c. The parameter string always comes from the
     * action, and without a listener the click is ignored.
     */
    protected static <T> void dispatchToolClick(T data, ServerActionModel action, BaseOrderContract.AdapterClickListener clickListener, View view) {
        String actionType;
        String actionName;
        if (StringUtil.isNotEmpty(action.getToolType())) {
            String[] arr = action.getToolType().split(":");
            actionType = arr[0];
            actionName = arr.length > 1 ? arr[1] : "";
        } else {
            actionType = action.getActionType();
            actionName = action.getActionName();
        }
        String parameterStr = action.getParameterStr();
        if (clickListener != null) {
            clickListener.onItemAction(data, actionType, actionName, parameterStr, view);
        }
    }

    /**
     * Only these four action names count as primary; an empty or null name never does.
     */
    private static boolean isPrimaryAction(ServerActionModel orderAction) {
        return !TextUtils.isEmpty(orderAction.getActionName()) &&
                (orderAction.getActionName().equals("trade_receive") ||
                        orderAction.getActionName().equals("trade_send_goods") ||
                        orderAction.getActionName().equals("add_order_and_pay") ||
                        orderAction.getActionName().equals("settle_accounts"));
    }

    /**
     * Replaces the clipboard content with plain text labeled "label" and confirms with a toast.
     */
    public static void copyToClipboard(Context context, String data) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("label", data);
        clipboard.setPrimaryClip(clip);
        ToastUtil.showToastWithResId(context, R.string.copy_success);
    }
}
