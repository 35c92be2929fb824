/*
 * Screen for choosing one or several strings from a list passed in as a JSON fragment argument.
 * The list is served through a local call that returns it whole, so the endless-list machinery
 * shows it without any network request. In single-choose mode, tapping a row ends the screen with
 * that string; in multi mode, taps toggle check marks and the finish menu action returns the
 * checked strings as a JSON array. Any initial selection from the arguments is applied as check
 * marks after the data loads, by matching strings against the loaded items.
 */
package com.youzan.canyin.common.widget.multichoose;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.youzan.canyin.common.R;
import com.youzan.canyin.core.base.fragment.BaseEndlessRecyclerViewFragment;
import com.youzan.canyin.core.lister.LocalMockCall;
import com.youzan.canyin.core.lister.RxAbsLoader;
import com.youzan.canyin.core.lister.RxCommonLister;
import com.youzan.canyin.core.remote.response.ListResponse;
import com.youzan.canyin.core.utils.JsonUtil;
import com.youzan.canyin.core.utils.StringUtil;
import com.youzan.canyin.core.utils.ToastUtil;
import com.youzan.canyin.core.utils.ViewUtil;
import com.youzan.mobile.remote.response.BaseResponse;
import com.youzan.titan.TitanAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class SimpleMultiChooseFragment extends BaseEndlessRecyclerViewFragment<String> {
    private boolean singleChoose = false;
    private List<String> dataList = new ArrayList<>();
    private List<String> initialSelection = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        Bundle bundle = getArguments();
        if (bundle != null) {
            String data = bundle.getString("key_DATA_LIST");
            // In single mode this holds one plain string; in multi mode it holds a JSON array of
            // strings.
            String init_data = bundle.getString("key_init_select");
            singleChoose = bundle.getBoolean("key_single_choose", false);
            try {
                dataList = JsonUtil.fromJson(data, new TypeToken<List<String>>() {
                }.getType());
                if (StringUtil.isNotEmpty(init_data)) {
                    if (singleChoose) {
                        initialSelection.add(init_data);
                    } else {
                        initialSelection = JsonUtil.fromJson(init_data, new TypeToken<List<String>>() {
                        }.getType());
                    }
                }
            } catch (Exception ignore) {
            }
        }
        // The toast only warns; the fragment still opens, and with no data the list is simply
        // empty.
        if (dataList == null || dataList.size() <= 0) {
            ToastUtil.showToast(R.string.error_data);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // NOTE: Disable pull-to-refresh feature
        setRefreshEnabled(false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Single mode ends on the first tap, so only multi mode needs a finish action.
        if (!singleChoose) {
            inflater.inflate(R.menu.menu_finish, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_complete) {
            finishWithCheckedResult();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onItemClick(int position, String item) {
        super.onItemClick(position, item);
        if (singleChoose) {
            finishWithResult(item);
        } else {
            MultiChooseRecyclerViewAdapter<String> adapter = (MultiChooseRecyclerViewAdapter<String>) getAdapter();
            // Toggling through the adapter also calls notifyDataSetChanged, which redraws the
            // row's checkbox.
            adapter.setItemChecked(position, !adapter.checkItemChecked(position));
        }
    }

    @Override
    protected void onDataLoaded(List<String> items) {
        super.onDataLoaded(items);
        if (initialSelection != null) {
            for (String s : initialSelection) {
                // Only the first matching position is checked for each initial string, so a string
                // that appears twice in the data gets one mark; strings that are not in the data
                // are skipped.
                for (int i = 0; i < getAdapter().getItemCount(); i++) {
                    if (StringUtil.isEqual(s, getAdapter().getItem(i))) {
                        ((MultiChooseRecyclerViewAdapter<String>) getAdapter()).setItemChecked(i, true);
                        break;
                    }
                }
            }
            getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public TitanAdapter<String> createAdapter() {
        MultiChooseRecyclerViewAdapter<String> adapter = new MultiChooseRecyclerViewAdapter<String>() {
            @Override
            public View createItemView(ViewGroup parent, int itemType) {
                return LayoutInflater.from(SimpleMultiChooseFragment.this.getContext()).inflate(R.layout.item_simple_choose, parent, false);
            }

            @Override
            protected void showItemView(RecyclerView.ViewHolder holder, int position) {
                CheckBox checkbox = (CheckBox) ViewUtil.findView(holder.itemView, R.id.ic_check);
                TextView title = (TextView) ViewUtil.findView(holder.itemView, R.id.title);
                title.setText(getItem(position));
                checkbox.setChecked(checkItemChecked(position));
                // The checkbox only mirrors the adapter's state; making it not clickable lets the
                // tap reach the row, so onItemClick does the toggling.
                checkbox.setClickable(false);
            }


        };

        // Normal mode serves single choice and multi mode serves multi choice, so item views can
        // ask the adapter which one applies.
        adapter.setMultiEditMode(singleChoose ? MultiChooseRecyclerViewAdapter.MODE_NORMAL : MultiChooseRecyclerViewAdapter.MODE_MULTI);
        return adapter;
    }

    @Override
    public RxCommonLister<? extends BaseResponse, String> createLister() throws Exception {
        return new RxCommonLister<>(
                new RxAbsLoader<ListResponse<String>, String>() {
                    @Override
                    public Call<ListResponse<String>> createCall(int pageNo, int pageSize) {
                        return new LocalMockCall<ListResponse<String>>() {
                            @Override
                            public Response<ListResponse<String>> execute() throws IOException {
                                ListResponse<String> response = new ListResponse<String>();
                                response.response = new ListResponse.Response<String>();
                                response.response.list = dataList;
                                return Response.success(response);
                            }
                        };
                    }

                    @Override
                    public List<String> parseItems(ListResponse<String> response) {
                        return response.response.list;
                    }
                }, String.class);
    }

    protected void finishWithCheckedResult() {
        MultiChooseRecyclerViewAdapter<String> adapter = (MultiChooseRecyclerViewAdapter<String>) getAdapter();
        Intent intent = new Intent();
        List<String> result = new ArrayList<>();
        // The strings come back in list order, not in the order they were selected or passed in.
        List<Integer> list = adapter.getCheckPos();
        if (list != null) {
            for (Integer i : list) {
                result.add(getAdapter().getItem(i));
            }
        }
        intent.putExtra("result", JsonUtil.toJson(result));
        // When an alert controller is present, the result goes to it; otherwise it goes straight
        // to the host activity, if one is attached.
        if (getAlertController() != null) {
            getAlertController().setResult(Activity.RESULT_OK, intent);
            finishActivity();
        } else {
            if (getActivity() != null) {
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        }

    }

    protected void finishWithResult(String item) {
        Intent data = new Intent();
        // Unlike the multi result, this puts the raw string in the extra, not JSON.
        data.putExtra("result", item);
        if (getAlertController() != null) {
            getAlertController().setResult(Activity.RESULT_OK, data);
            finishActivity();
        } else {
            if (getActivity() != null) {
                getActivity().setResult(Activity.RESULT_OK, data);
                getActivity().finish();
            }
        }
    }
}
