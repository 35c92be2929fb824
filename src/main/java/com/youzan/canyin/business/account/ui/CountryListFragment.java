/*
 * Shows the dialing-code list and returns the tapped country to the caller. onCreate builds the
 * current selection from the arguments' name and code keys and defaults it when it is incomplete.
 * onViewCreated wires the adapter to the shared data list and starts the first load, and
 * pull-to-refresh reloads. loadCountries flattens the categories into header strings and Country
 * rows and replaces data; tapping a Country sets RESULT_OK with the same two extra keys and
 * finishes the activity.
 */
package com.youzan.canyin.business.account.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.youzan.benedict.countrycode.BenedictAccountCountryCode;
import com.youzan.benedict.countrycode.entity.Country;
import com.youzan.benedict.countrycode.entity.CountryCategory;
import com.youzan.canyin.business.account.R;
import com.youzan.canyin.business.account.adapter.CountryAdapter;
import com.youzan.canyin.business.account.entity.CountryInfo;
import com.youzan.canyin.business.account.view.CountryItemDecoration;
import com.youzan.canyin.core.base.fragment.BaseFragment;
import com.youzan.canyin.core.remote.rx.subscriber.ToastSubscriber;
import com.youzan.canyin.core.utils.ViewUtil;
import com.youzan.titan.TitanRecyclerView;
import com.youzan.titan.internal.ItemClickSupport;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

public class CountryListFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener{

    private TitanRecyclerView recyclerView;
    /**
     * The adapter is given this same list object, so each load replaces its contents in place
     * instead of assigning a new list.
     */
    private List<Object> data = new ArrayList<>();
    private CountryAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private CountryInfo countryInfo;

    public static CountryListFragment newInstance(Bundle args) {
        CountryListFragment fragment = new CountryListFragment();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getFragmentName() {
        return "CountryListFragment";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // With no arguments countryInfo stays null, and the adapter receives null.
        if (bundle != null) {
            countryInfo = new CountryInfo(
                    bundle.getString("selected_country_name"),
                    bundle.getString("selected_country_code"));
            // A missing name or code replaces both with the resource defaults, discarding the half
            // that was given.
            if (!countryInfo.isComplete()) {
                countryInfo.loadDefault(getContext());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_country_list, container, false);
        refreshLayout = (SwipeRefreshLayout) ViewUtil.findViewSafe(view, R.id.swipe_refresh_layout);
        recyclerView = (TitanRecyclerView) ViewUtil.findViewSafe(view, R.id.country_list);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(getString(R.string.select_country_code));
        refreshLayout.setColorSchemeResources(R.color.refresh_color_scheme_0);
        refreshLayout.setOnRefreshListener(this);

        // Created after onCreate has set countryInfo, so every country row receives the selection
        // taken from the arguments.
        adapter = new CountryAdapter(countryInfo);
        adapter.setData(data);
        recyclerView.setAdapter(adapter);

        recyclerView.addItemDecoration(new CountryItemDecoration(getContext(), 1, 0,
                getResources().getDimensionPixelOffset(R.dimen.item_padding_left_right_15)));
        recyclerView.setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View view, int position, long id) {
                // Header rows are Strings, so taps on them are ignored.
                if (adapter.getItem(position) instanceof Country) {
                    Country country = (Country) adapter.getItem(position);
                    Intent intent = new Intent();
                    // These keys match the ones read in onCreate, so the result can be passed back
                    // in as the next selection.
                    intent.putExtra("selected_country_name", country.name);
                    intent.putExtra("selected_country_code", country.code);
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                }
            }
        });
        loadCountries();
    }

    @Override
    public void onRefresh() {
        loadCountries();
    }

    private void loadCountries() {
        BenedictAccountCountryCode.observeCountryCodes(getContext())
                .compose(bindToLifecycle())
                //过滤掉空数据,CountryCategory 分类Model
                .filter(new Func1<List<CountryCategory>, Boolean>() {
                    @Override
                    public Boolean call(List<CountryCategory> list) {
                        // A null emission is dropped, so the list keeps its previous contents and
                        // onNext is not called.
                        return list != null;
                    }
                })
                //展开为分类标题和国家组成的列表，非默认分类才显示标题
                .map(new Func1<List<CountryCategory>, List<Object>>() {
                    @Override
                    public List<Object> call(List<CountryCategory> categories) {
                        List<Object> countries = new ArrayList<>();
                        for (CountryCategory category : categories) {
                            // A default category adds its countries with no header row. Example:
                            // categories [default: A, B] and [X: C] give [A, B, "X", C].
                            if (!category.isDefault()) {
                                countries.add(category.category);
                            }
                            countries.addAll(category.countryItems);
                        }
                        return countries;
                    }
                })
                //如果没有在下拉刷新，显示加载框
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // During a pull-to-refresh the swipe spinner is already showing, so the
                        // dialog is shown only for a load not started by the swipe.
                        if (!refreshLayout.isRefreshing()) {
                            showLoadingDialog();
                        }
                    }
                })
                //加载完成后，隐藏加载icon以及刷新icon
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        // doOnTerminate runs on both completion and error, so the dialog and
                        // spinner are cleared either way.
                        hideLoadingDialog();
                        refreshLayout.setRefreshing(false);
                    }
                })
                //加载出错
                .doOnError(new Action1() {
                    @Override
                    public void call(Object o) {
                        handleLoadError((Throwable) o);
                    }
                    // Clears the same indicators as doOnTerminate; the error then continues on to
                    // the subscriber.
                    public void handleLoadError(Throwable throwable) {
                        hideLoadingDialog();
                        refreshLayout.setRefreshing(false);
                    }
                })
                .subscribe(new ToastSubscriber(getContext()) {
                    @Override
                    public void onNext(Object o) {
                        // The raw subscriber receives Object, which is cast back to the
                        // List<Object> built by map.
                        updateCountries((List<Object>) o);
                    }

                    public void updateCountries(List<Object> countries) {
                        data.clear();
                        data.addAll(countries);
                        // A full data-set change is signalled because the whole list was replaced.
                        adapter.notifyDataSetChanged();
                    }
                });
    }
}
