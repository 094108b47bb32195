/*
 * Plays level 1 through GameDriver taps given in 540 x 960 game units and checks what each step
 * leaves: screen and popup indices, popup type, balls left, hand labels, stars and locks. Several
 * cases hold the wheels still or give level 1 another level's arcs, so each shot's outcome is
 * fixed. The popup buttons are told apart only by their tap points.
 */
package com.peldedex.onecolorwheel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PointF;
import android.view.MotionEvent;

import com.peldedex.onecolorwheel.component.play.Ball;
import com.peldedex.onecolorwheel.component.play.BallInHandContainer;
import com.peldedex.onecolorwheel.component.play.Circle;
import com.peldedex.onecolorwheel.data.LevelData;
import com.peldedex.onecolorwheel.screen.PlayScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Selecting, playing, winning, failing and pausing a level: jobs 3 to 7. */
@RunWith(RobolectricTestRunner.class)
public class PlayFlowTest {
	/**
	 * The first three are values of the renderer's mainScreenIndex; POPUP is popupScreenIndex
	 * while a popup is up, and it is 0 otherwise. The popup types seen here are 1 won, 2 failed
	 * and 3 paused.
	 */
	private static final int START = 0, PLAY = 1, LEVEL_SELECTION = 2, POPUP = 3;

	private static int ballsLeft(PlayScreen play) {
		return GameDriver.<ArrayList<?>>field(play, "ballDataList").size();
	}

	@Test
	public void lockedLevelIgnoresTapAndAHitRecoloursTheArcAndBringsTheNextBall() {
		GameDriver game = new GameDriver();
		game.holdWheelsStill();
		game.tap(359, 494);
		// Thumb 1 is level 2, still locked, so the selection screen stays.
		game.tapThumb(1);
		assertEquals(LEVEL_SELECTION, game.mainScreen());
		game.tapThumb(0);
		assertEquals(PLAY, game.mainScreen());

		PlayScreen play = game.playScreen();
		BallInHandContainer hand = GameDriver.field(play, "ballInHandBoard");
		int blue = game.renderer.dataSource.levels.get(0).ballGroups.get(1).colour.code;
		assertEquals(1, hand.ballsNumView.get(0).ballNum);
		assertEquals(2, hand.ballsNumView.get(1).ballNum);

		// With the wheel still, the first red ball lands on the red arc at 90 degrees; the next
		// ball, waiting at (270, 800), is blue, and the blue label drops from 2 to 1.
		game.shoot();
		assertTrue(shadowOf(game.renderer.soundManager.soundPool).wasResourcePlayed(R.raw.ball_hit_sound));
		assertEquals(3, ballsLeft(play));
		assertEquals(1, hand.ballsNumView.get(1).ballNum);
		Ball next = GameDriver.<List<Ball>>field(play, "balls").get(0);
		assertEquals(270, next.x, 0.01);
		assertEquals(800, next.y, 0.01);
		assertEquals(blue, next.color);

		// The blue second ball recolours the first arc, which is the pair of shots winLevelOne
		// relies on.
		game.shoot();
		Circle circle = GameDriver.field(play, "circle");
		assertEquals(blue, circle.arcs.get(0).color);
		assertEquals(2, ballsLeft(play));
	}

	@Test
	public void eachHandLabelCountsItsOwnGroupAndTheHandSurvivesTwoQuickRemovals() {
		GameDriver game = new GameDriver();
		LevelData level = game.renderer.dataSource.levels.get(0);
		// Raising the blue group to 3 shows on the second label only, so each label reads its own
		// group.
		level.ballGroups.get(1).num = 3;
		game.openLevel(0);
		BallInHandContainer hand = GameDriver.field(game.playScreen(), "ballInHandBoard");
		assertEquals(1, hand.ballsNumView.get(0).ballNum);
		assertEquals(3, hand.ballsNumView.get(1).ballNum);

		// The second slot goes before the first one's slide has ended.
		BallInHandContainer twoSlots = new BallInHandContainer(game.renderer, new PointF(100, 900), level);
		twoSlots.removeFirstItem();
		twoSlots.removeFirstItem();
		twoSlots.update();
		assertEquals(0, twoSlots.ballsInHand.size());
	}

