package com.peldedex.onecolorwheel.utils;

/**
 * A MyTween counted in updates instead of milliseconds: it reaches end after the given number of
 * update() calls.
 */
public class Tween extends MyTween {

	public Tween(float[] start, float[] end, int type, int updates) {
		super(start, end, updates, type);
	}

	public void update() {
		update(1);
	}
}
