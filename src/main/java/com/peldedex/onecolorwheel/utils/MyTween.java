package com.peldedex.onecolorwheel.utils;

/**
 * Moves every value from start to end over duration time units with an easing, ending exactly on
 * end and then reporting isMotionFinished.
 */
public class MyTween {

	public static final int TYPE_LINEAR = 0;
	public static final int TYPE_EASE_OUT = 2;
	public static final int TYPE_EASE_IN_OUT = 3;

	public float[] positions;
	public boolean isMotionFinished = false;

	private float[] start;
	private float[] end;
	private int duration;
	private int type;
	private int elapsed = 0;

	public MyTween(float[] start, float[] end, int duration, int type) {
		this.start = start.clone();
		this.end = end.clone();
		this.duration = duration;
		this.type = type;
		positions = start.clone();
	}

	/**
	 * Advances by elapsedMs, in the same unit as the duration.
	 */
	public void update(int elapsedMs) {
		elapsed += elapsedMs;
		float t = elapsed >= duration ? 1 : (float) elapsed / duration;
		float eased = ease(t);
		for (int i = 0; i < positions.length; i++) {
			positions[i] = t == 1 ? end[i] : start[i] + (end[i] - start[i]) * eased;
		}
		if (t == 1) {
			isMotionFinished = true;
		}
	}

	private float ease(float t) {
		switch (type) {
		case TYPE_EASE_OUT:
			return t * (2 - t);
		case TYPE_EASE_IN_OUT:
			return t < 0.5f ? 2 * t * t : -1 + (4 - 2 * t) * t;
		default:
			return t;
		}
	}
}
