/*
 * Lays out tool buttons in a row and shows at most visibleCount of them directly. The rest sit
 * behind a "more" label that opens a popup menu. Setting the list rebuilds the children. The popup
 * builds its items from the same list and visibleCount, and picking an item runs that button's own
 * click handler.
 */
package com.youzan.canyin.business.orders.common.component;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.PopupMenu;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youzan.canyin.business.orders.R;

import java.util.List;

/**
 * 外卖/堂食列表 tab 展示两个按钮，多了显示"更多" 点击显示 下拉更多
 */

public class CustomToolButtonsViewGroup extends LinearLayout {
    private List<OrderToolButton> toolButtons;
    /**
     * Used by the one-argument setToolButtons; the two-argument form overwrites it for every later
     * refresh too.
     */
    private int visibleCount = 2;
    private Context context;

    public CustomToolButtonsViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }


    public void setToolButtons(List<OrderToolButton> toolButtons) {
        this.toolButtons = toolButtons;
        refreshButtons();
    }

    public void setToolButtons(List<OrderToolButton> toolButtons, int visibleCount) {
        this.toolButtons = toolButtons;
        this.visibleCount = visibleCount;
        refreshButtons();
    }

    private void refreshButtons(){
        // Old children are detached first because Android throws when a view that still has a
        // parent is added again, as happens when the same button objects are set twice.
        removeAllViews();
        // A null or empty list hides the whole row rather than leaving blank space.
        if (null == toolButtons || toolButtons.size() == 0) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            addButtons();
            invalidate();

        }
    }

    private void addButtons() {
        // With 5 buttons and visibleCount 2, len is 3, so "more" comes first, then buttons 3 and
        // 4. With 3 buttons the excess is 1, so len drops to 0 and all three show with no "more".
        if (visibleCount < toolButtons.size()) {//超出可见数量多于一个时显示 更多二字
            int len = toolButtons.size() - visibleCount;
            if (toolButtons.size() - visibleCount == 1) {
                len--;
            } else {
                addView(getMoreTv());
            }
            for (int i = len; i < toolButtons.size(); i++) {
                addView(toolButtons.get(i));
            }
        } else {
            for (int i = 0; i < toolButtons.size(); i++)
                addView(toolButtons.get(i));
        }
    }

    private TextView getMoreTv() {
        TextView more = new TextView(context);
        more.setText(R.string.more);
        more.setPadding(context.getResources().getDimensionPixelSize(R.dimen.item_padding_left_right_15), 0, 0, 0);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        layoutParams.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.item_padding_left_right_20);
        more.setLayoutParams(layoutParams);
        more.setGravity(Gravity.CENTER);
        more.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        more.setTextColor(ContextCompat.getColor(context, R.color.item_text));
        more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreMenu(v);
            }
        });
        return more;
    }

    private void showMoreMenu(View anchor) {
        ContextThemeWrapper ctw = new ContextThemeWrapper(anchor.getContext(), R.style.Widget_AppCompat_Light_PopupMenu);
        PopupMenu popup = new PopupMenu(ctw, anchor);
        popup.inflate(R.menu.common_menu);
        Menu menu = popup.getMenu();
        menu.clear();

        // Items are the first size minus visibleCount buttons, which are the ones left out of the
        // row; each item's order is its list index, which the click handler uses to find the
        // button.
        for (int j = 0; j < toolButtons.size() - visibleCount; j++) {
            menu.add(0,
                    toolButtons.get(j).getId(),
                    j,
                    toolButtons.get(j).getText());
        }

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // callOnClick runs the button's OnClickListener directly, even though this button
                // was never added to the layout.
                toolButtons.get(menuItem.getOrder()).callOnClick();
                return true;
            }
        });
        popup.show();
    }

}
