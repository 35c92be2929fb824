/*
 * Lets the user pick several goods tags from the server's full tag list and hands the picked tags
 * back to the calling activity as JSON. Ids that should start checked arrive as one
 * comma-separated string in the arguments. onCreate parses them into selectedTagIds before
 * onViewCreated calls loadTags, whose result is bound by bindTags. Tapping a row flips its check
 * in the adapter. The create button opens a tag-creation screen, and a RESULT_OK coming back
 * reloads the list while keeping current checks. The finish menu action collects the checked rows
 * and finishes the activity.
 */
package com.youzan.canyin.business.goods.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.youzan.canyin.business.goods.R;
import com.youzan.canyin.business.goods.adapter.GoodsTagMultiEditAdapter;
import com.youzan.canyin.business.goods.entity.GoodsTagEntity;
import com.youzan.canyin.business.goods.remote.TagService;
import com.youzan.canyin.business.goods.remote.response.AllTagListResponse;
import com.youzan.canyin.common.remote.CanyinCarmenServiceFactory;
import com.youzan.canyin.common.view.ListTopPaddingHederView;
import com.youzan.canyin.core.base.fragment.BaseFragment;
import com.youzan.canyin.core.remote.rx.subscriber.ToastSubscriber;
import com.youzan.canyin.core.remote.rx.transformer.RemoteTransformerWrapper;
import com.youzan.canyin.core.utils.JsonUtil;
import com.youzan.canyin.core.utils.StringUtil;
import com.youzan.mobile.zanrouter.ZanRouterUri;
import com.youzan.mobile.zanrouter.ZanURLRouter;
import com.youzan.mobile.zui.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

public class TagMultiChooseFragment extends BaseFragment {

    /**
     * Request code for the create-tag screen; onActivityResult ignores results that carry any
     * other code.
     */
    protected final int requestCode = 10000;

    private GoodsTagMultiEditAdapter adapter;

    protected DragSortListView tagsList;

    private TagService tagService;

    /**
     * Ids to check when tags are bound: a key being present means selected, and every put here
     * stores true.
     */
    private HashMap<Long, Boolean> selectedTagIds = new HashMap<>();

    /**
     * Subclasses may override this to hide the create button; it is read once, in onCreateView.
     */
    protected boolean shouldShowCreateButton(){
        return true;
    }

    /**
     * An overriding layout must still contain tags_list and btn_create, because onCreateView looks
     * up both and uses them without checks.
     */
    protected int getContentLayoutId() {
        return R.layout.frag_tags_choose;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called and the finish action does not appear.
        setHasOptionsMenu(true);
        tagService = CanyinCarmenServiceFactory.createService(TagService.class);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Expected as ids joined by commas, so "3,7" gives keys 3 and 7; a piece that is not a
            // number, such as the empty piece in "3,,7", makes Long.valueOf throw
            // NumberFormatException.
            String initSelectedTagIds = bundle.getString("key_init_selected_tags");
            if (StringUtil.isNotEmpty(initSelectedTagIds)) {
                String[] ids = initSelectedTagIds.split(",");
                for (int i = 0; i < ids.length; i++) {
                    selectedTagIds.put(Long.valueOf(ids[i]),true);
                }
            }

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getContentLayoutId(), container, false);
        tagsList = (DragSortListView) view.findViewById(R.id.tags_list);
        // Rows cannot be dragged; the list is used only for picking.
        tagsList.setDragEnabled(false);
        adapter = new GoodsTagMultiEditAdapter(getActivity());
        adapter.setMode(2);
        tagsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position counts the header view added below, so it is shifted back
                // to an adapter index.
                int index = position - tagsList.getHeaderViewsCount();
                // Rejects taps on the header, which give index -1, and any position past the
                // adapter's rows.
                if (index < 0 || index >= adapter.getCount()) {
                    return;
                }
                adapter.setItemChecked(index, !adapter.checkItemChecked(index));
            }
        });
        tagsList.setAdapter(adapter);
        tagsList.addHeaderView(new ListTopPaddingHederView(getContext()));

        View v = view.findViewById(R.id.btn_create);
        v.setVisibility(shouldShowCreateButton() ? View.VISIBLE : View.GONE);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCreateTag();
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // loadTags runs each time the view is created, so a recreated view fetches the list again.
        setTitle(R.string.title_choose_tag);

        loadTags();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_finish, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Every menu item returns true and so is consumed, but only the finish action does
        // anything.
        if (id == R.id.action_complete) {
            submitSelection();
        }

        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the create screen reloads, so a newly created tag appears
        // and the existing checks are carried over by bindTags.
        if (requestCode != this.requestCode || resultCode != Activity.RESULT_OK) return;

        loadTags();
    }

    protected void openCreateTag() {
        ZanURLRouter.from(getContext())
                .setAction(Intent.ACTION_VIEW)
                .setUri(ZanRouterUri.scheme("canyin").host("tag").path("create"))
                .setRequestCode(requestCode)
                .navigate();
    }

    /**
     * Collects checked entities in display order and stores them as JSON of whole entities under
     * "key_selected_tags_id". With nothing checked, the JSON is an empty list. The host activity
     * is finished at once, so the fragment must still be attached when this is called.
     */
    protected void submitSelection() {

        List<GoodsTagEntity> selectedTags = new ArrayList<>();

        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.checkItemChecked(i)) {
                selectedTags.add((GoodsTagEntity) adapter.getItem(i));
            }
        }

        Intent intent = new Intent();
        intent.putExtra("key_selected_tags_id", JsonUtil.toJson(selectedTags));
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    protected void loadTags() {
        // Reloading replaces the adapter contents and checks again the ids selected so far,
        // including checks made by hand.
        tagService.getAllTags()
                .compose(new RemoteTransformerWrapper<AllTagListResponse>(getActivity()))
                .map(new Func1<AllTagListResponse, List<GoodsTagEntity>>() {
                    @Override
                    public List<GoodsTagEntity> call(AllTagListResponse allTagListResponse) {
                        // Unwraps the response to its tag list, which onNext passes to bindTags.
                        return allTagListResponse.response.list;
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
                .subscribe(new ToastSubscriber<List<GoodsTagEntity>>(getActivity()) {
                    @Override
                    public void onNext(List<GoodsTagEntity> goodsTagEntities) {
                        // Only a successful emission rebinds the list; errors go to
                        // ToastSubscriber and leave the current rows in place.
                        bindTags(goodsTagEntities);
                    }
                });
    }

    /**
     * A null or empty list returns at once and keeps the current rows and checks. Otherwise, the
     * current checks are first saved into selectedTagIds before the rows are cleared. For example,
     * starting with {3}, if the user unchecks 3 and checks 5, the map becomes {5}. The new rows
     * whose ids are in the map are then checked.
     */
    protected void bindTags(List<GoodsTagEntity> tags) {
        if (tags == null || tags.size() <= 0) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            Long tagId = ((GoodsTagEntity) adapter.getItem(i)).id;
            if (adapter.checkItemChecked(i)) {
                selectedTagIds.put(tagId, true);
            } else {
                selectedTagIds.remove(tagId);
            }
        }
        adapter.clear();
        adapter.addAll(tags);
        // When no id is selected, the second pass is skipped and every new row stays unchecked.
        if(selectedTagIds == null || selectedTagIds.size() <= 0){
            return;
        }
        for(int i = 0; i < adapter.getCount(); i++){
            if(selectedTagIds.containsKey(((GoodsTagEntity) adapter.getItem(i)).id)){
                adapter.setItemChecked(i,true);
            }
        }
    }

}
