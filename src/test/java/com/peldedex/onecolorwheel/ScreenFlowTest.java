/*
 * Checks the ways between the start screen and its sub-screens by tapping game coordinates through
 * GameDriver and reading the mainScreen() and popup() codes. Each test builds its own GameDriver,
 * so none depends on another's state. Private fields read by reflection show the level-selection
 * paging, the credit scrolling and the ad-banner placement. The started activity's intent shows
 * the store search.
 */
package com.peldedex.onecolorwheel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.peldedex.onecolorwheel.component.screen.CreditDetails;
import com.peldedex.onecolorwheel.screen.LevelSelectionScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start screen's ways out and back: jobs 2, 9, 10, 11, 12 and 16. */
@RunWith(RobolectricTestRunner.class)
public class ScreenFlowTest {
	/**
	 * These must equal the screen codes that mainScreen() reports.
	 */
	private static final int START = 0, LEVEL_SELECTION = 2, HELP = 3, CREDITS = 4;

	@Test
	public void playOpensLevelSelectionWhichSettlesOntoAPageAndReturns() {
		GameDriver game = new GameDriver();
		game.tap(359, 494);
		assertEquals(LEVEL_SELECTION, game.mainScreen());

		// A drag from x 300 to x 100 moves the thumb holder while the finger is still down; -155
		// is its asserted spot before release.
		game.touch(MotionEvent.ACTION_DOWN, 300, 400);
		game.touch(MotionEvent.ACTION_MOVE, 100, 400);
		assertEquals(-155, LevelSelectionScreen.thumbHolderPos.x, 0.01);
		game.touch(MotionEvent.ACTION_UP, 100, 400);
		// Within 40 frames after release the holder settles on PAGE_POS.x, and the screen stays on
		// level selection.
		game.frames(40);
		assertEquals(LevelSelectionScreen.PAGE_POS.x, LevelSelectionScreen.thumbHolderPos.x, 0.01);
		assertEquals(LEVEL_SELECTION, game.mainScreen());

		game.tap(80, 900);
		assertEquals(START, game.mainScreen());
		game.tap(359, 494);
		// The back key returns to start, just as the on-screen button at (80, 900) did.
		game.back();
		assertEquals(START, game.mainScreen());
	}

	@Test
	public void helpOpensAndItsBackButtonAndBackKeyReturn() {
		GameDriver game = new GameDriver();
		game.tap(271, 805);
		assertEquals(HELP, game.mainScreen());
		game.tap(70, 910);
		assertEquals(START, game.mainScreen());
		game.tap(271, 805);
		game.back();
		assertEquals(START, game.mainScreen());
	}

	@Test
	public void creditsScrollByThemselvesWrapFollowADragAndReturn() {
		GameDriver game = new GameDriver();
		game.tap(108, 805);
		assertEquals(CREDITS, game.mainScreen());
		// On credits the banner sits at the top centre; on the start screen it sits at the bottom,
		// as the quit-popup test checks.
		assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL,
				((FrameLayout.LayoutParams) game.activity.adView.getLayoutParams()).gravity);
		CreditDetails details = GameDriver.field(GameDriver.field(game.renderer, "creditScreen"), "creditDetails");

		float y = details.position.y;
		game.frames(10);
		// Untouched, the credits move up at least one pixel per frame: ten frames lower y by 10 or
		// more.
		assertTrue(details.position.y <= y - 10);

		game.touch(MotionEvent.ACTION_DOWN, 270, 500);
		y = details.position.y;
		game.touch(MotionEvent.ACTION_MOVE, 270, 600);
		// While held, the text follows the finger one to one, so 100 pixels down gives y + 100.
		// The five frames after that leave it unchanged, so auto-scroll stops during a touch.
		assertEquals(y + 100, details.position.y, 0.01);
		game.frames(5);
		assertEquals(y + 100, details.position.y, 0.01);
		game.touch(MotionEvent.ACTION_UP, 270, 600);

		// Setting y to minus the text's height puts it just fully above the top; one frame must
		// wrap it to below y 900.
		details.position.y = -details.height;
		game.frames(1);
		assertTrue(details.position.y > 900);

		game.tap(70, 910);
		assertEquals(START, game.mainScreen());
	}

	@Test
	public void moreGamesStartsTheStoreSearch() {
		GameDriver game = new GameDriver();
		game.tap(434, 805);
		// This tap starts another activity instead of changing screen, so the start screen stays
		// current.
		Intent intent = shadowOf(game.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertTrue(intent.getDataString().startsWith("market://search?q=pub:"));
		assertEquals(START, game.mainScreen());
	}

	@Test
	public void backKeyOpensQuitPopupWhoseNoAndBackCloseItAndYesFinishes() {
		GameDriver game = new GameDriver();
		game.back();
		// Popup code 2 is the quit popup and 0 is none; (379, 551) is No and (173, 551) is Yes, as
		// the asserts show.
		assertEquals(2, game.popup());
		game.tap(379, 551);
		assertEquals(0, game.popup());
		game.back();
		// A second back press while the popup is open closes it.
		game.back();
		assertEquals(0, game.popup());
		assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
				((FrameLayout.LayoutParams) game.activity.adView.getLayoutParams()).gravity);
		game.back();
		game.tap(173, 551);
		assertTrue(game.activity.isFinishing());
	}

	@Test
	public void letterboxedTouchIsMappedBackIntoTheGame() {
		// A 1080 x 2400 surface is taller than the default and letterboxes the game. The tap at
		// play's game coordinates must still reach level selection.
		GameDriver game = new GameDriver(1080, 2400);
		game.tap(359, 494);
		assertEquals(LEVEL_SELECTION, game.mainScreen());
	}
}
