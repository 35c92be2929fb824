/*
 * Shows the details of one frozen amount without any network call. The entity is handed over in
 * newInstance, saved in onSaveInstanceState and restored in onCreate. onCreateView only looks up
 * the views, and onViewCreated fills them, so the entity must be in place before the view is
 * created. A detail button appears for one freeze type only and opens a web order detail page
 * through the router.
 */
package com.youzan.canyin.business.asset.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.youzan.canyin.business.asset.R;
import com.youzan.canyin.business.asset.common.entity.FreezeEntity;
import com.youzan.canyin.common.url.UrlUtil;
import com.youzan.canyin.core.base.fragment.BaseDataFragment;
import com.youzan.canyin.core.utils.DateUtil;
import com.youzan.canyin.core.utils.DigitUtil;
import com.youzan.mobile.zanrouter.ZanRouterUri;
import com.youzan.mobile.zanrouter.ZanURLRouter;

public class FreezeDetailFragment extends BaseDataFragment {

    private TextView moneyView;
    private TextView typeView;
    private TextView timeView;
    private TextView idView;
    private TextView explainView;
    private Button detailButton;

    /**
     * This field is set only by newInstance or restored from saved state. It is not stored in
     * fragment arguments.
     */
    private FreezeEntity freezeEntity;


    public static FreezeDetailFragment newInstance(FreezeEntity freezeEntity) {
        FreezeDetailFragment fragment = new FreezeDetailFragment();
        // The entity goes straight into the field rather than into arguments, so a rebuilt
        // instance depends on onSaveInstanceState having stored it.
        fragment.freezeEntity = freezeEntity;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This restores the entity after the fragment is recreated, before onViewCreated reads it.
        if (savedInstanceState != null) {
            freezeEntity = savedInstanceState.getParcelable("state_freezeentity_key");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("state_freezeentity_key", freezeEntity);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_freeze_detail, container, false);
        moneyView = (TextView) rootView.findViewById(R.id.fragment_freeze_detail_money);
        typeView = (TextView) rootView.findViewById(R.id.fragment_freeze_detail_type);
        timeView = (TextView) rootView.findViewById(R.id.fragment_freeze_detail_time);
        idView = (TextView) rootView.findViewById(R.id.fragment_freeze_detail_id);
        explainView = (TextView) rootView.findViewById(R.id.fragment_freeze_detail_explain);
        detailButton = (Button) rootView.findViewById(R.id.fragment_freeze_detail_button);
        return rootView;
    }

    /**
     * Left empty because every shown value comes from the entity passed in.
     */
    @Override
    protected void loadData() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The raw freeze value goes through toYuan before formatting, and the yuan label is put in
        // front.
        moneyView.setText(activity.getString(R.string.list_item_yuan)  + DigitUtil.formatDecimal(DigitUtil.toYuan(freezeEntity.getFreeze())));
        typeView.setText(freezeEntity.freezeTypeName);
        timeView.setText(DateUtil.formatSecondsToDateTime(freezeEntity.createTime));
        // Appending "" turns waterNo into a String whatever its type, so setText never takes it as
        // a resource id.
        idView.setText(freezeEntity.waterNo + "");
        int ZanPayment = 4;
        // Only freezeType 4 gets the button. Every other type hides it with GONE, so it takes up
        // no space.
        detailButton.setVisibility(ZanPayment == freezeEntity.freezeType ? View.VISIBLE : View.GONE);
        // Both null and "" show "-" instead of a blank field.
        explainView.setText(freezeEntity.desc != null && !"".equals(freezeEntity.desc) ? freezeEntity.desc : "-");

        detailButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ZanURLRouter.from(getContext())
                        .setAction(Intent.ACTION_VIEW)
                        .setUri(ZanRouterUri.scheme("canyin").host("orders").path("order_detail_web")
                        .appendQueryParameter("webview_link_url",UrlUtil.appendOAuthParams(freezeEntity.detailUrl)))
                        .navigate();

            }
        });
    }
}
