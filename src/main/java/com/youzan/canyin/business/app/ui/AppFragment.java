package com.youzan.canyin.business.app.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.youzan.canyin.business.app.adapter.AppAdapter;
import com.youzan.canyin.business.app.entity.AppGridWithCategoryEntity;
import com.youzan.canyin.business.app.remote.response.AppInfosResponse;
import com.youzan.canyin.business.main.R;
import com.youzan.canyin.common.ShopUtils;
import com.youzan.canyin.common.action.ServerActions;
import com.youzan.canyin.common.entity.shop.CertificationStatusInfo;
import com.youzan.canyin.common.track.td.TalkingDataManager;
import com.youzan.canyin.common.utils.ShopChecker;
import com.youzan.canyin.core.base.fragment.BaseFragment;
import com.youzan.canyin.core.remote.rx.subscriber.ToastSubscriber;
import com.youzan.canyin.core.remote.rx.transformer.RemoteTransformerWrapper;
import com.youzan.canyin.core.utils.DialogUtil;
import com.youzan.canyin.core.utils.FileUtil;
import com.youzan.canyin.core.utils.ListUtil;
import com.youzan.canyin.core.utils.ViewUtil;
import com.youzan.mobile.remote.response.RemoteResponse;
import com.youzan.mobile.zanrouter.ZanRouterUri;
import com.youzan.mobile.zanrouter.ZanURLRouter;
import com.youzan.router.Navigator;
import com.youzan.titan.TitanRecyclerView;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class AppFragment extends BaseFragment {

    interface AppNav {
    }

    private TextView mTitleTextView;
    private TitanRecyclerView mAppList;
    private AppAdapter mAdapter;

    /**
     * Flat list given to the adapter: for each category, its category value followed by its data
     * entry. It is cleared and refilled in place by the asset load, never reassigned.
     */
    private List<Object> mItems = new ArrayList<>();
    /**
     * Last certification status received. It is null until the first lookup delivers a response,
     * and it is passed as an extra when the dialog opens the certification page.
     */
    private CertificationStatusInfo certificationInfo;
    /**
     * True only when the last received status has cert state 0. It stays false until a lookup
     * succeeds, so until then the ordering tile shows the dialog instead of opening.
     */
    private boolean isCertified;

    public static AppFragment newInstance() {
        return new AppFragment();
    }

    /**
     * Only inflates the layout and finds the title and list views; nothing is loaded until
     * onViewCreated.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_app, container, false);

        mTitleTextView = ViewUtil.findViewSafe(view, R.id.toolbar_text_title);
        mAppList = ViewUtil.findViewSafe(view, R.id.app_list);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTitleTextView.setText(R.string.tab_main_title_app);

        // The adapter must exist first, because the asset load's subscriber writes to mItems and
        // calls mAdapter.
        initAdapter();
        loadAppInfos();
        // This call is not guarded by a shop id, unlike the refresh in onResume.
        loadCertificationInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // isVisible is false while the fragment is hidden or not shown. In that case, or when no
        // shop id is stored, the status is not refreshed and the previous value of isCertified
        // stays.
        if (isVisible()) {
            if (ShopUtils.hasKdtId()) {
                loadCertificationInfo();
            }
        }
    }

    /**
     * Creates the adapter with a callback that turns each native action string into an analytics
     * event and, for most actions, a route. Actions not listed fall to default and do nothing
     * here.
     */
    @SuppressWarnings("ConstantConditions")
    private void initAdapter() {
        mAdapter = new AppAdapter(new ServerActions.ActionCallbackImp() {
            @Override
            public void onNativeAction(String action, Object extra) {
                // The base callback handles every action first; the switch then adds this screen's
                // own routing.
                super.onNativeAction(action, extra);

                switch (action) {

                    case "WAIMAI":
                        TalkingDataManager.onEvent(getContext(), "app.plugin.takeaway");
                        // The event is recorded on every tap, but the takeaway page opens only
                        // when checkShopSelected returns true.
                        if (ShopChecker.checkShopSelected(getContext())) {
                            ZanURLRouter.from(getContext())
                                    .setAction("android.intent.action.VIEW")
                                    .setUri(ZanRouterUri.scheme("canyin").host("wm").path("main"))
                                    .navigate();
                        }
                        break;
                    case "DIANCAN":
                        TalkingDataManager.onEvent(getContext(), "app.plugin.diancan");
                        // Ordering opens only for a certified shop; otherwise the certify dialog
                        // appears. Before any certification response arrives, this branch always
                        // shows the dialog.
                        if (isCertified) {
                            ZanURLRouter.from(getContext())
                                    .setAction("android.intent.action.VIEW")
                                    .setUri(ZanRouterUri.scheme("canyin").host("diancan").path("main"))
                                    .navigate();
                        } else {
                            showNoCertificationDialog();
                        }
                        break;
                    case "TABLE":
                        TalkingDataManager.onEvent(getContext(), "app.plugin.table_manage");
                        // Table management opens without checking a shop or certification.
                        ZanURLRouter.from(getContext())
                                .setAction("android.intent.action.VIEW")
                                .setUri(ZanRouterUri.scheme("canyin").host("diancan").path("table_manage"))
                                .navigate();
                        break;

                    case "QRORDER":
                        TalkingDataManager.onEvent(getContext(), "app.plugin.scan_pay");
                        ZanURLRouter.from(getContext())
                                .setAction("android.intent.action.VIEW")
                                .setUri(ZanRouterUri.scheme("canyin").host("plugin").path("qrorder"))
                                .navigate();
                        break;

                    case "CASHIER":
                        // Only records the event; no page is opened for this action.
                        TalkingDataManager.onEvent(getContext(), "app.plugin.cashier");

                        break;

                    case "COUPON":
                        TalkingDataManager.onEvent(getContext(), "app.ump.coupon");
                        ZanURLRouter.from(getContext())
                                .setAction("android.intent.action.VIEW")
                                .setUri(ZanRouterUri.scheme("canyin").host("plugin").path("coupon"))
                                .navigate();
                        break;

                    case "PROMOTION":
                        TalkingDataManager.onEvent(getContext(), "app.ump.promotion");
                        ZanURLRouter.from(getContext())
                                .setAction("android.intent.action.VIEW")
                                .setUri(ZanRouterUri.scheme("canyin").host("plugin").path("promotion"))
                                .navigate();
                        break;

                    case "PAID_REWARD":
                        TalkingDataManager.onEvent(getContext(), "app.ump.pay_gift");
                        ZanURLRouter.from(getContext())
                                .setAction("android.intent.action.VIEW")
                                .setUri(ZanRouterUri.scheme("canyin").host("plugin").path("paid_reward"))
                                .navigate();
                        break;

                    case "FISSION_COUPON":
                        // Records the same event name as PAID_REWARD, but opens the fission_coupon
                        // page.
                        TalkingDataManager.onEvent(getContext(), "app.ump.pay_gift");
                        ZanURLRouter.from(getContext())
                                .setAction("android.intent.action.VIEW")
                                .setUri(ZanRouterUri.scheme("canyin").host("plugin").path("fission_coupon"))
                                .navigate();
                        break;

                    case "GIFT_BAGS":
                        // Navigates through Navigator with a URI string rather than ZanURLRouter,
                        // and records no event.
                        new Navigator.Builder(getContext())
                                .build()
                                .navigate("canyin://plugin/gift_bags");
                        break;

                    case "PLAYBILL":
                        TalkingDataManager.onEvent(getContext(), "app.ump.programme");
                        ZanURLRouter.from(getContext())
                                .setAction("android.intent.action.VIEW")
                                .setUri(ZanRouterUri.scheme("canyin").host("plugin").path("poster"))
                                .navigate();
                        break;

                    case "SMS":
                        TalkingDataManager.onEvent(getContext(), "app.channel.message");
                        ZanURLRouter.from(getContext())
                                .setAction("android.intent.action.VIEW")
                                .setUri(ZanRouterUri.scheme("canyin").host("plugin").path("message"))
                                .navigate();
                        break;

                    default:
                        break;
                }
            }
        });

        // The adapter gets mItems while it is still empty. Tiles appear only after loadAppInfos
        // fills the list and notifies the adapter.
        mAdapter.setData(mItems);
        mAppList.setAdapter(mAdapter);
    }

    /**
     * Reads the asset into a string as soon as the chain is built, because just takes an already
     * computed value. Gson then parses that string into an AppInfosResponse. A null result or an
     * empty appTools list is filtered out, so the subscriber never runs and the list keeps its
     * current contents. An exception thrown inside map is delivered to the error action instead of
     * onNext.
     */
    private void loadAppInfos() {
        Observable
                .just(FileUtil.readAssetFileToString(getContext(), "app_infos.json"))
                .map(new Func1<String, AppInfosResponse>() {
                    @Override
                    public AppInfosResponse call(String theString) {
                        Gson gson = new Gson();
                        return gson.fromJson(theString, AppInfosResponse.class);
                    }
                })
                .filter(new Func1<AppInfosResponse, Boolean>() {
                    @Override
                    public Boolean call(AppInfosResponse appToolsResponse) {
                        return appToolsResponse != null && ListUtil.isNotEmpty(appToolsResponse.appTools);
                    }
                })
                .compose(this.<AppInfosResponse>bindToLifecycle())
                .subscribe(new Action1<AppInfosResponse>() {
                    @Override
                    public void call(AppInfosResponse response) {
                        showAppInfos(response);
                    }

                    private void showAppInfos(AppInfosResponse response) {
                        // Clearing first means a repeated load replaces the entries instead of
                        // appending a second copy.
                        mItems.clear();
                        for (AppGridWithCategoryEntity app : response.appTools) {
                            // Each data entry is stamped with its category, so the entry carries
                            // it apart from the separate category item.
                            app.data.category = app.category;

                            // Example: categories A and B give [A, dataA, B, dataB], one category
                            // item followed by its data, alternating.
                            mItems.add(app.category);
                            mItems.add(app.data);
                        }
                        // A new footer view is built on every load and handed to the adapter.
                        // notifyDataSetChanged then redraws the whole list, because mItems changed
                        // wholesale.
                        AppFooterView footerView = new AppFooterView(getContext());
                        footerView.setText(response.footer);
                        mAdapter.setFooterView(footerView);
                        mAdapter.notifyDataSetChanged();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onLoadError(throwable);
                    }

                    private void onLoadError(Throwable throwable) {
                    }
                });
    }

    /**
     * Gets an Observable from the Navigator service named getCertificationInfo and passes it
     * through RemoteTransformerWrapper. Responses without a body are dropped and the rest are
     * unwrapped to CertificationStatusInfo. The raw Observable type is why onNext receives Object
     * and casts it.
     */
    private void loadCertificationInfo() {
        ((Observable) Navigator.invoke("getCertificationInfo"))
                .compose(new RemoteTransformerWrapper(getContext()))
                .filter(new Func1<RemoteResponse<CertificationStatusInfo>, Boolean>() {
                    @Override
                    public Boolean call(RemoteResponse<CertificationStatusInfo> certificationStatusInfoRemoteResponse) {
                        // This filter guarantees that the map step below never reads a missing
                        // body.
                        return certificationStatusInfoRemoteResponse != null
                                && certificationStatusInfoRemoteResponse.response != null;
                    }
                })
                .map(new Func1<RemoteResponse<CertificationStatusInfo>, CertificationStatusInfo>() {
                    @Override
                    public CertificationStatusInfo call(RemoteResponse<CertificationStatusInfo> certificationStatusInfoRemoteResponse) {
                        return certificationStatusInfoRemoteResponse.response;
                    }
                })
                .subscribe(new ToastSubscriber(getContext()) {

                    @Override
                    public void onNext(Object o) {
                        // Each status received overwrites the previous one and recomputes
                        // isCertified.
                        setCertificationInfo((CertificationStatusInfo) o);
                    }

                    private void setCertificationInfo(CertificationStatusInfo info) {
                        certificationInfo = info;
                        // Only cert state 0 counts as certified; for example, state 1 or 2 leaves
                        // isCertified false.
                        isCertified = certificationInfo.getCertState() == 0;
                    }
                });
    }

    /**
     * Shows the no-certification message with the go-certify and confirm labels. The one listener
     * given opens the team certification page and passes certificationInfo, which is still null if
     * no status has arrived yet. The second listener is null and the final flag is false.
     */
    private void showNoCertificationDialog() {
        DialogUtil.showThreeButtonDialog(getContext(), R.string.alert_diancan_no_certification, R.string.overview_certify_go_now, R.string.confirm, new DialogUtil.OnClickListener() {
            @Override
            public void onClick() {
                ZanURLRouter.from(getContext())
                        .setUri(ZanRouterUri.scheme("canyin").host("team").path("certify_main"))
                        .putExtra("extra_certification_status_key", certificationInfo)
                        .navigate();
            }
        }, null, false);
    }
}
