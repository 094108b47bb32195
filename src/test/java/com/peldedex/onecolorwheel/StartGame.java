package com.peldedex.onecolorwheel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start command (see README): launches GameActivity in Robolectric, does the GL thread's part
 * on a 1080 x 1920 surface for about three seconds and prints the game's own log lines.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {

	@Test
	public void start() {
		ShadowLog.stream = System.out;
		GameDriver game = new GameDriver();
		game.frames(180);
		System.out.println("Screen shown: " + (game.mainScreen() == 0 ? "start screen" : game.mainScreen()));
	}
}
