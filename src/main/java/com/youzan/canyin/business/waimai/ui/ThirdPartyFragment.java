/*
 * Shows and edits the third-party delivery settings through a presenter passed in by setPresenter.
 * onViewCreated wires the listeners, asks the presenter to load the settings and then forwards the
 * lifecycle to it. The presenter answers through showDeliverySettings and showChannels, which fill
 * the two switches, the delay field, the clause box and the two channel selectors. The selectors
 * act as a single choice, and the submit button hands the switch states, the delay text and a
 * channel code to saveChannelConfig. While the refresh layout is refreshing, every click handled
 * in onClick is ignored.
 */
package com.youzan.canyin.business.waimai.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.youzan.canyin.business.waimai.R;
import com.youzan.canyin.business.waimai.WaiMaiConstants;
import com.youzan.canyin.business.waimai.contract.ThirdPartyContract;
import com.youzan.canyin.business.waimai.span.SimpleClickableSpan;
import com.youzan.canyin.business.waimai.view.ThirdDeliverySelectView;
import com.youzan.canyin.common.activity.WebViewActivity;
import com.youzan.canyin.common.entity.waimai.WmConfigEntity;
import com.youzan.canyin.common.url.URLHelper;
import com.youzan.canyin.common.view.CustomSwipeToRefresh;
import com.youzan.canyin.core.app.BaseApplication;
import com.youzan.canyin.core.base.fragment.BaseFragment;
import com.youzan.canyin.core.utils.CommonUtils;
import com.youzan.canyin.core.utils.DialogUtil;
import com.youzan.canyin.core.utils.ViewUtil;
import com.youzan.mobile.zui.item.ItemEditTextView;
import com.youzan.mobile.zui.item.ItemSwitchView;

import java.util.HashMap;
import java.util.List;

/**
 * Subclasses can override the layout, the tip text, the two switch hooks and submitSettings, and
 * the protected view fields let them show or hide parts of the layout.
 */
