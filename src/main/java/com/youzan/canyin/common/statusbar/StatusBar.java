/*
 * Clickable banner view that shows a remote status message with an optional button. setData fills
 * it from a StatusBarModel and hides it when there is no message. A tap on the message or the
 * button either shows the model's own popup dialog or opens its link with an access token
 * appended.
 */
package com.youzan.canyin.common.statusbar;

import android.content.Context;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youzan.canyin.common.R;
import com.youzan.canyin.common.url.UrlUtil;
import com.youzan.canyin.core.utils.ActionUtil;
import com.youzan.canyin.core.utils.ColorUtils;
import com.youzan.canyin.core.utils.ViewUtil;

public class StatusBar extends RelativeLayout implements View.OnClickListener{
    /**
     * Last model accepted by setData; click handling reads it, and it stays unchanged when setData
     * hides the bar.
     */
    private StatusBarModel model;
    private TextView messageView;
    private TextView buttonView;

    public StatusBar(Context context) {
        super(context);
        initViews();
    }

    public StatusBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public StatusBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @RequiresApi
    public StatusBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.msg || id == R.id.btn) {
            handleButtonClick();
        }
    }

    /**
     * Every constructor calls this, so the msg and btn children exist and send their clicks here
     * before setData runs.
     */
    private void initViews() {
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.statusbar, this);
        messageView = ViewUtil.findViewSafe(this, R.id.msg);
        buttonView = ViewUtil.findViewSafe(this, R.id.btn);

        messageView.setOnClickListener(this);
        buttonView.setOnClickListener(this);
    }

    public void setData(StatusBarModel data) {
        // Null or message-less data hides the whole bar and leaves the previous model in place.
        if (data == null || TextUtils.isEmpty(data.message)) {
            setVisibility(GONE);
            return;
        }

        model = data;

        if (!TextUtils.isEmpty(model.message)) messageView.setText(model.message);
        // Colors are optional strings parsed by ColorUtils; empty ones keep the current text color
        // and background.
        if (!TextUtils.isEmpty(model.messageColor)) messageView.setTextColor(ColorUtils.parseColor(model.messageColor));
        if (!TextUtils.isEmpty(model.backgroundColor)) setBackgroundColor(ColorUtils.parseColor(model.backgroundColor));

        // The button appears only when it has a label; the message itself stays clickable either
        // way.
        if (!TextUtils.isEmpty(model.buttonMessage)) {
            buttonView.setVisibility(VISIBLE);
            buttonView.setText(model.buttonMessage);
            buttonView.setBackgroundResource(R.drawable.button_round_border_black);
        } else {
            buttonView.setVisibility(GONE);
        }

        setVisibility(VISIBLE);
    }

    private void handleButtonClick() {
        // A button_popup of 1 shows the popup dialog; otherwise a non-empty link is opened, and
        // with neither, nothing happens.
        if (model.buttonAlert == 1) {
            showAlertDialog();
        } else if (!TextUtils.isEmpty(model.buttonLink)){
            openLink();
        }
    }

    private void openLink() {
        ActionUtil.openUrl(getContext(), UrlUtil.appendAccessToken(model.buttonLink));
    }

    private void showAlertDialog() {
        if (model != null) {
            model.showRemoteDialog(getContext());
        }
    }
}
