/*
 * Pairs an angle range, from minAngle to maxAngle, with the colour that fills it.
 */
package com.peldedex.onecolorwheel.data;

public class ArcData {
	public float minAngle = 0;
	public float maxAngle = 0;
	public ColourData colour;
	
	public ArcData(float min, float max, ColourData clr) {
		minAngle = min;
		maxAngle = max;
		colour = clr;
	}

}
