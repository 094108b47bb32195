/*
 * Checks when the button click and the background music play, through the renderer's SoundManager
 * and Robolectric's shadow SoundPool and MediaPlayer. Clicks follow the sound setting. Music plays
 * only while a level runs unpaused and not yet won, and only with the music setting on. The last
 * test follows the SoundPool and the music through pause, resume and destroy.
 */
package com.peldedex.onecolorwheel;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.peldedex.onecolorwheel.utils.SoundManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.util.DataSource;

/** Clicks, hit sound and music, and their settings: jobs 8 and 14. */
@RunWith(RobolectricTestRunner.class)
public class SoundTest {

	/**
	 * MediaInfo(1600, 0) registers a 1600 ms track with no preparation delay for the background
	 * music resource.
	 */
	@Before
	public void registerMusic() {
		// Robolectric opens no media it has not been told of; real Android opens the resource.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.peldedex.onecolorwheel/"
				+ R.raw.background_sound), new ShadowMediaPlayer.MediaInfo(1600, 0));
	}

	/**
	 * backgroundPlayer is null before any level opens, and null counts as silent.
	 */
	private static boolean musicPlaying(GameDriver game) {
		SoundManager sound = game.renderer.soundManager;
		return sound.backgroundPlayer != null && sound.backgroundPlayer.isPlaying();
	}

	@Test
	public void buttonClicksWhenSoundIsOnAndNotWhenOff() {
		GameDriver game = new GameDriver();
		ShadowSoundPool pool = shadowOf(game.renderer.soundManager.soundPool);
		game.tap(271, 805);
		assertTrue(pool.wasResourcePlayed(R.raw.button_sound));
		game.tap(70, 910);

		game.tap(490, 50);
		game.frames(30);
		// Settings slide out over 30 frames, and then (490, 130) turns sound off.
		game.tap(490, 130);
		assertFalse(game.renderer.dataSource.getIsSoundOn());
		// Clearing the pool's record drops the earlier click, so the next assert sees only the
		// second help tap.
		pool.clearPlayed();
		game.tap(271, 805);
		assertFalse(pool.wasResourcePlayed(R.raw.button_sound));
	}

	@Test
	public void musicPlaysDuringALevelAndFollowsPauseGameOverAndTheMusicSetting() {
		GameDriver game = new GameDriver();
		game.holdWheelsStill();
		assertFalse(musicPlaying(game));
		game.openLevel(0);
		assertTrue(musicPlaying(game));

		// (520, 50) pauses the level and (271, 442) resumes it; music stops and restarts with
		// them.
		game.tap(520, 50);
		assertFalse(musicPlaying(game));
		game.tap(271, 442);
		assertTrue(musicPlaying(game));

		game.winLevelOne();
		assertFalse(musicPlaying(game));
		// The music stops on a win; this tap on the result screen starts it again.
		game.tap(337, 653);
		assertTrue(musicPlaying(game));

		game.tap(520, 50);
		game.tap(271, 561);
		game.frames(30);
		// From the pause menu, (271, 561) opens the settings, which the 30 frames let settle;
		// (431, 561) then turns music off, so resuming stays silent.
		game.tap(431, 561);
		assertFalse(game.renderer.dataSource.getIsBackGroundSoundOn());
		game.tap(271, 442);
		assertFalse(musicPlaying(game));
	}

	@Test
	public void soundIsReleasedOnPauseLoadedOnResumeAndReleasedOnDestroy() {
		GameDriver game = new GameDriver();
		game.openLevel(0);
		// Pausing the activity sets the pool to null and stops the music; resuming reloads both
		// while the level is open.
		game.controller.pause();
		assertNull(game.renderer.soundManager.soundPool);
		assertFalse(musicPlaying(game));

		game.controller.resume();
		assertNotNull(game.renderer.soundManager.soundPool);
		assertTrue(musicPlaying(game));

		game.controller.pause().stop().destroy();
		assertNull(game.renderer.soundManager.soundPool);
	}
}
