/*
 * Launches the game through GameDriver and checks that it opens on main screen 0 with the start
 * screen built. Its textures and one sampled entry of two other texture arrays must have ids, and
 * the banner must be shown at bottom centre, where onCreate places it.
 */
package com.peldedex.onecolorwheel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void launchShowsStartScreenWithTexturesAndBottomBanner() {
		GameDriver game = new GameDriver();

		assertEquals(0, game.mainScreen());
		assertNotNull(GameDriver.field(game.renderer, "startScreen"));
		// A texture id of 0 would mean no texture was made.
		for (int texture : game.renderer.textureSource.startScreenTextures) {
			assertNotEquals(0, texture);
		}
		assertNotEquals(0, game.renderer.textureSource.colorTxtSpriteTextures[4]);
		assertNotEquals(0, game.renderer.textureSource.decoratedLevelNumberTextures[9]);
		assertEquals(View.VISIBLE, game.activity.adView.getVisibility());
		assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
				((FrameLayout.LayoutParams) game.activity.adView.getLayoutParams()).gravity);
	}
}
