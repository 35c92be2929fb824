/*
 * Fragment view for the main certification form, driven by a CertifyMainContract presenter: the
 * presenter pushes field text, photo URLs and row visibility into it, and it hands user actions
 * back as presenter calls. The submit button's text is the only mode state. When it reads the
 * submit title, the form is editable and taps on photos, business type and submit reach the
 * presenter. Otherwise only a button reading the modify title acts, by triggering a retry. Photo
 * taps pass request codes 1000 to 1003 to presenter.pickPhoto, and onActivityResult routes results
 * with those codes back to the matching presenter callback.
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
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.youzan.canyin.business.team.R;
import com.youzan.canyin.business.team.contract.CertifyMainContract;
import com.youzan.canyin.business.team.entity.CertifyRequestInfo;
import com.youzan.canyin.business.team.presenter.CertifyMainPresenter;
import com.youzan.canyin.common.CyQiniuProgressDialog;
import com.youzan.canyin.common.entity.shop.CertificationStatusInfo;
import com.youzan.canyin.common.track.td.TalkingDataManager;
import com.youzan.canyin.common.view.CustomSwipeToRefresh;
import com.youzan.canyin.common.view.SmsCertifyCodeView;
import com.youzan.canyin.core.base.fragment.BaseFragment;
import com.youzan.canyin.core.utils.ViewUtil;
import com.youzan.mobile.zui.item.ItemEditTextView;
import com.youzan.yzimg.Listener;
import com.youzan.yzimg.YzImgView;

import java.util.Timer;
import java.util.TimerTask;

public class CertifyMainFragment extends BaseFragment implements View.OnClickListener, CertifyMainContract.View {

    private CustomSwipeToRefresh swipeRefresh;
    private ItemEditTextView companyName;
    private ItemEditTextView companyOwner;
    private YzImgView ownerFigureImg;
    private TextView ownerFigureTip;
    private YzImgView ownerEmblemImg;
    private TextView ownerEmblemTip;
    private YzImgView licenseImg;
    private TextView licenseTip;
    private ItemEditTextView licenseNumber;
    private ItemEditTextView shopName;
    private ItemEditTextView shopBusinessType;
    private YzImgView qualificationImg;
    private TextView qualificationTip;
    private View smsTopLine;
    private SmsCertifyCodeView smsCodeView;
    private View smsBottomLine;
    private Button submitButton;
    private TextView timeTipView;
    /**
     * Null until createUploadDialog is called; getUploadDialog returns whichever dialog was
     * created last.
     */
    private CyQiniuProgressDialog progressDialog;
    private View qualificationContainer; // 食品经营资质
    private View qualificationDivider;

    /**
     * Built in onCreate only when arguments are present; otherwise it stays null unless
     * setPresenter supplies one, and onViewCreated then skips start().
     */
    private CertifyMainContract.Presenter presenter;

    public static CertifyMainFragment newInstance() {
        return new CertifyMainFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the status parcelable stored under the extra key; without an arguments bundle no
        // presenter is made here.
        if( getArguments() != null ){
            CertificationStatusInfo certState = getArguments().getParcelable("extra_certification_status_key");
            presenter = new CertifyMainPresenter(this, certState);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle table) {
        // Every view field is bound here, before onViewCreated wires listeners; the view callbacks
        // below assume these fields are non-null, so they cannot run before the view exists.
        View view = inflater.inflate(R.layout.team_main_certify_fragment, container, false);
        swipeRefresh = ViewUtil.findView(view, R.id.swipe);
        companyName = ViewUtil.findView(view, R.id.company_name);
        companyOwner = ViewUtil.findView(view, R.id.company_owner);
        ownerFigureImg = ViewUtil.findView(view, R.id.owner_photo_figure_img);
        ownerFigureTip = ViewUtil.findView(view, R.id.owner_photo_figure);
        ownerEmblemImg = ViewUtil.findView(view, R.id.owner_photo_emblem_img);
        ownerEmblemTip = ViewUtil.findView(view, R.id.owner_photo_emblem);
        licenseImg = ViewUtil.findView(view, R.id.company_license_img);
        licenseTip = ViewUtil.findView(view, R.id.company_license);
        licenseNumber = ViewUtil.findView(view, R.id.company_license_number);
        shopName = ViewUtil.findView(view, R.id.shop_name);
        shopBusinessType = ViewUtil.findView(view, R.id.shop_business_type);
        qualificationImg = ViewUtil.findView(view, R.id.food_business_qualification_img);
        qualificationTip = ViewUtil.findView(view, R.id.food_business_qualification);
        smsTopLine = ViewUtil.findView(view, R.id.sms_line_top);
        smsCodeView = ViewUtil.findView(view, R.id.certify_company_sms_code_item);
        smsBottomLine = ViewUtil.findView(view, R.id.sms_line_bottom);
        submitButton = ViewUtil.findView(view, R.id.certify_company_info_submit_button);
        timeTipView = ViewUtil.findView(view,R.id.company_time_tip_tv);
        qualificationContainer = ViewUtil.findView(view, R.id.food_business_qualification_container);
        qualificationDivider = ViewUtil.findView(view, R.id.food_business_qualification_divider);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swipeRefresh.setColorSchemeResources(R.color.refresh_color_scheme_0);
        // Listeners go on all tappable items up front; setEditable later removes or restores only
        // the business type listener.
        ownerFigureImg.setOnClickListener(this);
        ownerEmblemImg.setOnClickListener(this);
        licenseImg.setOnClickListener(this);
        qualificationImg.setOnClickListener(this);
        shopBusinessType.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        // start() is deferred until here, after every view field above has been bound.
        if (presenter != null) {
            presenter.start();
        }
    }

    // ////////////////////////////////////////////////////////////////////////////
    // MVP - View 回调
    // //////////////////////////////////////////////////////////////////////////
    @Override
    public void showRefreshing() {
        // Enabling before setRefreshing lets the spinner show; hideRefreshing disables the layout
        // again, so the user cannot pull to refresh and the spinner is driven only by the
        // presenter. onClick also ignores taps while it spins.
        swipeRefresh.setEnabled(true);
        swipeRefresh.setRefreshing(true);
    }

    @Override
    public void hideRefreshing() {
        swipeRefresh.setRefreshing(false);
        swipeRefresh.setEnabled(false);
    }

    @Override
    public void hideCertifyPage() {
    }

    /**
     * Shows or hides the SMS code row and its two divider lines.
     */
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
    public void setQualificationVisible( boolean visible ){
        if( visible ) {
            qualificationContainer.setVisibility(View.VISIBLE);
            qualificationDivider.setVisibility(View.VISIBLE);
        } else {
            qualificationContainer.setVisibility(View.GONE);
            qualificationDivider.setVisibility(View.GONE);
        }
    }

    @Override
    public void setTimeTipVisible( boolean visible ){
        timeTipView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setSubmitButtonText(String content) {
        submitButton.setText(content);
        // The button text doubles as the mode flag, so changing it re-evaluates editability: the
        // submit title makes the form editable, and any other text, such as the modify title,
        // locks it.
        setEditable(isSubmitMode());
    }

    @Override
    public void showCertifyStatus(CertificationStatusInfo certState) {
    }

    @Override
    public void setIdCardFrontPhoto(String path) {
        // Each photo setter hides its tip text only once the image loads; a failed load leaves the
        // tip visible.
        loadImage(ownerFigureImg, ownerFigureTip, path);
    }

    @Override
    public void setIdCardBackPhoto(String path) {
        loadImage(ownerEmblemImg, ownerEmblemTip, path);
    }

    @Override
    public void setLicensePhoto(String path) {
        loadImage(licenseImg, licenseTip, path);
    }

    @Override
    public void setQualPhoto(String path) {
        loadImage(qualificationImg, qualificationTip, path);
    }

    @Override
    public void setCompanyName(String text){
        companyName.setText(text);
    }

    @Override
    public void setOwnerName(String text){
        companyOwner.setText(text);
    }

    @Override
    public void setLicenseNumber(String text){
        licenseNumber.setText(text);
    }

    @Override
    public void setBusinessType(String text){
        shopBusinessType.setText(text);
    }

    @Override
    public void showShopInfo( String name, String countText ){
        shopName.setText(name);
        // countText goes into the business type item, the same field that setBusinessType writes
        // and getBusinessType reads.
        shopBusinessType.setText(countText);
    }

    @Override
    public void setupSmsCode( String phone ){
        // The tag string is passed through unchanged to the SMS code view together with the phone.
        smsCodeView.setup(phone, "certificate_team_captcha");
    }

    @Override
    public String getBusinessType(){
        return shopBusinessType.getText();
    }

    @Override
    public String getSmsCode(){
        return smsCodeView.getText();
    }

    @Override
    public CyQiniuProgressDialog getUploadDialog() {
        // Returns null if createUploadDialog has not run yet.
        return progressDialog;
    }

    @Override
    public CyQiniuProgressDialog createUploadDialog() {
        // Each call replaces the stored dialog with a new one bound to the host activity.
        progressDialog = new CyQiniuProgressDialog(getViewContext());
        return progressDialog;
    }

    /**
     * Back press is routed to presenter.onBack.
     */
    @Override
    public void handleBack() {
        presenter.onBack();
    }

    @Override
    public void closeCertifyPage() {
        finishActivity();
    }

    @Override
    public void setPresenter(CertifyMainContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Context getViewContext() {
        return getActivity();
    }

    @Override
    public void onClick(View view) {
        // Taps are dropped while the spinner shows, so no pick, submit or retry starts during a
        // load.
        if (swipeRefresh.isRefreshing()) {
            return;
        }
        int id = view.getId();
        // Outside submit mode the fields are read-only: only the submit button acts, and only when
        // it reads the modify title, logging an analytics event and asking the presenter to retry.
        if (isSubmitMode() == false) {
            if (R.id.certify_company_info_submit_button == id) {
                if (getString(R.string.title_modify).equals(submitButton.getText().toString())) {
                    TalkingDataManager.onEvent(getContext(), "shop.verify.change");
                    presenter.onRetry();
                }
            }
        } else {
            // Request codes 1000 to 1003 here must match the cases in onActivityResult; each is
            // paired with its own drawable resource handed to the presenter.
            if (R.id.owner_photo_figure_img == id) {
                presenter.pickPhoto(1000, R.drawable.cert_identity_mailand_front);
            } else if (R.id.owner_photo_emblem_img == id) {
                presenter.pickPhoto(1001, R.drawable.cert_identity_back);
            } else if (R.id.company_license_img == id) {
                presenter.pickPhoto(1002, R.drawable.cert_license);
            } else if (R.id.food_business_qualification_img == id) {
                presenter.pickPhoto(1003, R.drawable.cert_food_license);
            } else if (R.id.certify_company_info_submit_button == id) {
                // Submission logs an analytics event, then sends the request built from the three
                // text fields.
                if (getString(R.string.team_certify_button_submit_title).equals(submitButton.getText().toString())) {
                    TalkingDataManager.onEvent(getContext(), "shop.verify.submit_c");
                    presenter.submitRequest(buildRequestInfo());
                }
            } else if (R.id.shop_business_type == id) {
                presenter.selectBusinessType();
            }
        }
    }

    /**
     * 初始化服务器请求参数
     */
    private CertifyRequestInfo buildRequestInfo(){
        // Only company name, license number and owner name are set here; shop name, business type,
        // SMS code and photos are not part of this object.
        CertifyRequestInfo request = new CertifyRequestInfo();
        request.companyName = companyName.getText();
        request.companyLicenseNo = licenseNumber.getText();
        request.ownerName = companyOwner.getText();
        return request;
    }

    /**
     * Mode comes from the button's current text compared with the submit title resource; for
     * example, after setSubmitButtonText with the modify title, this returns false.
     */
    private boolean isSubmitMode() {
        return getString(R.string.team_certify_button_submit_title).equals(submitButton.getText().toString());
    }

    private void loadImage(YzImgView imageView, final TextView text, String path) {
        // The view is measured with unconstrained specs (size 0, UNSPECIFIED) before loadUrl
        // starts.
        imageView.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));
        imageView.loadUrl(path, new Listener() {
            @Override
            public void onLoaded() {
                // The tip is hidden only after a successful load.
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
        // A cancelled pick is reported for any request code, before the check below returns.
        if (resultCode == Activity.RESULT_CANCELED) {
            presenter.onPickCancelled();
        }
        // Only RESULT_OK with non-null data continues; any other result, or OK with null data, is
        // ignored apart from the cancel callback above.
        if (Activity.RESULT_OK != resultCode || data == null) {
            return;
        }
        // Codes mirror onClick: 1000 goes to onIdCardFrontResult, 1001 to onIdCardBackResult, 1002
        // to onLicenseResult and 1003 to onImagePicked; unknown codes are ignored.
        switch (requestCode) {
            case 1000:
                presenter.onIdCardFrontResult(data);
                break;
            case 1001:
                presenter.onIdCardBackResult(data);
                break;
            case 1002:
                presenter.onLicenseResult(data);
                break;
            case 1003:
                presenter.onImagePicked(data);
                break;
            default:
                break;
        }
    }

    private void setEditable(boolean editable) {
        // Editable mode sets the three text items to type 3 and re-attaches the business type
        // listener. Locked mode sets type 1, detaches that listener so taps no longer reach
        // onClick, and hides the keyboard.
        if (editable) {
            companyName.setTextType(3);
            companyOwner.setTextType(3);
            licenseNumber.setTextType(3);
            shopBusinessType.setOnClickListener(this);

            // 编辑模式下光标到门店名称
            shopName.setFocusable(true);
            shopName.requestFocus();
            // 设置弹出键盘
            showKeyboard();
        } else {
            companyName.setTextType(1);
            companyOwner.setTextType(1);
            licenseNumber.setTextType(1);
            shopBusinessType.setOnClickListener(null);
            hideKeyboard();
        }
    }

    public void showKeyboard(){
        // Asks for a visible soft keyboard on the window, then calls showSoftInput on shopName
        // from a new Timer thread 600 ms later, after requestFocus in setEditable has run; each
        // call creates its own Timer.
        getActivity().getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) shopName.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(shopName, 0);
            }
        }, 600);
    }

    public void hideKeyboard(){
        // Any failure, such as getActivity returning null once the fragment is detached, is caught
        // and only printed.
        try {
            InputMethodManager imm = (InputMethodManager)
                    getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(shopName.getWindowToken(), 0);
        } catch (Throwable throwable){
            throwable.printStackTrace();
        }
    }
}
