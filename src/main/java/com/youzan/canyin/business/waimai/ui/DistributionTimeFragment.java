package com.youzan.canyin.business.waimai.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youzan.canyin.business.waimai.R;
import com.youzan.canyin.business.waimai.contract.DistributionTimeContract;
import com.youzan.canyin.business.waimai.prsenter.DistributionTimePresenter;
import com.youzan.canyin.core.base.fragment.BaseFragment;
import com.youzan.canyin.core.utils.ViewUtil;
import com.youzan.mobile.zui.check.ZuiCheckGroupView;
import com.youzan.mobile.zui.editcontainer.EditContainer;
import com.youzan.mobile.zui.item.ItemButtonView;
import com.youzan.mobile.zui.item.ItemCheckView;

/**
 * The delivery time: the shop's business hours (type 1) or chosen weekdays with up to three time
 * ranges (type 0). DistributionTimeActivity builds its presenter; in CommonFragmentActivity it
 * builds one from its arguments ("extra_time_entity_key", "extra_shop_time_content_key",
 * "extra_time_type_key", "extra_need_request_key").
 */
public class DistributionTimeFragment extends BaseFragment implements DistributionTimeContract.View, View.OnClickListener {

    private DistributionTimeContract.Presenter presenter;
    private ItemCheckView shopTimeCheck;
    private ItemCheckView customTimeCheck;
    private TextView shopTimeText;
    private View customContainer;
    private ItemButtonView repeatItem;
    private EditContainer timeContainer;
    private View addTimeButton;

    public static DistributionTimeFragment newInstance() {
        return new DistributionTimeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        Bundle args = getArguments();
        if (presenter == null && args != null) {
            new DistributionTimePresenter(this, args.getParcelable("extra_time_entity_key"),
                    args.getString("extra_shop_time_content_key"), args.getInt("extra_time_type_key", 1),
                    args.getBoolean("extra_need_request_key", false));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wm_distribution_time_fragment, container, false);
        ZuiCheckGroupView typeGroup = ViewUtil.findView(view, R.id.wm_time_type_group);
        shopTimeText = ViewUtil.findView(view, R.id.wm_shop_time_text);
        customContainer = ViewUtil.findView(view, R.id.wm_custom_time_container);
        repeatItem = ViewUtil.findView(view, R.id.wm_time_repeat_item);
        timeContainer = ViewUtil.findView(view, R.id.wm_time_container);
        addTimeButton = ViewUtil.findView(view, R.id.wm_add_time_button);

        shopTimeCheck = new ItemCheckView(getContext(), null);
        shopTimeCheck.setTitle(R.string.wm_time_use_shop_time);
        customTimeCheck = new ItemCheckView(getContext(), null);
        customTimeCheck.setTitle(R.string.wm_time_custom);
        typeGroup.addCheckItem(shopTimeCheck);
        typeGroup.addCheckItem(customTimeCheck);
        typeGroup.setCheckedItemChangedListener(new ZuiCheckGroupView.onCheckedItemChangedListener() {
            @Override
            public void onItemChecked(ItemCheckView item) {
                showTimeType(item == customTimeCheck);
                // Custom hours need at least one range.
                if (item == customTimeCheck && timeContainer.getChildCount() == 0) {
                    presenter.addTimeRange(false);
                }
            }
        });
        repeatItem.setOnClickListener(this);
        addTimeButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.wm_main_distribution_time_title);
        presenter.loadTimeConfig();
        presenter.dispatchCreate();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.dispatchResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.dispatchDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_finish, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_complete) {
            presenter.onEditDone();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        if (v == repeatItem) {
            presenter.openRepeatPicker();
        } else if (v == addTimeButton) {
            presenter.addTimeRange(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    private void showTimeType(boolean custom) {
        customContainer.setVisibility(custom ? View.VISIBLE : View.GONE);
    }

    /**
     * The shop's hours are used; shopTimeContent is their text.
     */
    @Override
    public void showShopTimeMode(String shopTimeContent) {
        shopTimeText.setText(shopTimeContent);
        shopTimeCheck.setChecked(true);
        showTimeType(false);
    }

    @Override
    public void setAddTimeVisible(boolean visible) {
        addTimeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Custom hours: daysText is the weekdays' text, shopTimeContent the shop's hours. Checked
     * without the group's listener: the presenter adds the saved ranges (or a blank one) itself.
     */
    @Override
    public void showCustomTimeMode(String daysText, String shopTimeContent) {
        repeatItem.setText(daysText);
        shopTimeText.setText(shopTimeContent);
        shopTimeCheck.applyChecked(false, false);
        customTimeCheck.applyChecked(true, false);
        showTimeType(true);
    }

    /**
     * The chosen weekdays' text.
     */
    @Override
    public void showDays(String daysText) {
        repeatItem.setText(daysText);
    }

    /**
     * The shop's hours, as fetched.
     */
    @Override
    public void showShopTime(String shopTimeContent) {
        shopTimeText.setText(shopTimeContent);
    }

    @Override
    public EditContainer getEditContainer() {
        return timeContainer;
    }

    @Override
    public int getTimeType() {
        return customTimeCheck.isChecked() ? 0 : 1;
    }

    @Override
    public void showProgress() {
        showLoadingDialog();
    }

    @Override
    public void hideProgress() {
        hideLoadingDialog();
    }

    @Override
    public Context getViewContext() {
        return getActivity();
    }

    @Override
    public void setPresenter(DistributionTimeContract.Presenter presenter) {
        this.presenter = presenter;
    }
}
