/*
 * Lays out a list of OrderToolButton views as children of this LinearLayout, with at most three
 * entries in the row. setToolButtons stores the list and rebuilds the children. When there are
 * more than three buttons, a "more" text entry comes first, followed by the last two buttons. The
 * earlier buttons go into a popup menu, and its item clicks are passed to the matching button's
 * callOnClick.
 */
package com.youzan.canyin.business.orders.component;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youzan.canyin.business.orders.R;
import com.youzan.canyin.business.orders.common.component.OrderToolButton;

import java.util.List;

public class CustomToolButtonsViewGroup extends LinearLayout {

    private Context mContext;
    private List<OrderToolButton> mToolButtons;


    /**
     * Up to this many buttons are shown directly. With more, the more entry takes one of the
     * slots.
     */
    private final int maxVisibleButtons = 3;
    /**
     * Equals 2: how many trailing buttons stay inline beside the more entry, while the popup gets
     * the rest.
     */
    private final int moreMenuCount = maxVisibleButtons - 1;

    public CustomToolButtonsViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    private void refreshButtons() {
        // Clearing first keeps repeated setToolButtons calls from stacking old children. A null or
        // empty list then hides the whole group.
        removeAllViews();

        if (mToolButtons == null || mToolButtons.size() == 0) {
            setVisibility(GONE);
            return;
        } else {
            setVisibility(VISIBLE);
        }

        addButtonViews();
        invalidate();
    }

    private void showMoreMenu(View anchorView) {
        ContextThemeWrapper pre21Wrapper = new ContextThemeWrapper(anchorView.getContext(), R.style.Widget_AppCompat_Light_PopupMenu);
        PopupMenu more = new PopupMenu(pre21Wrapper, anchorView);
        more.inflate(R.menu.common_menu);

        final Menu moreMenu = more.getMenu();
        // The inflated menu is cleared so only the overflow buttons appear. With 5 buttons,
        // indexes 0 to 2 go here and 3 and 4 stay inline.
        moreMenu.clear();

        // buttons that do not fit are listed in the popup, with their list index as the item order
        for (int i = 0; i < mToolButtons.size() - moreMenuCount; i++) {
            moreMenu.add(Menu.NONE, mToolButtons.get(i).getId(), i, mToolButtons.get(i).getText());
        }

        more.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The order was set to the list index when the item was added, so it maps straight
                // back to the button.
                final int position = item.getOrder();
                mToolButtons.get(position).callOnClick();
                return true;
            }
        });
        more.show();
    }


    private void addButtonViews() {
        // The test is strictly more than three, so with exactly three buttons all are added and no
        // more entry appears.
        if (maxVisibleButtons < mToolButtons.size()) {
            addView(getMoreTv());
            for (int i = mToolButtons.size() - moreMenuCount; i < mToolButtons.size(); i++) {
                addView(mToolButtons.get(i));
            }
        } else {
            for (int i = 0; i < mToolButtons.size(); i++) {
                addView(mToolButtons.get(i));
            }
        }
    }

    private TextView getMoreTv() {
        TextView moreTv = new TextView(mContext);
        moreTv.setText(R.string.more);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        lp.rightMargin = mContext.getResources().getDimensionPixelSize(R.dimen.item_padding_left_right);
        moreTv.setLayoutParams(lp);
        moreTv.setGravity(Gravity.CENTER);
        moreTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        moreTv.setTextColor(ContextCompat.getColor(mContext, R.color.item_text));
        moreTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreMenu(v);
            }
        });
        return moreTv;
    }

    public void setToolButtons(List<OrderToolButton> buttons) {
        mToolButtons = buttons;
        refreshButtons();
    }
}
