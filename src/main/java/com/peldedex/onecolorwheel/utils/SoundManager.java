package com.peldedex.onecolorwheel.utils;

import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;

import com.peldedex.onecolorwheel.GL2GameSurfaceRenderer;
import com.peldedex.onecolorwheel.R;

/**
 * Button and ball hit effects in a SoundPool, and the looping background music in a MediaPlayer.
 */
public class SoundManager {
	private static final String TAG = "SoundManager";

	/**
	 * Bits of the argument to loadSounds and unloadSounds.
	 */
	public static final int BUTTON_SOUND = 1;
	public static final int BALL_HIT_SOUND = 2;
	public static final int ALL_SOUNDS = BUTTON_SOUND | BALL_HIT_SOUND;

	public int buttonSoundID = 0;
	public int ballHitSoundID = 0;
	public int backgroundSoundID = R.raw.background_sound;

	public SoundPool soundPool;
	public MediaPlayer backgroundPlayer;
	private GL2GameSurfaceRenderer renderer;

	public SoundManager(GL2GameSurfaceRenderer renderer) {
		this.renderer = renderer;
	}

	public void loadSounds(int sounds) {
		if (soundPool == null) {
			soundPool = new SoundPool.Builder().setMaxStreams(4).build();
		}
		if ((sounds & BUTTON_SOUND) != 0 && buttonSoundID == 0) {
			buttonSoundID = soundPool.load(renderer.context, R.raw.button_sound, 1);
		}
		if ((sounds & BALL_HIT_SOUND) != 0 && ballHitSoundID == 0) {
			ballHitSoundID = soundPool.load(renderer.context, R.raw.ball_hit_sound, 1);
		}
	}

	/**
	 * The pool itself is released once neither effect is left in it.
	 */
	public void unloadSounds(int sounds) {
		if (soundPool == null) {
			return;
		}
		if ((sounds & BUTTON_SOUND) != 0 && buttonSoundID != 0) {
			soundPool.unload(buttonSoundID);
			buttonSoundID = 0;
		}
		if ((sounds & BALL_HIT_SOUND) != 0 && ballHitSoundID != 0) {
			soundPool.unload(ballHitSoundID);
			ballHitSoundID = 0;
		}
		if (buttonSoundID == 0 && ballHitSoundID == 0) {
			soundPool.release();
			soundPool = null;
		}
	}

	public void playSound(int soundId, boolean loop, float volume) {
		if (soundPool != null && soundId != 0) {
			soundPool.play(soundId, volume, volume, 1, loop ? -1 : 0, 1.0f);
		}
	}

	/**
	 * Replaces any music already playing. MediaPlayer.create gives null when the sound can't be
	 * opened, and then nothing plays.
	 */
	public void loadAndPlayBackgroundSound(int rawResId) {
		stopBackgroundSound();
		backgroundPlayer = MediaPlayer.create(renderer.context, rawResId);
		if (backgroundPlayer == null) {
			Log.d(TAG, "background sound could not be opened");
			return;
		}
		backgroundPlayer.setLooping(true);
		backgroundPlayer.start();
	}

	public void stopBackgroundSound() {
		if (backgroundPlayer != null) {
			backgroundPlayer.stop();
			backgroundPlayer.release();
			backgroundPlayer = null;
		}
	}
}
