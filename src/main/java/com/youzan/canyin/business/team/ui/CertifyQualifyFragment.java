/*
 * Fragment view for the qualification-only certification form, driven by a CertifyQualifyContract
 * presenter. It shows shop info, one food-business qualification photo, the SMS code row and a
 * time tip. The submit button's text selects the mode: taps reach the presenter only when it reads
 * the submit title, or trigger a retry when it reads the modify title. The presenter must arrive
 * through setPresenter before the view is created, because none is built here.
 */
package com.youzan.canyin.business.team.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.youzan.canyin.business.team.R;
import com.youzan.canyin.business.team.contract.CertifyQualifyContract;
import com.youzan.canyin.common.CyQiniuProgressDialog;
import com.youzan.canyin.common.view.CustomSwipeToRefresh;
import com.youzan.canyin.common.view.SmsCertifyCodeView;
import com.youzan.canyin.core.base.fragment.BaseFragment;
import com.youzan.canyin.core.utils.ViewUtil;
import com.youzan.mobile.zui.item.ItemEditTextView;
import com.youzan.yzimg.Listener;
import com.youzan.yzimg.YzImgView;

public class CertifyQualifyFragment extends BaseFragment implements View.OnClickListener, CertifyQualifyContract.View {

    private CustomSwipeToRefresh swipeRefresh;
    private ItemEditTextView shopName;
    private ItemEditTextView shopBusinessType;
    private YzImgView qualificationImg;
    private TextView qualificationTip; // 食品经营资质
    private View smsTopLine;
    private SmsCertifyCodeView smsCodeView;
    private View smsBottomLine;
    private Button submitButton;
    private TextView timeTipView;

    /**
     * Stays null until createUploadDialog runs.
     */
    private CyQiniuProgressDialog progressDialog;

    /**
     * Set only through setPresenter; onViewCreated and handleBack use it without a null check.
     */
    private CertifyQualifyContract.Presenter presenter;

    public static CertifyQualifyFragment newInstance() {
        return new CertifyQualifyFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle table) {
        // Every view field is bound here, before onViewCreated; the callbacks below assume they
        // exist.
        View view = inflater.inflate(R.layout.team_qualify_certify_fragment, container, false);
        swipeRefresh = ViewUtil.findView(view, R.id.swipe);
        shopName = ViewUtil.findView(view, R.id.shop_name);
        shopBusinessType = ViewUtil.findView(view, R.id.shop_business_type);
        qualificationImg = ViewUtil.findView(view, R.id.food_business_qualification_img);
        qualificationTip = ViewUtil.findView(view, R.id.food_business_qualification);
        smsTopLine = ViewUtil.findView(view, R.id.sms_line_top);
        smsCodeView = ViewUtil.findView(view, R.id.certify_company_sms_code_item);
        smsBottomLine = ViewUtil.findView(view, R.id.sms_line_bottom);
        submitButton = ViewUtil.findView(view, R.id.certify_company_info_submit_button);
        timeTipView = ViewUtil.findView(view,R.id.company_time_tip_tv);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swipeRefresh.setColorSchemeResources(R.color.refresh_color_scheme_0);
        // Only the submit button and the qualification photo get listeners, so onClick sees no
        // other ids in this fragment.
        submitButton.setOnClickListener(this);
        qualificationImg.setOnClickListener(this);

        // This throws if the hosting activity did not supply a presenter before the view was
        // built.
        presenter.start();
    }

    // ////////////////////////////////////////////////////////////////////////////
    // MVP - View 回调
    // //////////////////////////////////////////////////////////////////////////
    @Override
    public void showRefreshing() {
        // The swipe layout is enabled only while a presenter-requested refresh shows, so users
        // cannot pull to refresh; onClick ignores taps meanwhile.
        swipeRefresh.setEnabled(true);
        swipeRefresh.setRefreshing(true);
    }

    @Override
    public void hideRefreshing() {
        swipeRefresh.setRefreshing(false);
        swipeRefresh.setEnabled(false);
    }

