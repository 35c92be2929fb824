package com.youzan.canyin.business.settings.common.ui;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youzan.canyin.business.settings.R;
import com.youzan.canyin.business.settings.event.NoticeChange;
import com.youzan.canyin.common.notice.OrderNoticePrefs;
import com.youzan.canyin.common.notice.entity.SoundEntity;
import com.youzan.canyin.common.notice.remote.NoticeService;
import com.youzan.canyin.common.remote.CanyinCarmenServiceFactory;
import com.youzan.canyin.core.base.fragment.BaseFragment;
import com.youzan.canyin.core.remote.entity.SuccessEntity;
import com.youzan.canyin.core.remote.rx.subscriber.ToastSubscriber;
import com.youzan.canyin.core.remote.rx.transformer.RemoteTransformerWrapper;
import com.youzan.canyin.core.utils.EventUtils;
import com.youzan.canyin.core.utils.JsonUtil;
import com.youzan.mobile.remote.response.RemoteResponse;
import com.youzan.mobile.zui.item.ItemCheckView;

import java.util.HashMap;
import java.util.Map;

/**
 * 新订单提示音: the system sound or the human voice, from the arguments' "EXTRA_SOUND". A choice is
 * saved as the shop's notice setting "cyOrderNotice" and then kept on the device
 * ({@link OrderNoticePrefs}), where the order notifications read it. Below the choice the
 * subclass shows its count texts, or nothing ({@link #showNoData()}).
 */
public abstract class AbsVoiceSettingFragment extends BaseFragment {

    private ItemCheckView systemItem;
    private ItemCheckView humanItem;
    private TextView countText;
    private SoundEntity sound;

    /** The fragment's own toolbar, -1 when the host's is used. */
    protected abstract int getToolbarId();

    /** The fragment's own title view, -1 when the host shows the title. */
    protected abstract int getTitleViewId();

    @LayoutRes
    protected abstract int getLayoutId();

    /** Fills the count texts below the choice. */
    protected abstract void refreshCountTexts();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        if (getToolbarId() != -1) {
            ((Toolbar) view.findViewById(getToolbarId())).setNavigationOnClickListener(v -> finishActivity());
        }
        if (getTitleViewId() != -1 && getArguments() != null) {
            ((TextView) view.findViewById(getTitleViewId())).setText(getArguments().getString("EXTRA_TITLE"));
        }
        sound = getArguments() == null ? null : (SoundEntity) getArguments().getParcelable("EXTRA_SOUND");
        if (sound == null) {
            sound = new SoundEntity();
        }
        systemItem = (ItemCheckView) view.findViewById(R.id.voice_setting_system);
        humanItem = (ItemCheckView) view.findViewById(R.id.voice_setting_human);
        countText = (TextView) view.findViewById(R.id.voice_setting_count);
        systemItem.setOnClickListener(v -> choose(1));
        humanItem.setOnClickListener(v -> choose(0));
        showChoice();
        refreshCountTexts();
        return view;
    }

    /** The count texts are hidden. */
    protected void showNoData() {
        countText.setVisibility(View.GONE);
    }

    private void showChoice() {
        systemItem.applyChecked(sound.soundType == 1, false);
        humanItem.applyChecked(sound.soundType != 1, false);
    }

    private void choose(final int soundType) {
        if (soundType == sound.soundType) {
            return;
        }
        final SoundEntity chosen = JsonUtil.fromJson(JsonUtil.toJson(sound), SoundEntity.class);
        chosen.soundType = soundType;
        Map<String, String> params = new HashMap<>();
        params.put("setting_type", "admin");
        params.put("setting_name", "cyOrderNotice");
        params.put("setting_value", JsonUtil.toJson(chosen));
        CanyinCarmenServiceFactory.createService(NoticeService.class)
                .setNoticeSetting(params)
                .compose(new RemoteTransformerWrapper<RemoteResponse<SuccessEntity>>(getContext()))
                .doOnSubscribe(this::showLoadingDialog)
                .doOnTerminate(this::hideLoadingDialog)
                .subscribe(new ToastSubscriber<RemoteResponse<SuccessEntity>>(getContext()) {
                    @Override
                    public void onNext(RemoteResponse<SuccessEntity> response) {
                        sound = chosen;
                        OrderNoticePrefs.setOrderNotificationSound(soundType == 1 ? 1 : 0);
                        EventUtils.post(new NoticeChange());
                        if (isAdded()) {
                            showChoice();
                        }
                    }
                });
    }
}
