/*
 * A drop menu that shows the official WeChat follow prompt, with a close button and a partly
 * coloured tip text. The content is inflated and wired up once, in the constructor, so a caller
 * only sets display options and shows it.
 */
package com.youzan.canyin.business.settings.common.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.youzan.canyin.business.settings.R;
import com.youzan.mobile.zui.dropmenu.DropMenuView;

public class YouzanOfficialDropMenu extends DropMenuView {

    public YouzanOfficialDropMenu(Context context) {
        super(context);
        init();
    }

    private void init() {
        View view = View.inflate(getContext(), R.layout.popup_we_chat_follow_us, null);
        setContentView(view);

        // The close button dismisses this menu itself; no callback reaches the caller.
        view.findViewById(R.id.btn_close).setOnClickListener(v -> dismiss());

        String str = getContext().getString(R.string.official_follow_tip);
        Spannable span = new SpannableString(str);
        // Colours characters 4 to 13 of the tip string green (the end index 14 is exclusive). The
        // string resource must be at least 14 characters long, or setSpan throws
        // IndexOutOfBoundsException.
        span.setSpan(
                new ForegroundColorSpan(Color.parseColor("#4ec400")),
                4, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        TextView followTipText = (TextView) view.findViewById(R.id.official_follow_tip);
        followTipText.setText(span);

        setAnimationStyle(R.style.PopupWindowZoomAnimation);
    }
}