	@Test
	public void aTapWhileThePageStillSlidesSelectsTheLevel() {
		GameDriver game = new GameDriver();
		game.tap(359, 494);
		// A 200-unit swipe left sets the page sliding; two frames later the thumb tap must still
		// open level 1.
		game.touch(MotionEvent.ACTION_DOWN, 300, 400);
		game.touch(MotionEvent.ACTION_MOVE, 100, 400);
		game.touch(MotionEvent.ACTION_UP, 100, 400);
		game.frames(2);
		game.tapThumb(0);
		assertEquals(PLAY, game.mainScreen());
	}

	@Test
	public void resetAndLoadLevelStartAFreshRound() {
		GameDriver game = new GameDriver();
		List<LevelData> levels = twoShotsIntoAMixedLevelOne(game);
		PlayScreen play = game.playScreen();
		// reset followed by loadLevel on the same PlayScreen must match a fresh level 1: no stars,
		// then after one shot two hand slots and a blue ball next.
		play.reset();
		play.loadLevel(levels.get(0));
		assertEquals(0, play.successStar);
		game.shoot();
		BallInHandContainer hand = GameDriver.field(play, "ballInHandBoard");
		assertEquals(2, hand.ballsInHand.size());
		int blue = levels.get(0).ballGroups.get(1).colour.code;
		assertEquals(blue, GameDriver.<List<Ball>>field(play, "balls").get(0).color);
	}

	@Test
	public void winSavesStarsUnlocksTheNextLevelAndEveryPopupButtonGoesWhereItSays() {
		GameDriver game = new GameDriver();
		game.holdWheelsStill();
		List<LevelData> levels = game.renderer.dataSource.levels;
		game.openLevel(0);
		game.winLevelOne();
		assertEquals(POPUP, game.popup());
		assertEquals(1, game.popupScreen().getType());
		assertEquals(3, levels.get(0).starCount);
		assertFalse(levels.get(1).isLocked);
		assertTrue(levels.get(2).isLocked);

		PlayScreen first = game.playScreen();
		// The won popup's buttons at y 653 are, from x 71 to 471, start, level selection, replay
		// and next; replay keeps level 0 but builds a new PlayScreen with all 4 balls.
		game.tap(337, 653);
		assertEquals(0, game.popup());
		assertEquals(0, game.renderer.levelIndex);
		assertNotSame(first, game.playScreen());
		assertEquals(4, ballsLeft(game.playScreen()));

		game.winLevelOne();
		game.tap(205, 653);
		assertEquals(LEVEL_SELECTION, game.mainScreen());
		assertEquals(0, game.popup());

		game.tapThumb(0);
		game.winLevelOne();
		game.tap(71, 653);
		assertEquals(START, game.mainScreen());
		assertEquals(0, game.popup());

		game.openLevel(0);
		game.winLevelOne();
		game.tap(471, 653);
		assertEquals(PLAY, game.mainScreen());
		assertEquals(0, game.popup());
		assertEquals(1, game.renderer.levelIndex);
	}

	@Test
	public void nextOnTheLastLevelReplaysIt() {
		GameDriver game = new GameDriver();
		game.holdWheelsStill();
		List<LevelData> levels = game.renderer.dataSource.levels;
		LevelData last = levels.get(9);
		// Level 10 takes level 1's arcs and balls, so the same two shots win it, and saving 9 as
		// the last open level lets its thumb open.
		last.arcs = levels.get(0).arcs;
		last.ballGroups = levels.get(0).ballGroups;
		game.renderer.dataSource.saveLastOpenLevelIndex(9);

		game.openLevel(9);
		assertEquals(9, game.renderer.levelIndex);
		game.winLevelOne();
		assertEquals(1, game.popupScreen().getType());
		game.tap(471, 653);
		assertEquals(PLAY, game.mainScreen());
		assertEquals(9, game.renderer.levelIndex);
		assertEquals(4, ballsLeft(game.playScreen()));
	}