public class ThirdPartyFragment extends BaseFragment implements View.OnClickListener,
        ThirdPartyContract.View {
    private ItemSwitchView thirdPartySwitch;

    private View line1;
    protected View callAutoContainer;
    protected ItemSwitchView autoCallSwitch;
    private ItemEditTextView timeEdit;
    protected ThirdDeliverySelectView fengniaoSelect;
    protected ThirdDeliverySelectView dadaSelect;
    protected TextView autoCallTip;
    protected View selectTip;
    protected View divider1;
    protected View divider2;
    protected View divider3;
    private ImageView clauseChecked;
    private TextView clauseText;
    private TextView clauseDetail;
    private Button submitButton;
    private CustomSwipeToRefresh refreshLayout;
    private TextView tipText;
    /**
     * Set by setPresenter and used without a null check, so it must be attached before
     * onViewCreated, which calls loadDeliverySettings and dispatchCreate on it.
     */
    private ThirdPartyContract.Presenter presenter;

    /**
     * Takes no arguments and attaches no presenter; the caller must call setPresenter on the new
     * instance before its view is created.
     */
    public static ThirdPartyFragment newInstance() {
        ThirdPartyFragment fragment = new ThirdPartyFragment();
        return fragment;
    }

    @LayoutRes
    protected int getLayoutId() {
        return R.layout.wm_distribution_thirdparty_fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable
    ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View root = inflater.inflate(getLayoutId(), container, false);

        // Every id looked up here must exist in the layout; only tipText is null-checked later, so
        // a missing view fails on first use.
        thirdPartySwitch = ViewUtil.findView(root, R.id.distribution_third_party);
        autoCallSwitch = ViewUtil.findView(root, R.id.distribution_third_party_auto);
        callAutoContainer = ViewUtil.findView(root, R.id.call_auto_container);
        timeEdit = ViewUtil.findView(root, R.id.distribution_time);
        autoCallTip = ViewUtil.findView(root, R.id.auto_call_tip);
        line1 = ViewUtil.findView(root, R.id.line1);
        clauseChecked = ViewUtil.findView(root, R.id.service_clause_checked);
        clauseDetail = ViewUtil.findView(root, R.id.service_clause_detail);
        clauseText = ViewUtil.findView(root, R.id.service_clause);
        submitButton = ViewUtil.findView(root, R.id.third_party_btn);
        refreshLayout = ViewUtil.findView(root, R.id.swipe_refresh_layout);
        tipText = ViewUtil.findView(root, R.id.third_party_tip);
        fengniaoSelect = ViewUtil.findView(root, R.id.third_delivery_fengniao);
        dadaSelect = ViewUtil.findView(root, R.id.third_delivery_dada);
        selectTip = ViewUtil.findView(root, R.id.wm_third_delivery_select_tip);
        divider1 = ViewUtil.findView(root, R.id.wm_third_delivery_select_divider1);
        divider2 = ViewUtil.findView(root, R.id.wm_third_delivery_select_divider2);
        divider3 = ViewUtil.findView(root, R.id.wm_third_delivery_select_divider3);

        return root;
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        if (tipText != null) {
            tipText.setText(getTipText());
            // Without LinkMovementMethod the clickable span built by getTipText would not receive
            // taps.
            tipText.setMovementMethod(LinkMovementMethod.getInstance());
        }

        // Every check change, whether the user tapped the switch or showDeliverySettings set it, is
        // tracked and passed on to the two hooks.
        thirdPartySwitch.setSwitchCheckedChangeListener(new CompoundButton
                .OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("status", isChecked ? "open" : "close");
                BaseApplication.instance()
                        .getAppTracker()
                        .trackEventWithParams(WaiMaiConstants.joinWithDot("waimai.thirdpart_delivery", "switch"), params);
                onThirdPartyChecked(isChecked);
                notifyThirdPartyChanged(isChecked);
            }
        });

        // Tracks the change and shows or hides the delay row, which also happens when
        // showDeliverySettings sets the switch.
        autoCallSwitch.setSwitchCheckedChangeListener(new CompoundButton
                .OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("status", isChecked ? "open" : "close");
                BaseApplication.instance()
                        .getAppTracker()
                        .trackEventWithParams(WaiMaiConstants.joinWithDot("waimai.thirdpart_delivery", "auto_call"), params);
                setAutoCallVisible(isChecked);
            }
        });

        // All six views go through onClick below, which tells them apart by view id.
        submitButton.setOnClickListener(this);
        clauseChecked.setOnClickListener(this);
        clauseDetail.setOnClickListener(this);
        clauseText.setOnClickListener(this);

        fengniaoSelect.setOnClickListener(this);
        dadaSelect.setOnClickListener(this);

        // This loads the settings once as soon as the view exists. It runs before dispatchCreate,
        // so the presenter has to be ready to load before its create step.
        presenter.loadDeliverySettings();

        refreshLayout.setColorSchemeResources(R.color.refresh_color_scheme_0);

        // Forces the channel selectors, the select tip, the divider and the auto-call container
        // visible, whatever the layout sets as their default.
        dadaSelect.setVisibility(View.VISIBLE);
        fengniaoSelect.setVisibility(View.VISIBLE);
        selectTip.setVisibility(View.VISIBLE);
        divider1.setVisibility(View.VISIBLE);
        divider1.setVisibility(View.VISIBLE);
        divider1.setVisibility(View.VISIBLE);
        callAutoContainer.setVisibility(View.VISIBLE);

        // Runs after loadDeliverySettings; onResume and onDestroy forward the later lifecycle
        // steps the same way.
        presenter.dispatchCreate();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.dispatchResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.dispatchDestroy();
    }

    /**
     * Empty hook, called after onThirdPartyChecked on every change of the third-party switch.
     */
    protected void notifyThirdPartyChanged(boolean isChecked) {

    }

    /**
     * The key string must occur in the tip; indexOf otherwise gives -1 and setSpan rejects the
     * negative start. Only its first occurrence gets the link and the blue colour.
     */
    protected CharSequence getTipText() {
        String tip = getString(R.string.third_party_tip);
        SpannableStringBuilder ss = new SpannableStringBuilder(tip);

        final String keyTip = getString(R.string.third_party_tip_key);
        int start = tip.indexOf(keyTip);
        SimpleClickableSpan clickableSpan = new SimpleClickableSpan() {
            @Override
            public void onClick(View view) {
                // Appends a fixed forum query to the base URL from URLHelper and opens it in the
                // in-app web view.
                String bbsUrl = URLHelper.getBbsUrl() + "/forum.php?mod=viewthread&tid=631943&fromuid=49978181";
                WebViewActivity.builder(getContext())
                        .setUrl(bbsUrl)
                        .start();
            }
        };
        // INCLUSIVE_EXCLUSIVE covers text later inserted at the start but not at the end; for a
        // tip "read KEY now" with key "KEY", start is 5 and the span ends at 8.
        ss.setSpan(clickableSpan, start, start + keyTip.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(),
                        R.color.cy_blue)),
                start,
                start + keyTip.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return ss;
    }

    @Override
    public void setPresenter(ThirdPartyContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Context getViewContext() {
        // getActivity returns null while the fragment is not attached.
        return getActivity();
    }

    public void onThirdPartyChecked(boolean checked) {

    }

    /**
     * The separator line, the delay field and its tip always change together; GONE also frees
     * their space.
     */
    public void setAutoCallVisible(boolean visible) {
        if (visible) {
            line1.setVisibility(View.VISIBLE);
            timeEdit.setVisibility(View.VISIBLE);
            autoCallTip.setVisibility(View.VISIBLE);
        } else {
            line1.setVisibility(View.GONE);
            timeEdit.setVisibility(View.GONE);
            autoCallTip.setVisibility(View.GONE);
        }
    }

    /**
     * Setting the switches fires their change listeners, so tracking events, onThirdPartyChecked
     * and setAutoCallVisible run as well. The delay text is written only when autoCall is true;
     * otherwise the field keeps its previous text.
     */
    @Override
    public void showDeliverySettings(boolean thirdDelivery, boolean autoCall, String autoCallDelayTime) {
        thirdPartySwitch.setSwitchChecked(thirdDelivery);
        autoCallSwitch.setSwitchChecked(autoCall);
        if (autoCall) {
            timeEdit.setText(autoCallDelayTime);
        }
        setClauseChecked(thirdDelivery);
    }

    @Override
    public void showProgress() {
        // Pull-to-refresh stays enabled only while progress is shown, and hideProgress turns it
        // off again.
        refreshLayout.setRefreshing(true);
        refreshLayout.setEnabled(true);
    }

    @Override
    public void hideProgress() {
        refreshLayout.setRefreshing(false);
        refreshLayout.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        // Drops every click while a load or save is in progress.
        if (refreshLayout.isRefreshing()) {
            return;
        }

        int id = v.getId();
        if (R.id.service_clause_checked == id || R.id.service_clause == id) {
            toggleClauseChecked();
        } else if (R.id.third_party_btn == id) {
            // With the third-party switch on, one channel must be selected before saving; with the
            // switch off, saving goes ahead with no channel.
            if (thirdPartySwitch.isSwitchChecked() && !fengniaoSelect.isChecked()
                    && !dadaSelect.isChecked()) {
                DialogUtil.showResMessageDialog(getContext(), R.string.wm_third_delivery_no_select,
                        R.string.confirm, true);
            } else {
                BaseApplication.instance().getAppTracker().trackEvent(WaiMaiConstants.joinWithDot("waimai.thirdpart_delivery", "save"));
                submitSettings();
            }

        } else if (R.id.service_clause_detail == id) {
            presenter.openServiceClause();
        } else if (R.id.third_delivery_fengniao == id) {
            // The two selectors are kept mutually exclusive by checking one and clearing the
            // other.
            fengniaoSelect.setChecked(true);
            dadaSelect.setChecked(false);
        } else if (R.id.third_delivery_dada == id) {
            dadaSelect.setChecked(true);
            fengniaoSelect.setChecked(false);
        }
    }

    /**
     * Hides the keyboard, then maps the selectors to a channel code. If both were checked,
     * dadaSelect wins with 1. The delay text is passed on unchecked, and the fourth argument is
     * always true.
     */
    protected void submitSettings() {
        CommonUtils.hideSoftInput(getActivity());

        // 0: none selected, 1: Dada, 2: Fengniao
        int deliveryChannel = 0;
        if (dadaSelect.isChecked()) {
            deliveryChannel = 1;
        } else if (fengniaoSelect.isChecked()) {
            deliveryChannel = 2;
        }
        presenter.saveChannelConfig(thirdPartySwitch.isSwitchChecked(),
                autoCallSwitch.isSwitchChecked(), timeEdit.getText(),
                true, deliveryChannel);
    }

    @Override
    public void setClauseChecked(boolean checked) {
        // Stores the opposite state in the tag and then toggles, so the box ends up as requested:
        // checked true leaves a null tag, and the toggle sets the ic_check_h image and tag; false
        // sets a tag, and the toggle clears it and shows ic_check_n.
        clauseChecked.setTag(!checked ? R.drawable.ic_check_h:null);
        toggleClauseChecked();
    }

    @Override
    public void handleBack() {
        // Only hides the soft keyboard and leaves no other back handling here.
        CommonUtils.hideSoftInput(getActivity());
    }

    /**
     * First applies channel support, then channel status, then the preselected channel; 1 refers
     * to dadaSelect and 2 to fengniaoSelect.
     */
    @Override
    public void showChannels(List<WmConfigEntity.SupportChannel> channelSupports,
                             List<WmConfigEntity.DeliveryChannelStatus> channelDetails,
                             int selectedChannel) {

        if (channelSupports != null) {
            for (WmConfigEntity.SupportChannel obj : channelSupports) {
                if (obj.deliveryChannel == 1) {
                    dadaSelect.setIsEnabled(obj.support);
                    if (obj.support) {
                        dadaSelect.setTitle(R.string.wm_third_delivery_dada);
                    } else {
                        dadaSelect.setTitle(R.string.wm_third_delivery_dada_disable);
                        dadaSelect.setHint(R.string.wm_third_delivery_dada_no_support);
                        dadaSelect.setHintColor(R.color.item_text_hint);
                    }
                } else if (obj.deliveryChannel == 2) {
                    fengniaoSelect.setIsEnabled(obj.support);
                    if (obj.support) {
                        fengniaoSelect.setTitle(R.string.wm_third_delivery_fengniao);
                    } else {
                        fengniaoSelect.setTitle(R.string.wm_third_delivery_fengniao_disable);
                        fengniaoSelect.setHint(R.string.wm_third_delivery_fengniao_no_support);
                        fengniaoSelect.setHintColor(R.color.item_text_hint);
                    }
                }
            }
       }

       // The status pass only touches a selector that is still enabled, so a channel disabled for
       // lack of support keeps its no-support title and hint.
       if (channelDetails != null) {
           for (WmConfigEntity.DeliveryChannelStatus obj : channelDetails) {
               if (obj.deliveryChannel == 1) {
                   if (dadaSelect.isEnabled()) {
                       // Status 3 disables the selector and shows the reason from the response in
                       // the error colour; any other status enables it again.
                       if (obj.status == 3) {
                           dadaSelect.setIsEnabled(false);
                           dadaSelect.setHint(obj.reason);
                           dadaSelect.setTitle(R.string.wm_third_delivery_dada_disable);
                           dadaSelect.setHintColor(R.color.item_error);
                       } else {
                           dadaSelect.setIsEnabled(true);
                           dadaSelect.setTitle(R.string.wm_third_delivery_dada);
                       }
                   }

               } else if (obj.deliveryChannel == 2) {
                   if (fengniaoSelect.isEnabled()) {
                       if (obj.status == 3) {
                           fengniaoSelect.setIsEnabled(false);
                           fengniaoSelect.setHint(obj.reason);
                           fengniaoSelect.setTitle(R.string.wm_third_delivery_fengniao_disable);
                           fengniaoSelect.setHintColor(R.color.item_error);
                       } else {
                           fengniaoSelect.setIsEnabled(true);
                           fengniaoSelect.setTitle(R.string.wm_third_delivery_fengniao);
                           // Status 1 adds the pending hint for fengniaoSelect only; dadaSelect
                           // has no such case.
                           if (obj.status == 1) {
                               fengniaoSelect.setHint(R.string.wm_third_delivery_fengniao_pending);
                           }
                       }
                   }
               }
           }
       }

        // Only checks the matching selector and never clears the other; any other code leaves the
        // selection as it was.
        if (selectedChannel == 1) {
            dadaSelect.setChecked(true);
        } else if (selectedChannel == 2) {
            fengniaoSelect.setChecked(true);
        }
    }

    /**
     * The tag holds the state, with null meaning unchecked; each call flips it and swaps the check
     * image to match.
     */
    private void toggleClauseChecked() {
        if (clauseChecked.getTag() == null) {
            clauseChecked.setImageResource(R.drawable.ic_check_h);
            clauseChecked.setTag(R.drawable.ic_check_h);
        } else {
            clauseChecked.setImageResource(R.drawable.ic_check_n);
            clauseChecked.setTag(null);
        }
    }
}
