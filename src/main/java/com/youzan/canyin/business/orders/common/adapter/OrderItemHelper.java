/*
 * Stateless static helpers that bind parts of an order-list row from order entities: the delivery
 * block, promotion and coupon text, and tool buttons, plus mappings from order status to label and
 * color. buildActions turns an order status and pay mode into ServerActionModel entries, and
 * bindToolButtons turns such a list into OrderToolButtons. Clicks on tool buttons, delivery
 * buttons and delivery links are all forwarded to the caller's
 * OrderListContract.AdapterClickListener. Tool clicks pass through handleToolClick, which derives
 * the action type and name. Every bind method sets its own visibility, showing or hiding its root
 * depending on whether there is data.
 */
package com.youzan.canyin.business.orders.common.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youzan.canyin.business.orders.R;
import com.youzan.canyin.business.orders.common.component.CustomToolButtonsViewGroup;
import com.youzan.canyin.business.orders.common.component.OrderToolButton;
import com.youzan.canyin.business.orders.common.contract.OrderListContract;
import com.youzan.canyin.business.orders.common.entity.DeliveryInfoEntity;
import com.youzan.canyin.business.orders.common.entity.EatinOrderBaseInfo;
import com.youzan.canyin.business.orders.common.entity.EatinOrderEntity;
import com.youzan.canyin.business.orders.common.entity.OrderEntity;
import com.youzan.canyin.common.action.ServerActionModel;
import com.youzan.canyin.core.utils.ColorUtils;
import com.youzan.canyin.core.utils.DigitUtil;
import com.youzan.canyin.core.utils.StringUtil;
import com.youzan.yzimg.BaseListener;
import com.youzan.yzimg.YzImg;

import java.util.ArrayList;
import java.util.List;

public class OrderItemHelper {

