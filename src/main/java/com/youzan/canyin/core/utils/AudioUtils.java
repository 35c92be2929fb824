/*
 * Reads the device ringer mode and the ring and music stream volumes through the AudioManager
 * taken from the BaseApplication singleton, so none of these calls work before that application
 * instance exists.
 */
package com.youzan.canyin.core.utils;

import android.content.Context;
import android.media.AudioManager;

import com.youzan.canyin.core.app.BaseApplication;

public class AudioUtils {

	/**
	 * Vibrate counts as silent here, so isRingerNormal is true only in the normal ringer mode.
	 */
	public static boolean isSilentOrVibrateMode() {
		int ringerMode = getRingerMode();
		return ringerMode == AudioManager.RINGER_MODE_SILENT || ringerMode == AudioManager.RINGER_MODE_VIBRATE;
	}

	public static boolean isSilentMode() {
		return getRingerMode() == AudioManager.RINGER_MODE_SILENT;
	}

	public static boolean isRingerNormal() {
		return !isSilentOrVibrateMode();
	}

	/**
	 * Fetches the AudioManager again on every call instead of keeping it, and each volume getter
	 * below does the same.
	 */
	public static int getRingerMode() {
		AudioManager audioManager = (AudioManager) BaseApplication.instance().getSystemService(Context.AUDIO_SERVICE);
		return audioManager.getRingerMode();
	}

	public static int getRingVolume() {
		return ((AudioManager) BaseApplication.instance().getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_RING);
	}

	public static int getRingMaxVolume() {
		return ((AudioManager) BaseApplication.instance().getSystemService(Context.AUDIO_SERVICE)).getStreamMaxVolume(AudioManager.STREAM_RING);
	}

	public static int getMusicVolume() {
		return ((AudioManager) BaseApplication.instance().getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	public static int getMusicMaxVolume() {
		return ((AudioManager) BaseApplication.instance().getSystemService(Context.AUDIO_SERVICE)).getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}

}
