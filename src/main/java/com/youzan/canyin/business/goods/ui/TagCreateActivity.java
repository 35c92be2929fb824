package com.youzan.canyin.business.goods.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.youzan.canyin.business.goods.R;
import com.youzan.canyin.business.goods.entity.GoodsTagEntity;
import com.youzan.canyin.business.goods.remote.TagService;
import com.youzan.canyin.common.remote.CanyinCarmenServiceFactory;
import com.youzan.canyin.core.base.activity.BackableActivity;
import com.youzan.canyin.core.remote.rx.subscriber.ToastSubscriber;
import com.youzan.canyin.core.remote.rx.transformer.RemoteTransformerWrapper;
import com.youzan.canyin.core.utils.ToastUtil;
import com.youzan.mobile.remote.response.RemoteResponse;

import rx.functions.Action0;

/**
 * New goods tag (canyin://tag/create): a name, saved on "finish"; the screen then returns
 * RESULT_OK.
 */
public class TagCreateActivity extends BackableActivity {

    private EditText nameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag_create);
        setToolbarTitle(getString(R.string.tag_create_title));
        nameView = (EditText) findViewById(R.id.tag_create_name);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_finish, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_complete) {
            save();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void save() {
        String name = nameView.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showToast(R.string.tag_create_empty);
            return;
        }
        CanyinCarmenServiceFactory.createService(TagService.class)
                .createTag(name)
                .compose(new RemoteTransformerWrapper<RemoteResponse<GoodsTagEntity>>(this))
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        showProgress();
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        hideProgress();
                    }
                })
                .subscribe(new ToastSubscriber<RemoteResponse<GoodsTagEntity>>(this) {
                    @Override
                    public void onNext(RemoteResponse<GoodsTagEntity> response) {
                        setResult(RESULT_OK);
                        finish();
                    }
                });
    }
}
