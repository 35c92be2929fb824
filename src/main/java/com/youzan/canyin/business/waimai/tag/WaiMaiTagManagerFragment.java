/*
 * Lists the takeaway goods tags under sticky headers and opens the setting screen for a tapped
 * tag. onCreate builds the tag service and onCreateView builds the adapter and the tap handler.
 * onResume calls loadTags, so the list is fetched again each time the fragment comes back to the
 * front, such as after a tag's setting was changed. The response goes to showTags, which regroups
 * the tags, replaces the adapter's contents and shows the empty view when there are none.
 */
package com.youzan.canyin.business.waimai.tag;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.youzan.canyin.business.waimai.R;
import com.youzan.canyin.common.remote.CanyinCarmenServiceFactory;
import com.youzan.canyin.core.base.fragment.BaseFragment;
import com.youzan.canyin.core.remote.rx.subscriber.ToastSubscriber;
import com.youzan.canyin.core.remote.rx.transformer.RemoteTransformerWrapper;
import com.youzan.canyin.core.utils.JsonUtil;
import com.youzan.canyin.core.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * The takeaway menu's goods tags, those on sale first, each with when it is on sale; a tap opens
 * the tag's show setting. The list is read again each time the screen shows.
 */
public class WaiMaiTagManagerFragment extends BaseFragment {

    /**
     * Created once in onCreate and reused by every load.
     */
    private WaiTagService tagService;
    private WaiMaiTagStickyAdapter adapter;
    private View emptyView;

    public static WaiMaiTagManagerFragment newInstance() {
        return new WaiMaiTagManagerFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tagService = CanyinCarmenServiceFactory.createService(WaiTagService.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wm_tag_manager_fragment, container, false);
        StickyListHeadersListView listView = ViewUtil.findView(view, R.id.wm_tag_list);
        emptyView = ViewUtil.findView(view, R.id.wm_tag_empty);
        adapter = new WaiMaiTagStickyAdapter(getContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), WaiMaiTagSettingActivity.class);
                // The tag travels as a JSON string under key_tag_entity; the screen is not started
                // for a result, and the reload in onResume picks up any change.
                intent.putExtra("key_tag_entity", JsonUtil.toJson(adapter.getItem(position)));
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.wm_main_goods_title);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadTags();
    }

    private void loadTags() {
        // bindToLifecycle ends the subscription with the fragment's lifecycle, so a late response
        // does not reach a torn-down view.
        tagService.getAllTags()
                .compose(new RemoteTransformerWrapper<WaiMaiAllTagListResponse>(getActivity()))
                .compose(this.<WaiMaiAllTagListResponse>bindToLifecycle())
                .subscribe(new ToastSubscriber<WaiMaiAllTagListResponse>(getActivity()) {
                    @Override
                    public void onNext(WaiMaiAllTagListResponse response) {
                        // response.response may be null; showTags treats null as an empty list and
                        // shows the empty view.
                        showTags(response.response);
                    }
                });
    }

    /**
     * Tags on sale (always or at times) come before the others, each group in menu order, so
     * each header heads one run of rows.
     */
    private void showTags(List<WaiMaiTagEntity> tags) {
        List<WaiMaiTagEntity> sorted = new ArrayList<>();
        List<WaiMaiTagEntity> notShown = new ArrayList<>();
        // showType 0 goes to notShown, and every other value stays in sorted; types [0,1,2,0] end
        // up as [1,2,0,0], with each group keeping its order.
        if (tags != null) {
            for (WaiMaiTagEntity tag : tags) {
                (tag.showType == 0 ? notShown : sorted).add(tag);
            }
        }
        sorted.addAll(notShown);
        // Clearing first makes each resume replace the rows instead of appending to them.
        adapter.clear();
        adapter.addAll(sorted);
        emptyView.setVisibility(sorted.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
