/*
 * Empty-state view for the dine-in tables. It starts hidden, fills its parent with centered
 * content from the empty-view layout, and its create button opens CreateOrEditTableFragment inside
 * CommonFragmentActivity.
 */
package com.youzan.canyin.business.diancan.view;

import android.content.Context;
import android.support.annotation.Keep;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.youzan.canyin.business.diancan.R;
import com.youzan.canyin.business.diancan.ui.CreateOrEditTableFragment;
import com.youzan.canyin.common.activity.CommonFragmentActivity;
import com.youzan.canyin.core.base.fragment.ZanFragmentHandler;
import com.youzan.canyin.core.utils.ViewUtil;

/**
 * 堂食空态视图
 */
@Keep
public class EatEmptyView extends RelativeLayout {

    public EatEmptyView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        /* 默认不显示 */
        setVisibility(View.GONE);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setGravity(Gravity.CENTER);
        /* 加载空视图的布局 */
        LayoutInflater.from(context).inflate(R.layout.diancan_eat_in_table_empty_view,this,true);
        /* 设置点击事件 */
        ViewUtil.findViewSafe(this, R.id.btn_create).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // No arguments are passed to the started fragment.
                ZanFragmentHandler.newBuilder(CreateOrEditTableFragment.class, CommonFragmentActivity.class)
                        .start(EatEmptyView.this.getContext());
            }
        });
    }
}
