/*
 * Web page screen for a single table. It loads the page URL built from the table id and add-food
 * flag passed as arguments, and reacts to callbacks from the page through three bridge interfaces.
 * A missing or non-positive table id closes the screen immediately. The page's cancelDiancan
 * callback stores the table id and marks that an order exists; outside add-food mode this makes
 * the cancel menu item visible. Choosing that item asks for confirmation and then deletes the
 * table's order remotely. getBusinessOrder refreshes orders and opens the order detail before
 * closing.
 */
package com.youzan.canyin.business.diancan.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.youzan.canyin.business.diancan.DiancanConstants;
import com.youzan.canyin.business.diancan.R;
import com.youzan.canyin.business.diancan.remote.DiancanService;
import com.youzan.canyin.business.diancan.utils.WapUtils;
import com.youzan.canyin.common.remote.CanyinCarmenServiceFactory;
import com.youzan.canyin.common.remote.response.common.BooleanCommonResponse;
import com.youzan.canyin.common.web.jsbridge.CyWebViewFragment;
import com.youzan.canyin.common.web.jsbridge.interfaces.ICancelDiancan;
import com.youzan.canyin.common.web.jsbridge.interfaces.IGetBusinessOrder;
import com.youzan.canyin.common.web.jsbridge.interfaces.IGotoOrderDetail;
import com.youzan.canyin.core.app.BaseApplication;
import com.youzan.canyin.core.remote.rx.subscriber.ToastSubscriber;
import com.youzan.canyin.core.remote.rx.transformer.RemoteTransformerWrapper;
import com.youzan.canyin.core.utils.DialogUtil;
import com.youzan.canyin.core.utils.ToastUtil;
import com.youzan.router.Navigator;

import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

public class DianCanWebFragment extends CyWebViewFragment implements ICancelDiancan, IGetBusinessOrder, IGotoOrderDetail {
    /**
     * Starts at 0, is read from the arguments, and may be replaced by cancelDiancan;
     * requestCancelDiancan always sends the latest value.
     */
    private long tableId = 0;
    private String tableNo;
    /**
     * Stays false until the page calls cancelDiancan. Together with addFood it decides whether the
     * cancel item is shown.
     */
    private boolean hasOrder;
    private boolean addFood;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            tableId = bundle.getLong("key_table_id");
            tableNo = bundle.getString("key_table_no");
            addFood = bundle.getBoolean("key_add_food");
        }
        // A missing bundle also leaves tableId at 0, so it takes this path too. The options menu
        // is enabled only for a valid table.
        if (tableId <= 0) {
            ToastUtil.showToast(R.string.error_data);
            finishActivity();
        } else {
            setHasOptionsMenu(true);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadUrl(WapUtils.getDiancanPageUrl(tableId, addFood));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.common_menu, menu);
        // The first item of the shared common menu is retitled to act as the cancel action.
        menu.getItem(0).setTitle(R.string.diancan_cencel);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Visible only when both conditions hold. Example: addFood false and hasOrder true shows
        // it; addFood true hides it whatever hasOrder is.
        menu.findItem(R.id.common_menu).setVisible(!addFood && hasOrder);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean rt = false;
        if (item.getItemId() == R.id.common_menu) {
            if (addFood) {
                finishActivity();
            } else {
                //购物车取消点餐
                BaseApplication.instance().getAppTracker().trackEvent(DiancanConstants.joinWithDot("diancan.shopcart", "cancel_diancan"));

                // A listener is given only for the confirm button, so the cancel request runs only
                // when that button is pressed; the other button just closes the dialog.
                DialogUtil.showThreeButtonDialog(getContext(),
                        R.string.shopping_cart_cancel_tip,
                        R.string.shopping_cart_cancel_ok,
                        R.string.shopping_cart_cancel_cancel,
                        new DialogUtil.OnClickListener() {
                            @Override
                            public void onClick() {
                                requestCancelDiancan();
                            }
                        },
                        null,
                        false);
            }
            rt = true;
        } else {
            rt = super.onOptionsItemSelected(item);
        }
        return rt;
    }

    @Override
    public void getBusinessOrder(Context context, String orderNo, String kdtId) {
        Navigator.invoke("notifyOrderRefresh");
        // Opens the order detail using the table number from the arguments and the kdtId supplied
        // by the page.
        Navigator.invoke("gotoEatinOrderDetail", context, tableNo, kdtId);
        finishActivity();
    }

    @Override
    public void gotoOrderDetail(Context context) {
        finishActivity();
    }

    @Override
    public void cancelDiancan(Context context, long tableId, String kdtId) {
        // invalidateOptionsMenu makes onPrepareOptionsMenu run again, so the new hasOrder value
        // takes effect at once.
        this.tableId = tableId;
        this.hasOrder = true;
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }


    /**
     * A fresh service is created on each call. The response is reduced to its result flag, and the
     * loading dialog is hidden on termination. Only a TRUE result shows the success toast and
     * closes the screen; false or null leaves it open.
     */
    private void requestCancelDiancan() {
        DiancanService diancanService = CanyinCarmenServiceFactory.createService(DiancanService.class);
        diancanService.deleteDiancan(tableId).compose(new RemoteTransformerWrapper(getContext()))
                .map(new Func1<BooleanCommonResponse, Boolean>() {
                    @Override
                    public Boolean call(BooleanCommonResponse diancanConfigEntityRemoteResponse) {
                        return diancanConfigEntityRemoteResponse.response.result;
                    }
                })
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        showLoadingDialog();
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        hideLoadingDialog();
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        hideLoadingDialog();
                    }
                })
                .subscribe(new ToastSubscriber<Boolean>(getContext()) {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (Boolean.TRUE.equals(aBoolean)) {
                            ToastUtil.showToastWithResId(getContext(), R.string.shopping_cart_cancel_success);
                            finishActivity();
                        }
                    }
                });
    }

}
