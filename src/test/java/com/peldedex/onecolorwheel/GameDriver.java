package com.peldedex.onecolorwheel;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.peldedex.onecolorwheel.data.LevelData;
import com.peldedex.onecolorwheel.screen.LevelTransitionScreen;
import com.peldedex.onecolorwheel.screen.PlayScreen;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

/**
 * Launches GameActivity the way Android does and plays the GL thread's part, which no GPU runs
 * here: surface created and changed, then frames drawn. Taps go through GameActivity in device
 * pixels.
 */
class GameDriver {
	final ActivityController<GameActivity> controller;
	final GameActivity activity;
	final GL2GameSurfaceRenderer renderer;
	private final float scale;
	private final float offsetX;
	private final float offsetY;

	GameDriver() {
		this(1080, 1920);
	}

	GameDriver(int width, int height) {
		controller = Robolectric.buildActivity(GameActivity.class).setup();
		activity = controller.get();
		renderer = activity.renderer;
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, width, height);
		scale = Math.min(width / 540f, height / 960f);
		offsetX = (width - 540 * scale) / 2;
		offsetY = (height - 960 * scale) / 2;
		frames(2);
	}

	void frames(int count) {
		for (int i = 0; i < count; i++) {
			renderer.onDrawFrame(null);
		}
	}

	/** A touch at a point of the 540 x 960 game, sent in device pixels, then a few frames. */
	void tap(float gameX, float gameY) {
		touch(MotionEvent.ACTION_DOWN, gameX, gameY);
		touch(MotionEvent.ACTION_UP, gameX, gameY);
		frames(3);
	}

	void touch(int action, float gameX, float gameY) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, offsetX + gameX * scale, offsetY + gameY * scale, 0);
		activity.dispatchTouchEvent(event);
		event.recycle();
	}

	void back() {
		activity.onBackPressed();
		frames(3);
	}

	/** Fires the front ball and waits until the next one has slid into place. */
	void shoot() {
		tap(270, 700);
		frames(45);
	}

	/**
	 * Stops every wheel, so the arc at 90 degrees is always the first one. Level 1 (red 0-180,
	 * blue 180-360; red balls, then blue) is then won by its second ball.
	 */
	void holdWheelsStill() {
		for (LevelData level : renderer.dataSource.levels) {
			level.rotationSpeed = 0;
		}
	}

	/** Play on the start screen, then the level's thumb. */
	void openLevel(int index) {
		tap(359, 494);
		tapThumb(index);
	}

	void tapThumb(int index) {
		tap(95 + (index % 3) * 170, 232 + (index / 3) * 160);
	}

	/** Level 1 with the wheels held still, until its popup is up. */
	void winLevelOne() {
		shoot();
		shoot();
		frames(20);
	}

	PlayScreen playScreen() {
		return field(renderer, "playScreen");
	}

	LevelTransitionScreen popupScreen() {
		return field(renderer, "levelTransitionScreen");
	}

	/** A private field of the game's own objects, read as the screen flow leaves it. */
	@SuppressWarnings("unchecked")
	static <T> T field(Object owner, String name) {
		try {
			Field f = owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	int mainScreen() {
		return (Integer) field(renderer, "mainScreenIndex");
	}

	int popup() {
		return (Integer) field(renderer, "popupScreenIndex");
	}
}
