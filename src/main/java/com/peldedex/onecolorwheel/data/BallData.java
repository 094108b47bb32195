package com.peldedex.onecolorwheel.data;

/**
 * Holds one ball still to be fired.
 */
public class BallData {
	public ColourData colour;

	public BallData(ColourData colour) {
		this.colour = colour;
	}

}
