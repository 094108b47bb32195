package com.peldedex.onecolorwheel.data;

/**
 * Holds how many balls of one colour a level gives.
 */
public class BallGroupData {
	public ColourData colour;
	public int num;

	public BallGroupData(ColourData colour, int num) {
		this.colour = colour;
		this.num = num;
	}

}
