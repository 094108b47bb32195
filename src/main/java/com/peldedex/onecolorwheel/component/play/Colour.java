/*
 * Holds a start angle, a sweep angle and a colour that defaults to Color.RED.
 */
package com.peldedex.onecolorwheel.component.play;

import android.graphics.Color;

public class Colour {

    private static final int RED = Color.RED;
    
	private float startAngle = 0;
	private float sweepAngle = 0;
	
	private int color = RED;
	
	public Colour() {
	}
	
}
