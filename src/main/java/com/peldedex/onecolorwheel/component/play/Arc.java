/*
 * Holds one coloured wheel segment as a start angle and a sweep angle, both fixed at construction,
 * plus a colour that setColor or the public field can change later.
 */
package com.peldedex.onecolorwheel.component.play;

import android.graphics.Color;

public class Arc {
	private float startAngle=0;
	private float sweepAngle=0;
	
	
	
	public int color = Color.RED;
	
	public Arc(float startAngle, float sweepAngle , int colour) {
		super();
		this.startAngle = startAngle;
		this.sweepAngle = sweepAngle;
		this.color = colour;
	}
	
	public float getStartAngle() 
	{
		return startAngle;
	}

	public float getSweepAngle() 
	{
		return sweepAngle;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color)
	{
		this.color = color;
	}
	
}
