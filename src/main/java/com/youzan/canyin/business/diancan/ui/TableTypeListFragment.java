/*
 * Lists table types on one page and returns the type the user taps to the host activity as JSON
 * under "key_selected_table_type", then finishes it. The create menu item and each row's edit
 * button open CreateOrEditTableTypeFragment with request code 1001, and any OK result rebuilds the
 * lister, which reloads the list. A preselected type arrives as JSON in "key_init_selected_type"
 * and is highlighted by its typeId. When reloaded data shows different content for that typeId,
 * the newer entity is set as the activity result without finishing, so leaving the screen still
 * returns it.
 */
package com.youzan.canyin.business.diancan.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.youzan.canyin.business.diancan.R;
import com.youzan.canyin.business.diancan.adapter.TableTypeItemRecycleAdapter;
import com.youzan.canyin.business.diancan.entity.TableTypeEntity;
import com.youzan.canyin.business.diancan.remote.TableTypeService;
import com.youzan.canyin.common.activity.CommonFragmentActivityHandler;
import com.youzan.canyin.common.remote.CanyinCarmenServiceFactory;
import com.youzan.canyin.common.track.td.TalkingDataManager;
import com.youzan.canyin.common.view.ListTopPaddingHederView;
import com.youzan.canyin.core.base.fragment.BaseEndlessRecyclerViewFragment;
import com.youzan.canyin.core.lister.OnePageRxLister;
import com.youzan.canyin.core.lister.RxAbsLoader;
import com.youzan.canyin.core.lister.RxCommonLister;
import com.youzan.canyin.core.utils.JsonUtil;
import com.youzan.canyin.core.utils.StringUtil;
import com.youzan.mobile.remote.response.BaseResponse;
import com.youzan.mobile.remote.response.RemoteResponse;
import com.youzan.titan.TitanAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 餐桌类型选择列表（可编辑）
 * 一共二个功能，
 * 1.可以编辑某个餐桌类型
 * 2.可以通过选择，来返回结果
 */
public class TableTypeListFragment extends BaseEndlessRecyclerViewFragment<TableTypeEntity> {
    private TableTypeService tableTypeService;

    /**
     * Stays null when no arguments were passed; otherwise it is whatever JsonUtil parses from the
     * argument string.
     */
    private TableTypeEntity initialSelectedType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tableTypeService = CanyinCarmenServiceFactory.createService(TableTypeService.class);

        /*
        * 读取启动时传入的已选餐桌类型
         */

        Bundle bundle = getArguments();
        if (null != bundle) {
            String selectTypeStr = bundle.getString("key_init_selected_type");
            initialSelectedType = JsonUtil.fromJson(selectTypeStr, TableTypeEntity.class);
        }

        // Without setHasOptionsMenu, onCreateOptionsMenu is never called and the create action
        // doesn't appear.
        setHasOptionsMenu(true);
        setTitle(R.string.title_table_type);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_create, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_create) {
            TalkingDataManager.onEvent(getContext(), "table.type.list.add");
            // Both create and edit use request code 1001; onActivityResult reacts to any OK result
            // without checking the code.
            CommonFragmentActivityHandler
                    .newBuilder(CreateOrEditTableTypeFragment.class)
                    .startFragmentForResult(this, 1001);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (null != getAdapter()) {
            getAdapter().setHeaderView(new ListTopPaddingHederView(getContext()));

            // Only TableTypeItemRecycleAdapter can highlight a type, and it does so by typeId, not
            // by object.
            if (null != initialSelectedType && getAdapter() instanceof TableTypeItemRecycleAdapter) {
                ((TableTypeItemRecycleAdapter) getAdapter()).setSelectedTypeId(initialSelectedType.typeId);
            }
        }
    }

    @Override
    public TitanAdapter<TableTypeEntity> createAdapter() {
        final TableTypeItemRecycleAdapter adapter = new TableTypeItemRecycleAdapter();
        adapter.setItemClickListener(new TableTypeItemRecycleAdapter.ItemClickListener() {
            @Override
            public void onEditClick(int position) {
                TalkingDataManager.onEvent(getContext(), "table.type.list.edit");
                TableTypeEntity tableType = (TableTypeEntity) adapter.getItem(position);
                Bundle args = new Bundle();
                // The editor is given only the type's id under "id", not the whole entity.
                args.putLong("id", tableType.typeId);
                CommonFragmentActivityHandler
                        .newBuilder(CreateOrEditTableTypeFragment.class)
                        .putAllArguments(args)
                        .startForResult(getActivity(), 1001);
            }

            @Override
            public void onItemClick(int position) {
                TableTypeEntity tableType = (TableTypeEntity) adapter.getItem(position);
                Intent data = new Intent();
                data.putExtra("key_selected_table_type", JsonUtil.toJson(tableType));
                // The result is set only while attached to an activity, and finishActivity is
                // called either way.
                if (getActivity() != null) {
                    getActivity().setResult(Activity.RESULT_OK, data);
                }
                finishActivity();
            }
        });
        return adapter;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A new lister replaces the old one, which reloads the list. createLister may throw, and
        // the exception is only printed, leaving the old list in place.
        if (resultCode == Activity.RESULT_OK) { // 创建或更新餐桌类型之后刷新餐桌类型列表
            try {
                setLister(createLister());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDataLoaded(List<TableTypeEntity> items) {
        super.onDataLoaded(items);
        // Finds the first entity whose typeId matches the preselected one. Example: preselected
        // type 7 whose getShowContent now differs gives the reloaded type 7 as the result; if it
        // is unchanged or no id matches, the result is left untouched.
        if (null != initialSelectedType) {
            //传入的餐桌类型内容有变化时，以最新数据作为结果返回
            for (int i = 0; i < getAdapter().getItemCount(); i++) {
                TableTypeEntity entity = (TableTypeEntity) getAdapter().getItem(i);
                if (entity.typeId == initialSelectedType.typeId) {
                    if (!StringUtil.isEqual(entity.getShowContent(), initialSelectedType.getShowContent())) {
                        Intent data = new Intent();
                        data.putExtra("key_selected_table_type", JsonUtil.toJson(entity));
                        if (getActivity() != null) {
                            getActivity().setResult(Activity.RESULT_OK, data);
                        }
                    }
                    break;
                }
            }

        }
    }

    @Override
    public RxCommonLister<? extends BaseResponse, TableTypeEntity> createLister() throws Exception {
        return new OnePageRxLister<>(new RxAbsLoader<RemoteResponse<List<TableTypeEntity>>, TableTypeEntity>() {
            @Override
            public Call<RemoteResponse<List<TableTypeEntity>>> createCall(int pageNo, int pageSize) {
                return tableTypeService.getTableTypeCall();
            }

            @Override
            public List<TableTypeEntity> parseItems(RemoteResponse<List<TableTypeEntity>> listRemoteResponse) {
                // A null response or a null body yields an empty list rather than null.
                return listRemoteResponse != null && listRemoteResponse.response != null
                        ? listRemoteResponse.response
                        : new ArrayList<TableTypeEntity>();
            }
        }, TableTypeEntity.class);
    }
}
