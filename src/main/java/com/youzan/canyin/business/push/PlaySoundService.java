/*
 * Plays the sound resource named by the integer extra "sound_res_id" of each intent, holding the
 * current player in one field. Each intent first stops and releases the player left from the
 * previous intent, then creates, starts and tracks a new one. A completion listener releases the
 * player once it finishes.
 */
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
        // Any previous player is released here; one that is still playing is stopped first.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (intent != null) {
            int resId = intent.getIntExtra("sound_res_id", -1);
            // The default -1 stands for a missing extra, so such an intent only releases the old
            // player and plays nothing.
            if (resId != -1) {
                mediaPlayer = MediaPlayer.create(this, resId);
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                        // The field is cleared only if it still holds this same player, so a newer
                        // player stored there is kept.
                        if (mediaPlayer == mp) {
                            mediaPlayer = null;
                        }
                    }
                });
                mediaPlayer.start();
            }
        }
    }
}
