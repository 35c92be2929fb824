/*
 * Lets the user pick a coupon value from a preset list or type a custom one, then returns it as a
 * string extra and closes the host screen. Subclasses supply the preset options, the input type
 * and the string resources. onCreate copies the options and reads the preselected value, and
 * onViewCreated wires the list adapter and the input field. Focusing the input hides the list and
 * shows a complete menu item; tapping the list container reverses this. The extra's key is
 * whatever setResultKey last stored.
 */
package com.youzan.canyin.business.plugin.common.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.youzan.canyin.business.plugin.R;
import com.youzan.canyin.business.plugin.common.adapter.CouponValueAdapter;
import com.youzan.canyin.core.base.fragment.BaseFragment;
import com.youzan.canyin.core.utils.CommonUtils;
import com.youzan.canyin.core.utils.DialogUtil;
import com.youzan.canyin.core.utils.ViewUtil;
import com.youzan.mobile.zui.item.ItemEditTextView;
import com.youzan.mobile.zui.recyclerview.LinearSpacingItemDecoration;
import com.youzan.titan.TitanRecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsCouponValueFragment extends BaseFragment {

    private View valueListContainer;
    protected ItemEditTextView customValueInput;
    private TitanRecyclerView valueList;
    private CouponValueAdapter adapter;
    /**
     * Filled once in onCreate from getValueOptions and handed to the adapter in onViewCreated, so
     * loadValues has to run before the view is built.
     */
    private List<Number> values;

    private Number selectedValue;

    /**
     * Read by onPrepareOptionsMenu; each change is followed by invalidateOptionsMenu so the
     * toolbar is redrawn with the new visibility.
     */
    private boolean showMenu = false;

    private String resultKey;

    public void setResultKey(String key) {
        resultKey = key;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Runs here, before onViewCreated, because the adapter is built from values; without it
        // the adapter would get a null list.
        loadValues();
        if (getArguments() != null) {
            // Whatever is stored under this key is cast to Number; if it is absent the selection
            // stays null, and a non-Number value throws ClassCastException.
            selectedValue = (Number) getArguments().get("EXTRA_SELECT_VALUE");
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coupon_value, container, false);
        valueListContainer = ViewUtil.findViewSafe(view, R.id.coupon_value_list_container);
        valueList = (TitanRecyclerView) ViewUtil.findViewSafe(view, R.id.coupon_value_list);
        customValueInput = (ItemEditTextView) ViewUtil.findViewSafe(view, R.id.coupon_custom_value);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitle(getTitleRes());

        valueListContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving the input hides the keyboard, clears any error and hides the complete
                // item before the preset list comes back.
                CommonUtils.hideSoftInput(activity);
                customValueInput.hideError();
                showMenu = false;
                getActivity().invalidateOptionsMenu();

                // The list is shown 200 ms later; requesting focus on it takes focus from the
                // input, which also fires the input's focus listener.
                valueList.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        valueList.setVisibility(View.VISIBLE);
                        valueList.requestFocus();
                        valueList.requestFocusFromTouch();
                    }
                }, 200);
            }
        });
        customValueInput.setHint(getContext().getString(getHintRes()));
        customValueInput.setInputType(getInputType());
        customValueInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus drives both the menu and the list: while the input has focus the list is
                // gone and the complete item is shown.
                showMenu = hasFocus;
                valueList.setVisibility(hasFocus ? View.GONE : View.VISIBLE);
                getActivity().invalidateOptionsMenu();
            }
        });
        adapter = new CouponValueAdapter(values, getContext().getString(getUnitRes()));
        adapter.setClickListener(new CouponValueAdapter.DefaultValueClickListener() {
            @Override
            public void onValueClicked(Number value) {
                // A preset tap returns at once without the complete item, converted with
                // String.valueOf, e.g. 5 becomes "5" and 9.5 becomes "9.5".
                finishWithValue(String.valueOf(value));
            }
        });
        adapter.setDefaultText(getDefaultTitle());
        adapter.setSelectedValue(selectedValue);
        valueList.setAdapter(adapter);
        valueList.addItemDecoration(new LinearSpacingItemDecoration(getContext(), 1, 0,0));
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.common_menu, menu);
        menu.getItem(0).setTitle(R.string.complete);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The complete item is visible only while the custom input has focus.
        menu.findItem(R.id.common_menu).setVisible(showMenu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.common_menu) {
            // Only emptiness is checked; non-empty text is returned exactly as typed. Returning
            // true consumes the event in both branches.
            if (TextUtils.isEmpty(customValueInput.getText())) {
                customValueInput.showError();
                DialogUtil.showResMessageDialog(getContext(), getEmptyErrorRes(), R.string.know, false);
            } else {
                finishWithValue(customValueInput.getText());
            }
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Empty by default; passed to the adapter as its default text.
     */
    protected String getDefaultTitle() {
        return "";
    }

    private void finishWithValue(String value) {
        Intent data = new Intent();
        data.putExtra(resultKey, value);
        // When an alert controller exists the result goes to it, otherwise to the activity's
        // setResult; the activity finishes in both cases.
        if (getAlertController() == null) {
            getActivity().setResult(Activity.RESULT_OK, data);
            finishActivity();
        } else {
            getAlertController().deliverResult(Activity.RESULT_OK, data);
            finishActivity();
        }
    }

    private void loadValues() {
        values = new ArrayList<>();
        for (Number x : getValueOptions()) {
            values.add(x);
        }
    }

    /**
     * Numeric-only keyboard by default; subclasses override this to accept other input.
     */
    protected int getInputType() {
        return InputType.TYPE_CLASS_NUMBER;
    }

    protected abstract Number[] getValueOptions();

    @StringRes
    protected abstract int getTitleRes();

    @StringRes
    protected abstract int getHintRes();

    @StringRes
    protected abstract int getEmptyErrorRes();

    @StringRes
    protected abstract int getUnitRes();
}
