/*
 * Drives the game through GameDriver taps and frames and reads private fields reflectively with
 * GameDriver.field to check which levels are open and what survives a relaunch. The first test
 * checks a fresh launch: ten thumbs, with only the first unlocked. The second wins level one and
 * turns both sound toggles off. It then runs the activity through pause, stop and destroy, builds
 * a second GameDriver, and checks that the data source and the setting buttons show what the first
 * run left.
 */
package com.peldedex.onecolorwheel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.peldedex.onecolorwheel.component.screen.LevelThumb;
import com.peldedex.onecolorwheel.component.screen.OnOffButton;
import com.peldedex.onecolorwheel.screen.LevelSelectionScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The levels on offer and what is kept across launches: jobs 2, 8 and 13. */
@RunWith(RobolectricTestRunner.class)
public class ProgressTest {

	/**
	 * The tap reaches level selection only while the start screen is showing, so callers must
	 * return there first, as the second test does with its back tap from help.
	 */
	private static LevelSelectionScreen openLevelSelection(GameDriver game) {
		game.tap(359, 494);
		return GameDriver.field(game.renderer, "levelSelectionScreen");
	}

	@Test
	public void levelSelectionOffersTenLevelsWithOnlyTheFirstOpen() {
		GameDriver game = new GameDriver();
		LevelSelectionScreen selection = openLevelSelection(game);
		List<LevelThumb> thumbs = GameDriver.field(selection, "levelThumbs");
		assertEquals(10, thumbs.size());
		assertFalse(thumbs.get(0).getIsLocked());
		for (int i = 1; i < 10; i++) {
			assertTrue(thumbs.get(i).getIsLocked());
		}
		// The size of levelNums tracks the open levels: one on a fresh launch, and two once level
		// one is won.
		assertEquals(1, GameDriver.<List<?>>field(selection, "levelNums").size());
	}

	@Test
	public void starsOpenLevelAndSoundSettingsAreKeptAtTheNextLaunch() {
		GameDriver game = new GameDriver();
		game.holdWheelsStill();
		game.openLevel(0);
		game.winLevelOne();
		// This tap leaves the result screen for the start screen. There, (490, 50) opens settings,
		// 30 frames let the toggles slide out, and (490, 130) and (490, 210) turn off sound and
		// music.
		game.tap(71, 653);
		game.tap(490, 50);
		game.frames(30);
		game.tap(490, 130);
		game.tap(490, 210);
		// The full teardown runs before the second GameDriver is built, so the new launch can only
		// see what was stored.
		game.controller.pause().stop().destroy();

		GameDriver next = new GameDriver();
		// Three stars on level one, level two open and level three still locked show that the win
		// unlocked exactly one level.
		assertEquals(3, next.renderer.dataSource.levels.get(0).starCount);
		assertFalse(next.renderer.dataSource.levels.get(1).isLocked);
		assertTrue(next.renderer.dataSource.levels.get(2).isLocked);
		assertFalse(next.renderer.dataSource.getIsSoundOn());
		assertFalse(next.renderer.dataSource.getIsBackGroundSoundOn());
		Object setting = GameDriver.field(GameDriver.field(next.renderer, "startScreen"), "settingButton");
		assertFalse(GameDriver.<OnOffButton>field(setting, "soundButton").getIsOn());
		assertFalse(GameDriver.<OnOffButton>field(setting, "musicButton").getIsOn());

		// Launched with sound off, nothing was loaded: switching it on brings the clicks back.
		next.tap(490, 50);
		// Settings reopen so that sound can be switched on again; then (271, 805) opens help, and
		// that tap's click must play.
		next.frames(30);
		next.tap(490, 130);
		next.tap(271, 805);
		assertTrue(shadowOf(next.renderer.soundManager.soundPool).wasResourcePlayed(R.raw.button_sound));
		// Back from help to the start screen, so the helper's tap opens level selection.
		next.tap(70, 910);
		assertEquals(2, GameDriver.<List<?>>field(openLevelSelection(next), "levelNums").size());
	}
}
