package com.youzan.canyin.business.push;

import android.app.IntentService;
import android.content.Intent;
import android.media.MediaPlayer;

public class PlaySoundService extends IntentService {

    private MediaPlayer mediaPlayer;

    public PlaySoundService() {
        super("PlaySoundService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Only a player that is still playing is stopped and released here; a finished one stays
        // referenced until this field is reassigned below.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        if (intent != null) {
            // -1 is the sentinel for "no sound requested"; an intent without the extra plays
            // nothing.
            int resId = intent.getIntExtra("sound_res_id", -1);
            if (resId != -1) {
                mediaPlayer = MediaPlayer.create(this, resId);
                mediaPlayer.start();
            }
        }
    }
}
