/*
 * Taps the start screen's settings button twice, running 30 frames after each tap. The sound and
 * music toggles slide out to y 130 and 210 at STATUS_BIG, then both return to y 50 at
 * STATUS_SMALL.
 */
package com.peldedex.onecolorwheel;

import static org.junit.Assert.assertEquals;

import com.peldedex.onecolorwheel.component.screen.OnOffButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The settings button's slide: job 8. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Test
	public void settingsButtonSlidesTheTogglesOutAndBack() {
		GameDriver game = new GameDriver();
		Object setting = GameDriver.field(GameDriver.field(game.renderer, "startScreen"), "settingButton");
		OnOffButton sound = GameDriver.field(setting, "soundButton");
		OnOffButton music = GameDriver.field(setting, "musicButton");

		game.tap(490, 50);
		// The thirty frames let the slide finish before the positions are read.
		game.frames(30);
		assertEquals(130, sound.position.y, 0.01);
		assertEquals(210, music.position.y, 0.01);
		assertEquals(OnOffButton.STATUS_BIG, sound.status);

		game.tap(490, 50);
		game.frames(30);
		assertEquals(50, sound.position.y, 0.01);
		assertEquals(50, music.position.y, 0.01);
		assertEquals(OnOffButton.STATUS_SMALL, music.status);
	}
}
