/*
 * Gson model of one server-sent tool entry plus an action derived from it. The tool_type string
 * has the form type:name, and the first query for the action type or name splits it on ':' and
 * caches the parts in actionType and actionName, which the setters may also fill. The type is
 * matched against the goto_native, goto_webview and alert constants, the JSON parameter string is
 * parsed into a ServerActionParameter on each request, and new_sign yields both a new flag and an
 * unread count.
 */
package com.youzan.canyin.common.action;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.facebook.common.internal.Objects;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.youzan.canyin.core.utils.StringUtil;

@Keep
public class ServerActionModel {
    public static final String ACTION_GOTO_NATIVE = "goto_native";
    public static final String ACTION_GOTO_WEBVIEW = "goto_webview";
    public static final String ACTION_ALERT = "alert";

    @SerializedName("tool_icon")
    private String icon;
    @SerializedName("tool_title")
    private String title;
    @SerializedName("tool_value")
    private String hint;
    @SerializedName("tool_type")
    private String toolType;
    @SerializedName("tool_parameter")
    private String parameterStr;
    @SerializedName("new_sign")
    private String newSign;
    @SerializedName("created_time")
    private String createdTime;

    public boolean hasNew() {
        try {
            // Any non-zero number counts as new, e.g. "3" or "-1"; null, empty or non-numeric text
            // gives false.
            return Integer.parseInt(newSign) != 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public boolean hasAction() {
        // While actionType is empty the tool_type is parsed again; a model without tool_type stays
        // empty and reports no action.
        if (TextUtils.isEmpty(actionType)) {
            parseAction();
        }
        return StringUtil.isNotEmpty(actionType);
    }

    public boolean isNativeAction() {
        if (TextUtils.isEmpty(actionType)) {
            parseAction();
        }
        return TextUtils.equals(actionType, ACTION_GOTO_NATIVE);
    }

    public boolean isAlertAction() {
        if (TextUtils.isEmpty(actionType)) {
            parseAction();
        }
        return TextUtils.equals(actionType, ACTION_ALERT);
    }

    public boolean isWebViewAction() {
        if (TextUtils.isEmpty(actionType)) {
            parseAction();
        }
        return TextUtils.equals(actionType, ACTION_GOTO_WEBVIEW);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Action properties. Not from server
    ///////////////////////////////////////////////////////////////////////////
    private String actionType;
    private String actionName;

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public String getActionType() {
        if (TextUtils.isEmpty(actionType)) {
            parseAction();
        }
        return actionType;
    }

    public String getActionName() {
        // This parse also rewrites actionType from tool_type whenever the name is empty.
        if (TextUtils.isEmpty(actionName)) {
            parseAction();
        }
        return actionName;
    }

    /**
     * Trace: "goto_native:orders" gives type "goto_native" and name "orders"; "alert" alone sets
     * only the type and leaves the name as it was. Text after a second ':' is ignored.
     */
    private void parseAction() {
        if (!TextUtils.isEmpty(toolType)) {
            String[] temp = TextUtils.split(toolType, ":");
            if (temp.length > 0) {
                actionType = temp[0];
            }
            if (temp.length > 1) {
                actionName = temp[1];
            }
        }
    }


    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getToolType() {
        return toolType;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setParameterStr(String parameterStr) {
        this.parameterStr = parameterStr;
    }

    public String getParameterStr() {
        return this.parameterStr;
    }

    public ServerActionParameter getParameter() {
        // A new Gson parses on every call, so each call returns a separate object; a null or empty
        // parameter string gives null.
        return new Gson().fromJson(parameterStr, ServerActionParameter.class);
    }

    public int getNewSign() {
        // Unlike hasNew, non-numeric text throws NumberFormatException here; null or empty gives
        // 0.
        return TextUtils.isEmpty(newSign) ? 0 : Integer.parseInt(newSign);
    }

    public int getUnreadNumber() {
        // Negative values clamp to 0, e.g. "-2" gives 0 and "5" gives 5; non-numeric text still
        // throws.
        return TextUtils.isEmpty(newSign) ? 0 : Math.max(0, Integer.parseInt(newSign));
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    @Override
    public String toString() {
        // The action fields show null here until a getter or check has triggered parsing.
        return Objects.toStringHelper(this)
                .add("actionType", actionType)
                .add("actionName", actionName)
                .add("parameter", parameterStr)
                .toString();
    }
}
