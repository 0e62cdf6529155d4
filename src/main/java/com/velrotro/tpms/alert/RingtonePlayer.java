package com.velrotro.tpms.alert;

import android.content.Context;
import android.media.MediaPlayer;

import java.util.HashMap;

/**
 * 警示铃声播放类
 */
public final class RingtonePlayer {
	/**
	 * Lazily created and never reset, so every caller shares one player and whichever context was
	 * passed last.
	 */
	private static RingtonePlayer instance = null;

	public static RingtonePlayer getInstance(Context c) {
		if (instance == null) {
			instance = new RingtonePlayer();
		}
		// The context is replaced on every call, so play uses the most recently supplied one.
		instance.context = c;
		return instance;
	}

	/**
	 * 单例，私有化构造器
	 */
	private RingtonePlayer() {
	}

	boolean active = false;

	private MediaPlayer mediaPlayer;
	HashMap entries = new HashMap();
	HashMap registry = new HashMap();
	private Context context;

	public final void stop() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
		}
	}

	public final void play(int resId) {
		try {

			// Stopping the previous player first keeps two looping tones from sounding at once;
			// releasing it frees its media resources before the next one is made.
			if (mediaPlayer != null) {
				mediaPlayer.stop();
				mediaPlayer.release();
			}

			// create returns null on failure; the null check below then skips playback silently.
			mediaPlayer = MediaPlayer.create(context, resId);
			if (mediaPlayer != null) {
				// The tone loops until stop or the next play, so an alert keeps sounding until
				// handled.
				mediaPlayer.setLooping(true);
				mediaPlayer.start();
			}
		} catch (IllegalArgumentException e1) {
			e1.printStackTrace();
		} catch (IllegalStateException e1) {
			e1.printStackTrace();
		}
	}
}