    /**
     * Hides the block when the order has no delivery info. Otherwise the container's click is
     * cleared first, so a reused row never keeps a link handler from an earlier order. A new
     * handler is set only when there are no delivery buttons and a link is present, so buttons
     * take priority over the link.
     */
    public static void bindDelivery(final Context context, View deliveryContainer, final TextView contentView, ViewGroup buttonContainer, final OrderEntity entity, final OrderListContract.AdapterClickListener listener) {
        if (entity.deliveryInfo == null) {
            deliveryContainer.setVisibility(View.GONE);
            return;
        } else {
            deliveryContainer.setOnClickListener(null);
        }
        contentView.setText(entity.deliveryInfo.deliveryMsg);
        contentView.setTextColor(ColorUtils.parseColor(entity.deliveryInfo.msgColor));
        // The icon loads asynchronously and becomes the text's left drawable once a bitmap
        // arrives. Without an icon URL, or when loading fails, the text's drawables are left as
        // they were.
        if (!TextUtils.isEmpty(entity.deliveryInfo.iconUrl)) {
            BaseListener listener1 = new BaseListener() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    if (bitmap != null) {
                        Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                        contentView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    }
                }

                @Override
                public void onLoadFailed(Throwable throwable) {
                    // No-op
                }
            };
            YzImg.with(context).loadBitmap(entity.deliveryInfo.iconUrl, listener1);
        }
        // The button row is rebuilt from scratch on every bind, so reused containers do not
        // collect buttons from earlier orders.
        buttonContainer.removeAllViews();
        if (entity.deliveryInfo.buttonList != null && entity.deliveryInfo.buttonList.size() > 0) {
            for (DeliveryInfoEntity.ButtonInfo buttonInfo : entity.deliveryInfo.buttonList) {
                int buttonWidth = context.getResources().getDimensionPixelSize(R.dimen.orders_list_item_tool_button_width);
                int height = context.getResources().getDimensionPixelSize(R.dimen.text_button_height);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(buttonWidth, height);
                // Dimension resources already yield pixels; this margin is a plain pixel count,
                // not dp.
                layoutParams.leftMargin = 32;
                layoutParams.gravity = Gravity.CENTER;

                // Inflated without a parent, so the layout's own root params are not applied; the
                // explicit params set below supply width, height and margin.
                TextView button = (TextView) LayoutInflater.from(context).inflate(R.layout.order_list_item_delivery_button, null);
                // TextView.setTextSize takes sp, so this is 14 sp.
                button.setTextSize(14);
                button.setText(buttonInfo.name);
                // The button's type travels in its tag, and a click is forwarded only when that
                // tag is non-empty.
                button.setTag(buttonInfo.type);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (view.getTag() != null && !TextUtils.isEmpty(view.getTag().toString())) {
                            listener.onDeliveryButtonClick(entity, view.getTag().toString());
                        }
                    }
                });
                button.setLayoutParams(layoutParams);
                buttonContainer.addView(button);
            }
        } else if (!TextUtils.isEmpty(entity.deliveryInfo.link)) {
            deliveryContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onDeliveryLinkClick(entity.deliveryInfo.link);
                }
            });
        }
        deliveryContainer.setVisibility(View.VISIBLE);
    }

    @SuppressLint("StringFormatMatches")
    public static void bindPromotion(Context context, View root, TextView contentView, OrderEntity entity) {
        // Shown when at least one of the two lists is non-empty. Each promotion and coupon adds a
        // newline plus one formatted line with its raw discountFee, and substring(1) drops the
        // first newline; for example, one promotion and one coupon give two lines. The check above
        // guarantees at least one line, so substring never meets an empty string.
        if ((entity.promotionDetails != null && entity.promotionDetails.size() != 0)
                || (entity.couponDetails != null && entity.couponDetails.size() != 0)) {
            String text = "";
            if (entity.promotionDetails != null) {
                for (int i = 0; i < entity.promotionDetails.size(); i++) {
                    text += "\n" + context.getString(R.string.orders_favourable,
                            entity.promotionDetails.get(i).promotionName, "" + entity.promotionDetails.get(i).discountFee);
                }
            }
            if (entity.couponDetails != null) {
                for (int i = 0; i < entity.couponDetails.size(); i++) {
                    text += "\n" + context.getString(R.string.orders_favourable,
                            entity.couponDetails.get(i).couponName, "" + entity.couponDetails.get(i).discountFee);
                }
            }
            contentView.setText(text.substring(1));
            root.setVisibility(View.VISIBLE);
        } else {
            root.setVisibility(View.GONE);
        }
    }

    @SuppressLint("StringFormatMatches")
    public static void bindEatinPromotion(Context context, View root, TextView contentView, EatinOrderEntity entity) {
        // Unlike bindPromotion, a single couponDetails object is enough to show the block even
        // with no promotions. The block is hidden only when promotionDetails is null or empty and
        // couponDetails is null.
        if ((entity.promotionDetails != null && entity.promotionDetails.size() != 0)
                || entity.couponDetails != null) {
            root.setVisibility(View.VISIBLE);
            String text = "";
            if (entity.promotionDetails != null) {
                for (int i = 0; i < entity.promotionDetails.size(); i++) {
                    text += "\n" + context.getString(R.string.orders_favourable,
                            entity.promotionDetails.get(i).promotionName, "" + entity.promotionDetails.get(i).discountFee);
                }
            }
            if (entity.couponDetails != null) {
                // The coupon's discountFee is a numeric string divided by 100 before formatting,
                // e.g. "250" becomes 2.5; a null or non-numeric string throws. Promotion fees
                // above are printed as they come.
                double couponDiscountFee = Double.parseDouble(entity.couponDetails.discountFee) / 100;
                text += "\n" + context.getString(R.string.orders_favourable,
                        entity.couponDetails.couponName, "" + DigitUtil.formatDecimal(couponDiscountFee));
            }
            contentView.setText(text.substring(1));
        } else {
            root.setVisibility(View.GONE);
        }
    }

    @SuppressLint("StringFormatMatches")
    public static void bindEatinBaseInfoPromotion(Context context, View root, TextView contentView, EatinOrderBaseInfo entity) {
        // Same rules as bindEatinPromotion, applied to an EatinOrderBaseInfo: a non-null coupon
        // alone shows the block, and only the coupon fee is scaled by 100.
        if ((entity.promotionDetails != null && entity.promotionDetails.size() != 0)
                || entity.couponDetails != null) {
            root.setVisibility(View.VISIBLE);
            String text = "";
            if (entity.promotionDetails != null) {
                for (int i = 0; i < entity.promotionDetails.size(); i++) {
                    text += "\n" + context.getString(R.string.orders_favourable,
                            entity.promotionDetails.get(i).promotionName, "" + entity.promotionDetails.get(i).discountFee);
                }
            }
            if (entity.couponDetails != null) {
                double couponDiscountFee = Double.parseDouble(entity.couponDetails.discountFee) / 100;
                text += "\n" + context.getString(R.string.orders_favourable,
                        entity.couponDetails.couponName, "" + DigitUtil.formatDecimal(couponDiscountFee));
            }
            contentView.setText(text.substring(1));
        } else {
            root.setVisibility(View.GONE);
        }
    }

    public static List<ServerActionModel> buildActions(Context context, String status, String payMode, boolean hasAfterSale) {
        List<ServerActionModel> actionList = new ArrayList<>();
        // The memo action is always first. Switching on a null status throws, and statuses other
        // than the two cases get memo only.
        actionList.add(createAction(context.getString(R.string.orders_action_button_memo), "trade_memo"));
        switch (status) {
            // For a wait-pay order the list is memo, cancel, print only when payMode is "0",
            // retreat food, add food, then pay-and-order for "1" or settle for "0". So payMode "0"
            // gives six actions, "1" gives five, and any other or empty value gives four.
            case "ALL_WAIT_PAY":
                actionList.add(createAction(context.getString(R.string.orders_action_button_cancel), "trade_cancel"));
                if (StringUtil.isNotEmpty(payMode) && payMode.equals("0")) {
                    actionList.add(createAction(context.getString(R.string.orders_action_button_print), "trade_print"));
                }
                actionList.add(createAction(context.getString(R.string.orders_action_button_retreat_food), "retreat_food"));
                actionList.add(createAction(context.getString(R.string.orders_action_button_add_food), "add_food"));
                if (StringUtil.isNotEmpty(payMode) && payMode.equals("1")) {
                    actionList.add(createAction(context.getString(R.string.orders_action_button_pay_and_order), "add_order_and_pay"));
                }else if (StringUtil.isNotEmpty(payMode) && payMode.equals("0")) {
                    actionList.add(createAction(context.getString(R.string.orders_action_button_settle), "settle_accounts"));
                }
                break;
            // Refund is added only when hasAfterSale is false, and print always follows, giving
            // three actions or two.
            case "TRADE_SUCCESS":
                if (!hasAfterSale) {
                    actionList.add(createAction(context.getString(R.string.orders_action_button_refund), "trade_refund"));
                }
                actionList.add(createAction(context.getString(R.string.orders_action_button_print), "trade_print"));
                break;
            default:
                break;
        }
        return actionList;
    }

    /**
     * Sets the title, the goto_native action type and the name; no tool type or parameter string
     * is set here.
     */
    private static ServerActionModel createAction(String title, String actionName) {
        ServerActionModel serverActionModel = new ServerActionModel();
        serverActionModel.setTitle(title);
        serverActionModel.setActionType("goto_native");
        serverActionModel.setActionName(actionName);
        return serverActionModel;
    }

    public static <T> void bindToolButtons(Context context, T data, CustomToolButtonsViewGroup buttonsGroup, List<ServerActionModel> actionList, int style, OrderListContract.AdapterClickListener listener) {
        // A null or empty action list hides the whole button group.
        if (actionList == null || actionList.size() == 0) {
            buttonsGroup.setVisibility(View.GONE);
            return;
        }
        List<OrderToolButton> buttonList = new ArrayList<>();
        for (int i = 0; i < actionList.size(); i++) {
            final ServerActionModel action = actionList.get(i);
            // Each button captures its own action, so a click forwards that action's type and name
            // through handleToolClick together with the button's data and view.
            OrderToolButton.Builder builder = new OrderToolButton.Builder<T>(context)
                    .setTitle(action.getTitle())
                    .setData(data)
                    .setClickListener(new OrderToolButton.ButtonClickListener() {
                @Override
                public <T> void onButtonClick(T data, View view) {
                    OrderItemHelper.handleToolClick(data, action, listener, view);
                }
            });
            // style 8 uses the bold highlighted background
            if (style == 8) {
                builder.setBackgroundResource(isHighlightedTool(action) ? R.drawable.order_tool_button_green_bold_bg : R.drawable.order_tool_button_normal_bg);
            } else {
                builder.setBackgroundResource(isHighlightedTool(action) ? R.drawable.order_tool_button_green_bg : R.drawable.order_tool_button_normal_bg);
            }
            buttonList.add(builder.build());
        }
        // style is passed on to the group as well as choosing the backgrounds above.
        buttonsGroup.setButtons(buttonList, style);
        buttonsGroup.setVisibility(View.VISIBLE);
    }

    private static boolean isHighlightedTool(ServerActionModel actionModel) {
        // Highlighting is a substring match on the tool type, so a tool type such as
        // goto_native:settle_accounts counts; an empty tool type never highlights.
        return !TextUtils.isEmpty(actionModel.getToolType()) && (actionModel.getToolType().contains("trade_receive") ||
                actionModel.getToolType().contains("trade_send_goods") ||
                actionModel.getToolType().contains("settle_accounts"));
    }

    static <T> void handleToolClick(T data, ServerActionModel actionModel, OrderListContract.AdapterClickListener listener, View view) {
        String actionType;
        String actionName;
        String toolType = actionModel.getToolType();
        // A non-empty tool type overrides the model's action type and name. Splitting
        // goto_native:trade_print gives type goto_native and name trade_print. A value with no
        // colon gives an empty name, and parts after a second colon are dropped.
        if (StringUtil.isNotEmpty(toolType)) {
            // tool type has the form "actionType:actionName"
            String[] toolComponentArray = toolType.split(":");
            actionType = toolComponentArray[0];
            actionName = toolComponentArray.length > 1 ? toolComponentArray[1] : "";
        } else {
            actionType = actionModel.getActionType();
            actionName = actionModel.getActionName();
        }
        String parameterStr = actionModel.getParameterStr();
        // With a null listener the click does nothing.
        if (listener != null) {
            listener.onToolButtonClick(data, actionType, actionName, parameterStr, view);
        }
    }

    public static String getStatusText(String orderStatus, int refundAmount) {
        String statusText = "";
        // refundAmount is in cents and is formatted into the wait-pay and success labels when
        // positive. For closed orders any positive refund selects the full-refund label. Unknown
        // statuses return an empty string, and a null status throws.
        switch (orderStatus) {
            case "ALL":
                statusText = "全部";
                break;
            case "ALL_WAIT_PAY":
                statusText = refundAmount > 0 ? "待付款(已退￥" + DigitUtil.formatCents(refundAmount) + ")" : "待付款";
                break;
            case "TRADE_SUCCESS":
                statusText = refundAmount > 0 ? "已完成(已退￥" + DigitUtil.formatCents(refundAmount) + ")" : "已完成";
                break;
            case "ALL_CLOSED":
                statusText = refundAmount > 0 ? "已关闭(全额退款)" : "已关闭";
                break;
        }
        return statusText;
    }

    public static boolean isNotWaitPay(String orderStatus) {
        // TextUtils.equals is null-safe, so a null status counts as not waiting for payment.
        return !TextUtils.equals(orderStatus, "ALL_WAIT_PAY");
    }

    public static int getStatusColor(Context context, String orderStatus) {
        int color;
        // Matches the displayed label, not the status code. The three listed labels get Text_Red,
        // and everything else, including null or empty, gets Text. Matching is exact, so a label
        // carrying a refund suffix from getStatusText falls to Text.
        if (TextUtils.isEmpty(orderStatus)) {
            color = ContextCompat.getColor(context, R.color.Text);
        } else {
            switch (orderStatus) {
                case "待接单":
                case "待发货":
                case "待付款":
                    color = ContextCompat.getColor(context, R.color.Text_Red);
                    break;
                default:
                    color = ContextCompat.getColor(context, R.color.Text);
            }
        }
        return color;
    }
}
