/*
 * Renders one dine-in table as a square tile showing its number, diner count and a status label,
 * and decides what tapping it does. setData colours the tile by status and attaches a listener
 * holding that table's data. The listener picks a path from the status and two stored preference
 * flags, then calls one of the navigation hooks that subclasses supply or override. The edit-mode
 * and selection methods of TableHolder do nothing here.
 */
package com.youzan.canyin.business.diancan.view;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Keep;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youzan.canyin.business.diancan.R;
import com.youzan.canyin.business.diancan.entity.TableEntity;
import com.youzan.canyin.common.url.UrlUtil;
import com.youzan.canyin.core.utils.ActionUtil;
import com.youzan.canyin.core.utils.DialogUtil;
import com.youzan.canyin.core.utils.Prefs;
import com.youzan.canyin.core.utils.Res;
import com.youzan.canyin.core.utils.ViewUtil;
import com.youzan.mobile.zanrouter.ZanRouterUri;
import com.youzan.mobile.zanrouter.ZanURLRouter;

@Keep
public abstract class AbsEatInTableView extends RelativeLayout implements TableHolder {

    /**
     * Preference keys read on each tap of a free table; when never stored, the shop counts as open
     * and ordering as enabled.
     */
    public static final String KEY_SHOP_CLOSE = "key_shop_close";
    public static final String KEY_DIANCAN_OPEN = "key_diancan_open";

    private static final String KEY_SHOP_ORDER_URL = "key_shop_order_url";

    /**
     * Extra names under which gotoDiancanDetail passes the table number and order id, both as
     * strings.
     */
    private static final String TABLE_NO = "EXTRA_TABLE_NO";
    private static final String DIANCAN_ID = "EXTRA_DIANCAN_ID";

    private TextView personNum;
    private TextView tableName;
    private TextView tableStatus;

    public AbsEatInTableView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // Inflating with attachToRoot true makes the layout's views children of this tile, so the
        // lookups below search this.
        LayoutInflater.from(context).inflate(R.layout.diancan_eat_in_table_layout, this, true);

        tableName = ViewUtil.findViewSafe(this, R.id.table_name);
        personNum = ViewUtil.findViewSafe(this, R.id.person_num);
        tableStatus = ViewUtil.findViewSafe(this,R.id.table_status);

        // Blocking descendant focus keeps focus on the tile itself, where the click listener is
        // set.
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度取宽度，保持正方形
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    public void setData(TableEntity data) {
        tableName.setText(data.tableNo);
        // userNum is turned into a string before formatting, so the resource receives text, for
        // example "4".
        personNum.setText(getContext().getString(R.string.diancan_person_unit, data.userNum + ""));

        //根据餐桌点餐状态设置颜色
        if (2 == data.status) {//就餐中
            setBackgroundColor(Res.getColor(R.color.bg_color_green));
            tableName.setTextColor(ContextCompat.getColor(getContext(), R.color.view_action_white));
            personNum.setTextColor(ContextCompat.getColor(getContext(), R.color.view_action_white));
            tableStatus.setText(R.string.table_status_dining);
            tableStatus.setVisibility(VISIBLE);
            personNum.setVisibility(VISIBLE);
        } else if (1 == data.status) {//点餐中
            setBackgroundColor(Res.getColor(R.color.bg_color_orange));
            tableName.setTextColor(ContextCompat.getColor(getContext(), R.color.view_action_white));
            personNum.setTextColor(ContextCompat.getColor(getContext(), R.color.view_action_white));
            tableStatus.setText(R.string.table_status_ordering);
            tableStatus.setVisibility(VISIBLE);
            personNum.setVisibility(VISIBLE);
        } else {
            tableStatus.setVisibility(GONE);
            personNum.setVisibility(GONE);
            tableName.setTextColor(ContextCompat.getColor(getContext(), R.color.title_primary));
            setBackgroundColor(Res.getColor(R.color.white));
        }
        // A new listener replaces the previous one on each call, so a tap always acts on the
        // latest data.
        setOnClickListener(new EatInOnClickListener(data));
    }

