/*
 * Plays level 1 twice with the wheels held still and checks the ads around it. The banner hides
 * during play and comes back at top centre over the won popup. The interstitial is only requested
 * at the first win and shown at the second, and the popup waits until the ad has closed.
 */
package com.peldedex.onecolorwheel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The banner per screen and the interstitial at a level's end: job 15. */
@RunWith(RobolectricTestRunner.class)
public class AdTest {

	/**
	 * Matches whole messages logged under the renderer's tag.
	 */
	private static boolean logged(String message) {
		return ShadowLog.getLogsForTag("GL2GameSurfaceRenderer").stream().anyMatch(item -> item.msg.equals(message));
	}

	@Test
	public void bannerFollowsTheScreensAndAnInterstitialHoldsBackThePopupUntilClosed() throws InterruptedException {
		GameDriver game = new GameDriver();
		game.holdWheelsStill();
		View banner = game.activity.adView;
		assertEquals(View.VISIBLE, banner.getVisibility());
		game.openLevel(0);
		assertEquals(View.GONE, banner.getVisibility());

		// No interstitial loaded yet: one is asked for and the popup comes at once.
		game.winLevelOne();
		assertEquals(3, game.popup());
		assertFalse(logged("showFullScreenAd"));
		assertTrue(game.activity.isInterstitialAdLoaded());
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);

		Thread.sleep(40_000);
		// (337, 653) is the won popup's replay button.
		game.tap(337, 653);
		game.winLevelOne();
		assertTrue(logged("showFullScreenAd"));
		assertTrue(logged("onInterstitialAdClosed"));
		// The shown ad is spent, so none is loaded after its close.
		assertFalse(game.activity.isInterstitialAdLoaded());
		assertEquals(3, game.popup());
		assertEquals(1, game.popupScreen().getType());
	}
}