	@Test
	public void runningOutOfBallsShowsTheFailedPopupWhoseButtonsWork() {
		GameDriver game = new GameDriver();
		List<LevelData> levels = twoShotsIntoAMixedLevelOne(game);
		// The emptied first slot is gone and the hand has closed up by 35.
		BallInHandContainer hand = GameDriver.field(game.playScreen(), "ballInHandBoard");
		assertEquals(1, hand.ballsInHand.size());
		assertEquals(303 - 35, hand.ballsInHand.get(0).x, 0.01);
		// The last two balls empty the hand without finishing the mixed wheel, so the failed popup
		// comes, no star is stored and level 2 stays locked.
		game.shoot();
		game.shoot();
		game.frames(20);
		assertEquals(POPUP, game.popup());
		assertEquals(2, game.popupScreen().getType());
		assertTrue(levels.get(1).isLocked);
		assertEquals(0, levels.get(0).starCount);

		// The failed popup's buttons at y 608 are x 108 start, 271 replay and 435 level selection.
		game.tap(271, 608);
		assertEquals(PLAY, game.mainScreen());
		assertEquals(0, game.popup());
		assertEquals(4, ballsLeft(game.playScreen()));

		loseLevel(game);
		game.tap(108, 608);
		assertEquals(START, game.mainScreen());
		assertEquals(0, game.popup());

		game.openLevel(0);
		loseLevel(game);
		game.tap(435, 608);
		assertEquals(LEVEL_SELECTION, game.mainScreen());
		assertEquals(0, game.popup());
	}

	/** Level 1 on a red, blue, red wheel held still: its four balls all land on the first arc. */
	private static List<LevelData> twoShotsIntoAMixedLevelOne(GameDriver game) {
		game.holdWheelsStill();
		List<LevelData> levels = game.renderer.dataSource.levels;
		// Level 2's arcs are written into level 1's data, so every later replay in the same case
		// keeps the mixed wheel and loseLevel can lose it again.
		levels.get(0).arcs = levels.get(1).arcs;
		game.openLevel(0);
		game.shoot();
		game.shoot();
		return levels;
	}

	private static void loseLevel(GameDriver game) {
		// Four shots fire every ball; the 20 frames let the failed popup appear.
		for (int i = 0; i < 4; i++) {
			game.shoot();
		}
		game.frames(20);
	}

	@Test
	public void pauseButtonAndBackKeyPauseAndThePausedPopupButtonsWork() {
		GameDriver game = new GameDriver();
		game.holdWheelsStill();
		game.openLevel(0);
		game.shoot();
		PlayScreen play = game.playScreen();

		// (520, 50) is the pause button; on the paused popup, y 442 resumes, and at y 670, x 98,
		// 276 and 454 go to start, level selection and restart.
		game.tap(520, 50);
		assertEquals(POPUP, game.popup());
		assertEquals(3, game.popupScreen().getType());
		game.tap(271, 442);
		assertEquals(0, game.popup());
		assertSame(play, game.playScreen());
		assertEquals(3, ballsLeft(play));
		assertTrue(play.enabled);

		// The first back opens the paused popup and the second closes it, leaving the round as it
		// was.
		game.back();
		assertEquals(3, game.popupScreen().getType());
		game.back();
		assertEquals(0, game.popup());
		assertSame(play, game.playScreen());
		assertEquals(3, ballsLeft(play));

		game.back();
		game.tap(454, 670);
		assertEquals(0, game.popup());
		assertNotSame(play, game.playScreen());
		assertEquals(4, ballsLeft(game.playScreen()));

		game.tap(520, 50);
		game.tap(276, 670);
		assertEquals(LEVEL_SELECTION, game.mainScreen());
		assertEquals(0, game.popup());

		game.tapThumb(0);
		game.tap(520, 50);
		game.tap(98, 670);
		assertEquals(START, game.mainScreen());
		assertEquals(0, game.popup());
	}
}
