package com.youzan.canyin.business.settings.common.ui;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.youzan.canyin.business.settings.R;
import com.youzan.canyin.business.settings.entity.GetOrderVoiceEntity;
import com.youzan.canyin.business.settings.event.NoticeChange;
import com.youzan.canyin.common.message.MessagePrefs;
import com.youzan.canyin.common.notice.entity.SoundEntity;
import com.youzan.canyin.common.notice.remote.NoticeService;
import com.youzan.canyin.common.remote.CanyinCarmenServiceFactory;
import com.youzan.canyin.core.base.fragment.BaseFragment;
import com.youzan.canyin.core.remote.rx.transformer.RemoteTransformerWrapper;
import com.youzan.canyin.core.utils.EventUtils;
import com.youzan.canyin.core.utils.JsonUtil;
import com.youzan.mobile.remote.response.RemoteResponse;
import com.youzan.mobile.zui.item.ItemButtonView;
import com.youzan.mobile.zui.item.ItemSwitchView;

import rx.Subscriber;

/**
 * 消息提醒设置: the switches for order notifications, their sound and vibration (kept on the device,
 * where the notifications read them; a change is posted as {@link NoticeChange}), and the order
 * sound, the shop's notice setting "cyOrderNotice", whose item the subclass opens.
 */
public abstract class AbsPushMessageSettingsFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {

    private ItemSwitchView notificationSwitch;
    private ItemSwitchView soundSwitch;
    private ItemSwitchView vibrateSwitch;
    private ItemButtonView alertItem;
    private SoundEntity sound = new SoundEntity();

    /** The fragment's own toolbar, -1 when the host's is used. */
    protected abstract int getToolbarId();

    /** The fragment's own title view, -1 when the host shows the title. */
    protected abstract int getTitleViewId();

    @LayoutRes
    protected abstract int getLayoutId();

    /** The order sound item was tapped; title is the item's. */
    protected abstract void onAlertItemClick(SoundEntity soundEntity, String title);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        if (getToolbarId() != -1) {
            ((Toolbar) view.findViewById(getToolbarId())).setNavigationOnClickListener(v -> finishActivity());
        }
        if (getTitleViewId() != -1) {
            ((TextView) view.findViewById(getTitleViewId())).setText(R.string.setting_message_push);
        }
        notificationSwitch = (ItemSwitchView) view.findViewById(R.id.push_settings_notification);
        soundSwitch = (ItemSwitchView) view.findViewById(R.id.push_settings_sound);
        vibrateSwitch = (ItemSwitchView) view.findViewById(R.id.push_settings_vibrate);
        alertItem = (ItemButtonView) view.findViewById(R.id.push_settings_order_sound);
        notificationSwitch.setSwitchChecked(MessagePrefs.isMobileNotificationEnabled());
        soundSwitch.setSwitchChecked(MessagePrefs.isSoundAlertEnabled());
        vibrateSwitch.setSwitchChecked(MessagePrefs.isVibrateAlertEnabled());
        notificationSwitch.setSwitchCheckedChangeListener(this);
        soundSwitch.setSwitchCheckedChangeListener(this);
        vibrateSwitch.setSwitchCheckedChangeListener(this);
        alertItem.setOnClickListener(v -> onAlertItemClick(sound, getString(R.string.push_settings_order_sound)));
        return view;
    }

    /** The order sound is read again on each showing, so that a change made on the voice screen shows. */
    @Override
    public void onResume() {
        super.onResume();
        CanyinCarmenServiceFactory.createService(NoticeService.class)
                .getNoticeSetting("admin", "cyOrderNotice")
                .compose(new RemoteTransformerWrapper<RemoteResponse<GetOrderVoiceEntity>>(getContext()))
                .subscribe(new Subscriber<RemoteResponse<GetOrderVoiceEntity>>() {
                    @Override
                    public void onNext(RemoteResponse<GetOrderVoiceEntity> response) {
                        if (response.response != null && isAdded()) {
                            sound = toSound(response.response.data);
                            alertItem.setText(sound.soundType == 1 ? R.string.voice_setting_system : R.string.voice_setting_human);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // the item keeps what it showed
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        if (button == notificationSwitch.getItemSwitch()) {
            MessagePrefs.setMobileNotificationEnabled(checked);
        } else if (button == soundSwitch.getItemSwitch()) {
            MessagePrefs.setSoundAlertEnabled(checked);
        } else if (button == vibrateSwitch.getItemSwitch()) {
            MessagePrefs.setVibrateAlertEnabled(checked);
        }
        EventUtils.post(new NoticeChange());
    }

    /** The setting's value: a SoundEntity as JSON, or "1" (the system sound) and anything else (the voice). */
    static SoundEntity toSound(String data) {
        if (JsonUtil.isJson(data)) {
            SoundEntity sound = JsonUtil.fromJson(data, SoundEntity.class);
            sound.humanVoice.process();
            return sound;
        }
        SoundEntity sound = new SoundEntity();
        sound.soundType = String.valueOf(1).equals(data) ? 1 : 0;
        return sound;
    }
}
