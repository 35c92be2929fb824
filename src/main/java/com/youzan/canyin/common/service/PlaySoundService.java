package com.youzan.canyin.common.service;

import android.app.IntentService;
import android.content.Intent;
import android.media.MediaPlayer;

public class PlaySoundService extends IntentService {
    private MediaPlayer player;

    public PlaySoundService() {
        super("PlaySoundService");
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        // An IntentService handles one intent at a time on a worker thread, so this only stops a
        // sound left over from an earlier intent, and releases its player.
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
            player = null;
        }
        if (intent != null) {
            int soundId = intent.getIntExtra("sound_res_id", -1);
            // -1 marks a missing resource id, and in that case nothing is played.
            if (soundId != -1) {
                player = MediaPlayer.create(this, soundId);
                // Full volume is set on both channels.
                player.setVolume(1.0f, 1.0f);
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                        if (player == mp) {
                            player = null;
                        }
                    }
                });
                player.start();
            }
        }
    }
}