    /**
     * This tile has no edit mode, checked state or selection callback; the three TableHolder
     * methods below are empty.
     */
    @Override
    public void switchEditMode(int showMode) {

    }

    @Override
    public void switchChecked(boolean checked) {

    }

    @Override
    public void setCheckedChangedListener(TableViewSelectedCallback selectedCallback) {

    }

    /**
     * Static, so it holds only the table data; the tile is reached through the clicked view, which
     * must be an AbsEatInTableView.
     */
    private static class EatInOnClickListener implements OnClickListener{

        private TableEntity entity;

        EatInOnClickListener(TableEntity entity) {
            this.entity = entity;
        }

        @Override
        public void onClick(View v) {
            // Status is checked first, so a dining or ordering table opens its screen even when
            // the shop is closed or ordering is off; only a free table consults the two flags.
            if (2 == entity.status) {//就餐中的餐桌点击后显示点餐详情
                ((AbsEatInTableView)v).gotoDiancanDetail(entity);
            } else if (1 == entity.status) {//点餐中的餐桌点击后根据点餐状态跳转不同界面
                ((AbsEatInTableView)v).onClickWhenOrdering(entity);
            } else if (!Prefs.getInstance().getBoolean(KEY_SHOP_CLOSE, false)) {//空闲状态，并且店铺未关闭
                if (Prefs.getInstance().getBoolean(KEY_DIANCAN_OPEN, true)) {//点餐已经开启，输入就餐人数
                    ((AbsEatInTableView)v).gotoSelectMealNumber(entity.tableId, entity.tableNo);
                } else {//点餐未开启，提示开启
                    showNotOpenDialog(v);
                }
            } else {//空闲状态，但是店铺已经关闭
                showShopClosedDialog(v);
            }
        }

        private void showNotOpenDialog(final View v){
            DialogUtil.showResMessageDialog(v.getContext(),R.string.diancan_error_not_open, R.string.know,false);
        }

        private void showShopClosedDialog(final View v){
            final String orderUrl = Prefs.getInstance().getString(KEY_SHOP_ORDER_URL);
            // The dialog is shown only when an order URL has been stored. Its first button opens
            // that URL with the access token added, and the second button has no listener.
            if (!TextUtils.isEmpty(orderUrl)) {
                DialogUtil.showThreeButtonDialog(v.getContext(), R.string.diancan_error_shop_close, R.string.diancan_go_order, R.string.confirm, new DialogUtil.OnClickListener(){
                    @Override
                    public void onClick() {
                        ActionUtil.openUrl(v.getContext(), UrlUtil.appendAccessToken(orderUrl));
                    }
                }, null, false);
            }
        }
    }

    protected abstract void gotoSelectMealNumber(long tableId,String tableNo);

    /**
     * 正在点餐中の餐桌点击事件
     *
     * @param entity 餐桌数据，包含点餐状态
     */
    protected abstract void onClickWhenOrdering(TableEntity entity);

    /**
     * 跳转到已就餐餐桌的订单详情
     *
     * @param entity 餐桌数据
     */
    protected void gotoDiancanDetail(TableEntity entity) {
        // Table number and order id are sent as strings by concatenation, so a null tableNo
        // arrives as the text "null".
        ZanURLRouter.from(getContext()).setAction(Intent.ACTION_VIEW)
                .setUri(ZanRouterUri.scheme("canyin").host("order").path("eatin_order_detail"))
                .putExtra(TABLE_NO, "" + entity.tableNo)
                .putExtra(DIANCAN_ID, "" + entity.diancanId).navigate();
    }

    /**
     * 进入点餐购物车页面
     * @param tableId 餐桌id
     * @param tableNo 餐桌号
     */
    public abstract void gotoShoppingCart(long tableId, String tableNo);
}