    @Override
    public void setSmsCodeVisible( boolean enabled ){
        if( enabled ) {
            smsTopLine.setVisibility(View.VISIBLE);
            smsCodeView.setVisibility(View.VISIBLE);
            smsBottomLine.setVisibility(View.VISIBLE);
        } else {
            smsTopLine.setVisibility(View.GONE);
            smsCodeView.setVisibility(View.GONE);
            smsBottomLine.setVisibility(View.GONE);
        }
    }

    @Override
    public void setTimeTipVisible( boolean visible ){
        timeTipView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setSubmitButtonText(String content) {
        // Unlike the main form, changing the text here only switches the mode read by
        // isSubmitMode; no fields are locked or unlocked.
        submitButton.setText(content);
    }

    @Override
    public void setQualPhoto(String path) {
        // The tip text is hidden after a successful load and left visible on failure.
        loadImage(qualificationImg, qualificationTip, path);
    }

    @Override
    public void showShopInfo( String name, String countText ){
        shopName.setText(name);
        // countText is shown in the business type item, which has no click listener in this
        // fragment.
        shopBusinessType.setText(countText);
    }

    @Override
    public void setupSmsCode( String phone ){
        // The same tag string as in the main form is passed along with the phone.
        smsCodeView.setup( phone, "certificate_team_captcha" );
    }

    @Override
    public String getSmsCode(){
        return smsCodeView.getText();
    }

    @Override
    public CyQiniuProgressDialog getUploadDialog() {
        // Null if createUploadDialog has not been called yet.
        return progressDialog;
    }

    @Override
    public CyQiniuProgressDialog createUploadDialog() {
        progressDialog = new CyQiniuProgressDialog(getViewContext());
        return progressDialog;
    }

    @Override
    public void handleBack() {
        presenter.onBack();
    }

    @Override
    public void setPresenter(CertifyQualifyContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Context getViewContext() {
        return getActivity();
    }

    @Override
    public void onClick(View view) {
        if (swipeRefresh.isRefreshing()) {
            return;
        }
        int id = view.getId();
        // Outside submit mode, only a submit button reading the modify title acts, asking the
        // presenter to retry.
        if (isSubmitMode() == false) {
            if (R.id.certify_company_info_submit_button == id) {
                if (getString(R.string.title_modify).equals(submitButton.getText().toString())) {
                    presenter.onRetry();
                }
            }
        } else {
            if (R.id.food_business_qualification_img == id) {
                // Request code 1003 must match the case in onActivityResult; this form pairs it
                // with the license drawable.
                presenter.pickPhoto(1003, R.drawable.cert_license);
            } else if (R.id.certify_company_info_submit_button == id) {
                if (getString(R.string.team_certify_button_submit_title).equals(submitButton.getText().toString())) {
                    // The presenter receives null instead of a request object, since this form has
                    // no company fields to collect.
                    presenter.submitRequest(null);
                }
            }
        }
    }

    /**
     * True only while the button text equals the submit title resource.
     */
    private boolean isSubmitMode() {
        return getString(R.string.team_certify_button_submit_title).equals(submitButton.getText().toString());
    }

    private void loadImage(YzImgView imageView, final TextView text, String path) {
        // Measured with unconstrained specs before the URL load starts.
        imageView.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));
        imageView.loadUrl(path, new Listener() {
            @Override
            public void onLoaded() {
                text.setVisibility(View.GONE);
            }

            @Override
            public void onFailed(Throwable throwable) {
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancellation is reported for any request code, before the OK check.
        if (resultCode == Activity.RESULT_CANCELED) {
            presenter.onPickCancelled();
        }
        if (Activity.RESULT_OK != resultCode || data == null) {
            return;
        }
        // Only code 1003 is routed; other codes, non-OK results and null data are dropped.
        switch (requestCode) {
            case 1003:
                presenter.onImagePicked(data);
                break;
            default:
                break;
        }
    }
}
